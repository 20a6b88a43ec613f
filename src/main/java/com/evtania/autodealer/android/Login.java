/*
 * Signs a user in by email. The address is checked locally and posted to the authentication
 * service in an AsyncTask, and the reply decides which screen opens next. The static fields hold
 * the session (user ID, email, vehicle ID, brand list, push registration ID and connectivity
 * flag), and other screens read and clear them. setView also restores the last email from PassDao
 * and starts push registration, so that registrationId can be sent with the device token after a
 * successful sign-in.
 */
package com.evtania.autodealer.android;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evtania.autodealer.android.data.PassDao;
import com.evtania.autodealer.android.data.UserDao;
import com.evtania.autodealer.android.object.AuthenticationXmlResult;
import com.evtania.autodealer.android.service.BaseAuthenticationService;
import com.evtania.autodealer.android.service.BaseSimpleService;
import com.evtania.autodealer.android.util.AlertHelper;
import com.evtania.autodealer.android.util.ValidationUtils;
import com.google.android.c2dm.C2DMessaging;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Login extends BaseActivity {

    private ImageView btnSubmit;
    private EditText txtEmail;
    private AuthenticationXmlResult authenticationResult;

    /**
     * Set on a successful sign-in and cleared to empty by AddInfo's Back handler; AddInfo sends it
     * as UserId.
     */
    public static String userId = "";
    public static List<String> listBrand = new ArrayList<String>();
    public static String userEmail = "";
    public static String vehicleId = "";
    public static String registrationId = "";
    /**
     * Starts true and is refreshed on every resume; the submit button refuses to contact the
     * server while it is false.
     */
    public static boolean hasInternetConnection = true;

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so Back on the sign-in
        // screen leaves the app without destroying this screen.
        moveTaskToBack(true);
    }

    private void submitData() {
        String email = txtEmail.getText().toString();
        // A blank or all-space address is rejected first. Only a non-blank one is checked for
        // format, and only a well-formed one reaches the server.
        if ((email == null || email.trim().equals(""))) {
            AlertHelper.showWarningMessageAlert(this, "Please input email address");
            txtEmail.requestFocus();
        } else {
            if (!ValidationUtils.isEmailAddress(email)) {
                AlertHelper.showWarningMessageAlert(this, "Invalid email address format");
                txtEmail.requestFocus();
            } else {
                submitDataToServer();
            }
        }
    }

    private void submitDataToServer() {
        new LoginExecution().execute();
    }

    /**
     * Unlike setView, this can set the flag back to true, so reconnecting and returning to the
     * screen re-enables the submit button.
     */
    public void onResume() {
        super.onResume();
        // check internet service
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            hasInternetConnection = true;
        } else {
            hasInternetConnection = false;
        }

        if (!hasInternetConnection) {
            Toast msg = Toast.makeText(Login.this, "Problem with your internet connection now, please check it again", Toast.LENGTH_SHORT);
            msg.show();
        }
    }

    @Override
    public void setView() {
        setContentView(R.layout.login);

        // check internet service
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        // Only clears the flag here; onResume, which follows, sets it either way.
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            hasInternetConnection = false;
        }

        if (!hasInternetConnection) {
            Toast msg = Toast.makeText(Login.this, "Problem with your internet connection now, please check it again", Toast.LENGTH_SHORT);
            msg.show();
        }


        btnSubmit = (ImageView) findViewById(R.id.btnSubmit);
        txtEmail = (EditText) findViewById(R.id.txtEmail);

        // Pre-fills the email field with the address saved by the last successful sign-in.
        PassDao passDao = new PassDao(this);
        txtEmail.setText(passDao.getPass());
        passDao.close();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (hasInternetConnection == true) {
                    // isShowTerm always returns false, so the terms dialog on this path never
                    // appears and the click goes straight to submitData; first-time users see the
                    // terms after sign-in instead.
                    if (isShowTerm()) {
                        TermsAndServicesDialog.OutcomeHandler dialogOutcomeHandler = new TermsAndServicesDialog.OutcomeHandler() {

                            @Override
                            public void onDecline() {
                            }

                            @Override
                            public void onAccept() {
                                submitData();
                            }
                        };
                        TermsAndServicesDialog dialog = new TermsAndServicesDialog(Login.this, dialogOutcomeHandler);
                        dialog.show();
                    } else {
                        submitData();
                    }
                } else {
                    Toast msg = Toast.makeText(Login.this, "Problem with your internet connection now, please check it again", Toast.LENGTH_SHORT);
                    msg.show();
                }
            }
        });
        // Asks the push service for a registration. The library call below also registers, and the
        // registration ID it returns is kept in registrationId for the device-token post.
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0)); // boilerplate
        registrationIntent.putExtra("sender", "YOUR_C2DM_SENDER_ID");
        registrationIntent.setPackage("com.google.android.gsf");
        startService(registrationIntent);

        C2DMessaging.register(this, "YOUR_C2DM_SENDER_ID");
        registrationId = C2DMessaging.getRegistrationId(this);

    }

    private boolean isShowTerm() {
        return false;
    }

    @Override
    public boolean isShowMenu() {
        return false;
    }

    private void login() {
        BaseAuthenticationService authenticateService = new BaseAuthenticationService();
        ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
        bodyParams.add(new BasicNameValuePair("Email", txtEmail.getText().toString()));
        // Runs on the background thread; the parsed reply is left in authenticationResult for
        // onPostExecute to read on the UI thread.
        authenticationResult = authenticateService.parseSingleObjectPost("https://autoservice.example/webservices/user_auth.php", new ArrayList<NameValuePair>(), bodyParams);
    }

    private class LoginExecution extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the dialog when the activity is finishing, since a dialog cannot be shown on a
            // finishing activity.
            if (!isFinishing()) {
                progDlg = ProgressDialog.show(Login.this, "", "loading...", true);
            }
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progDlg != null && progDlg.isShowing()) progDlg.dismiss();
            // A null reply ends here after the dialog is dismissed, with no message.
            boolean isGetSuccess = authenticationResult == null ? false : true;

            if (isGetSuccess) {
                if (authenticationResult.isSuccess()) {
                    userId = authenticationResult.getUserId();
                    listBrand = authenticationResult.getListBrand();
                    userEmail = txtEmail.getText().toString();

                    // insert to db
                    PassDao passDao = new PassDao(Login.this);
                    // Saves this address so the next launch pre-fills it.
                    passDao.update(userEmail);
                    passDao.close();

                    final int totalDealer = authenticationResult.getTotalDealer();

                    UserDao userDao = new UserDao(Login.this);
                    // UserDao records which emails have accepted the terms. A known email
                    // continues at once, while a new one must accept the dialog, which stores the
                    // email before continuing. Declining does nothing and leaves the user here.
                    if (userDao.isExist(userEmail)) {
                        handleUpToDealer(totalDealer);
                    } else {
                        TermsAndServicesDialog dialog = new TermsAndServicesDialog(Login.this, new TermsAndServicesDialog.OutcomeHandler() {

                            @Override
                            public void onDecline() {
                            }

                            @Override
                            public void onAccept() {
                                UserDao newUserDao = new UserDao(Login.this);
                                newUserDao.insert(userEmail);
                                newUserDao.close();
                                handleUpToDealer(totalDealer);
                            }
                        });
                        dialog.show();
                    }

                    // Closes the lookup DAO right away; the accept handler opens its own UserDao
                    // because it runs later, when the user taps the dialog.
                    userDao.close();
                } else {
                    Toast msg = Toast.makeText(Login.this, authenticationResult.getErrorMessage(), Toast.LENGTH_LONG);
                    msg.show();
                }
            }
        }

        /**
         * Routes by the number of dealers linked to the account: for example, 3 opens MultiDealer,
         * 0 opens AddInfo to enter vehicle details, and 1 stores the reply's vehicle ID and passes
         * it to MainScreen. Each of these finishes the sign-in screen. Any other value, which can
         * only be negative, shows the server's error message and keeps the user here.
         */
        private void handleUpToDealer(int totalDealer) {
            //more than 1 dealer linked to
            if (totalDealer > 1) {
                Intent multiDealerIntent = new Intent(Login.this, MultiDealer.class);
                startActivity(multiDealerIntent);
                finish();
            } else if (totalDealer == 0) {
                //go to add info screen
                Intent addInfoIntent = new Intent(Login.this, AddInfo.class);
                startActivity(addInfoIntent);
                finish();
            } else if (totalDealer == 1) {
                vehicleId = authenticationResult.getVehicleId();
                Intent homeIntent = new Intent(Login.this, MainScreen.class);
                homeIntent.putExtra(MainScreen.VEHICLE_ID, vehicleId);
                startActivity(homeIntent);
                finish();
            } else {
                AlertHelper.showWarningMessageAlert(Login.this, authenticationResult.getErrorMessage());
                txtEmail.requestFocus();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            synchronized (Login.this) {
                login();
                // the device token is posted here, off the UI thread, once the sign-in succeeds
                if (authenticationResult != null && authenticationResult.isSuccess()) {
                    BaseSimpleService service = new BaseSimpleService();
                    ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
                    bodyParams.add(new BasicNameValuePair("UserId", authenticationResult.getUserId()));
                    // Marks the device as Android and sends the registration ID stored in setView;
                    // the reply to this post is not read.
                    bodyParams.add(new BasicNameValuePair("IsiOSDevice", "false"));
                    bodyParams.add(new BasicNameValuePair("DeviceToken", registrationId));
                    service.parseSingleObjectPost("https://autoservice.example/webservices/user_post_device_token.php", new ArrayList<NameValuePair>(), bodyParams);
                }
            }
            return null;
        }
    }
}
