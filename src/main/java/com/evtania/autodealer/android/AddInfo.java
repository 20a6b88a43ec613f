/*
 * Collects a user's name, phone, dealer ID, VIN and mileage figures and posts them to the vehicle
 * web service for the signed-in user. The submit button runs validation and then an AsyncTask. Its
 * background step builds the request and stores the parsed reply in dataReturn, and its
 * post-execute step reads that field on the UI thread. On success the vehicle ID and brand list
 * are written into Login's shared static fields and the app moves to MainScreen.
 */
package com.evtania.autodealer.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evtania.autodealer.android.object.AddInfoXmlResult;
import com.evtania.autodealer.android.service.BaseAddInfoService;
import com.evtania.autodealer.android.util.AlertHelper;
import com.evtania.autodealer.android.util.StringUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddInfo extends BaseActivity {
	private EditText txtFirstname;
	private EditText txtLastname;
	private EditText txtPhone;
	
	private EditText txtDealerId;
	private EditText txtVIN;
	private EditText txtVehicleMileage;
	private EditText txtEstimatedMileage;
	
	private AddInfoXmlResult dataReturn;
	    
	private ImageView btnSubmit;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate calls setView, which inflates add_info, so it must run before
        // initUI or every findViewById would find no views.
        super.onCreate(savedInstanceState);
        
        initUI();
        
        initAction();
	}
	
	private void initUI(){
		txtFirstname = (EditText) findViewById(R.id.txtFirstname);
		txtLastname = (EditText) findViewById(R.id.txtLastname);
		txtPhone = (EditText) findViewById(R.id.txtPhone);
		
		txtDealerId = (EditText) findViewById(R.id.txtDealerId);
		txtVIN = (EditText) findViewById(R.id.txtVIN);
		txtVehicleMileage = (EditText) findViewById(R.id.txtVehicleMileage);
		txtEstimatedMileage = (EditText) findViewById(R.id.txtEstimatedMileage);
		
		btnSubmit = (ImageView) findViewById(R.id.btnSubmit);
	}
	
	private void initAction(){
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddInfo.this.submitData();
			}
		});
	}
	
	private void submitData(){
		if(isValidInfo()){
			new AddInfoExecution().execute();
		}
	}
	
	/**
	 * Only dealer ID and VIN are checked, and a value made only of spaces counts as empty. The
	 * first failing rule shows one warning and moves focus to the field to fill; for example, both
	 * blank gives the combined message and focuses the dealer ID.
	 */
	private boolean isValidInfo(){
		boolean result = false;
		if((txtDealerId.getText().toString() == null || txtDealerId.getText().toString().trim().equals("")) &&
				(txtVIN.getText().toString() == null || txtVIN.getText().toString().trim().equals(""))){
			AlertHelper.showWarningMessageAlert(this, "VIN and Dealer ID are required fields");
			txtDealerId.requestFocus();
		}else{
			if(txtDealerId.getText().toString() == null || txtDealerId.getText().toString().trim().equals("")){
				AlertHelper.showWarningMessageAlert(this, "Dealer ID is required");
				txtDealerId.requestFocus();
			}else{
				if(txtVIN.getText().toString() == null || txtVIN.getText().toString().trim().equals("")){
					AlertHelper.showWarningMessageAlert(this, "VIN is required");
					txtVIN.requestFocus();
				}else{
					result = true;
				}
			}
		}
		return result;
		
	}
	
	/**
	 * Runs on the background thread. UserId comes from Login's static field set at sign-in. The
	 * three contact fields are sent only when StringUtils reports them non-empty, while dealer ID,
	 * VIN and both mileage values are always sent, even as empty strings. No header parameters are
	 * passed.
	 */
	private void addInfo() {
		BaseAddInfoService baseService = new BaseAddInfoService();
    	ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    	bodyParams.add(new BasicNameValuePair("UserId", Login.userId));
    	if(StringUtils.isNotEmpty(txtFirstname.getText().toString())){
    		bodyParams.add(new BasicNameValuePair("FirstName", txtFirstname.getText().toString()));
    	}
    	if(StringUtils.isNotEmpty(txtLastname.getText().toString())){
    		bodyParams.add(new BasicNameValuePair("LastName", txtLastname.getText().toString()));
    	}
    	if(StringUtils.isNotEmpty(txtPhone.getText().toString())){
    		bodyParams.add(new BasicNameValuePair("PhoneNumber", txtPhone.getText().toString()));
    	}
    	bodyParams.add(new BasicNameValuePair("DealerId", txtDealerId.getText().toString()));
    	bodyParams.add(new BasicNameValuePair("VIN", txtVIN.getText().toString()));
    	bodyParams.add(new BasicNameValuePair("VehicleMileage", txtVehicleMileage.getText().toString()));
    	bodyParams.add(new BasicNameValuePair("EstimatedAnnualMileage", txtEstimatedMileage.getText().toString()));
    	dataReturn = baseService.parseSingleObjectPost("https://autoservice.example/webservices/user_vehicle.php", new ArrayList<NameValuePair>(), bodyParams);
	}
	
	private class AddInfoExecution extends AsyncTask<Void, Void, Void> {
        
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = ProgressDialog.show(AddInfo.this, "", "loading...", true);
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progDlg != null && progDlg.isShowing()) progDlg.dismiss();
			// A null reply leaves the screen as it was with no message; only a parsed reply leads
			// to navigation or an error toast.
			boolean isGetSuccess = dataReturn == null ? false : true;
			if (isGetSuccess) {
				if(dataReturn.isSuccess()){
					Login.vehicleId = dataReturn.getVehicleId();
					Login.listBrand = dataReturn.getListBrand();
					Intent homeIntent = new Intent(AddInfo.this, MainScreen.class);
					AddInfo.this.startActivity(homeIntent);
					// Finishing removes this form from the back stack, so Back from MainScreen
					// does not return to it.
					AddInfo.this.finish();
					Toast msg = Toast.makeText(AddInfo.this, "Your data has submitted successfully", Toast.LENGTH_LONG);
					msg.show();
				}else{
					Toast msg = Toast.makeText(AddInfo.this, dataReturn.getErrorMessage(), Toast.LENGTH_LONG);
					msg.show();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			synchronized (AddInfo.this) {
				addInfo();
			}
			return null;
		}
	}
	
	@Override
	public void setView() {
		setContentView(R.layout.add_info);
	}

	@Override
	public boolean isShowMenu() {
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// After the default Back handling, reopens Login and blanks the shared user, email and
		// vehicle IDs, so the next sign-in starts without this user's session.
		super.onBackPressed();
		Intent loginIntent = new Intent(this, Login.class);
    	startActivity(loginIntent);
    	Login.userEmail = "";
    	Login.userId = "";
    	Login.vehicleId = "";
    	finish();
	}
}
