/*
 * Loads the logged-in user's personal profile into an editable form and sends the edited form
 * back. Each resumeUI call starts GetData, whose background step replaces mUserProfile with the
 * fetched profile and whose UI step copies it into the four fields. Pressing the edit button runs
 * isValidData and, only when that passes, starts PostData, which writes the field text onto the
 * same mUserProfile object and submits it. The outcome is shown in a toast, and the screen closes
 * only on success. Both tasks share progDlg, a dialog field inherited from BaseActivity, which
 * each task shows before working and dismisses afterwards.
 */
package com.evtania.autodealer.android.profile;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.UserProfileXmlResult;
import com.evtania.autodealer.android.uibusiness.ProfileService;
import com.evtania.autodealer.android.util.AlertHelper;
import com.evtania.autodealer.android.util.Utils;
import com.evtania.autodealer.android.util.ValidationUtils;

public class EditPersonalActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = EditPersonalActivity.class.getSimpleName();
	
	private EditText mTxtFirstName;
	private EditText mTxtLastName;
	private EditText mTxtEmail;
	private EditText mTxtMobile;
	private Button mBtnEdit;
	
	/**
	 * Starts as an empty placeholder so the tasks have a non-null object to lock on. GetData then
	 * replaces it with the fetched profile, and PostData edits whatever object it holds at that
	 * point, so fetched values the form does not show are sent back unchanged.
	 */
	private UserProfileXmlResult mUserProfile;
	
	@Override
	public void setView() {
		setContentView(R.layout.edit_profile_personal_activity);
		
		loadUIControls();
		listenerUIControls();
		
		mUserProfile = new UserProfileXmlResult();
	}
	
	private void loadUIControls(){
		Log.i(TAG, "loadUIControls");
		
		mTxtFirstName = (EditText) findViewById(R.id.txtFirstName);
		mTxtLastName = (EditText) findViewById(R.id.txtLastName);
		mTxtEmail  = (EditText) findViewById(R.id.txtEmail);
		mTxtMobile  = (EditText) findViewById(R.id.txtMobile);
		mBtnEdit = (Button) findViewById(R.id.btnEdit);
	}
	
	private void listenerUIControls(){
		Log.i(TAG, "listenerUIControls");
		
		mBtnEdit.setOnClickListener(this);
	}
	
	@Override
	public void resumeUI() {
		Log.i(TAG, "resumeUI");
		
		// Runs on every resumeUI, so returning to this screen fetches the profile again and
		// overwrites any unsaved text in the fields.
		new GetData().execute();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnEdit){
			if (isValidData()) {
				new PostData().execute();
			}			
		}
	}
	
	/**
	 * Checks run in order: email present, email format, phone format. The first failure shows a
	 * warning, moves focus to that field and returns false, so later checks are not run. Example:
	 * an empty email returns false at the first test without the phone being looked at. The name
	 * fields are not checked, so blank names pass.
	 */
	private boolean isValidData() {
		boolean valid = false;
		String email = mTxtEmail.getText().toString();
		
		// trim() makes an email made only of spaces count as missing.
		if (email == null || email.trim().equals("")) {			
			AlertHelper.showWarningMessageAlert(this, "Please input email address");
			mTxtEmail.requestFocus();
			return valid;
		}
		
		if (!ValidationUtils.isEmailAddress(email)) {			
			AlertHelper.showWarningMessageAlert(this, "Invalid email address format");	
			mTxtEmail.requestFocus();
			return valid;
		}
		
		String phone = mTxtMobile.getText().toString();
		if(!ValidationUtils.isPhone(phone)){
			AlertHelper.showWarningMessageAlert(this, "Invalid phone format");
			mTxtMobile.requestFocus();
			return valid;
		}
		
		valid = true; 
		return valid;
	}
	
	/**********************************************************************
	 * Get personal profile
	 */
	private class GetData extends AsyncTask<Void, Void, Void> {
		/**
		 * Set only when the fetch throws, and read in onPostExecute after doInBackground has
		 * finished.
		 */
		private boolean mFailed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = ProgressDialog.show(EditPersonalActivity.this, "", "Loading...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progDlg != null && progDlg.isShowing()) {
				progDlg.dismiss();
			}
			// A form that could not be filled is closed, so no save sends its blank fields.
			if (mFailed) {
				Utils.showConnectionProblem(EditPersonalActivity.this);
				finish();
				return;
			}

			// When the service returns null without throwing, the fields are left as they were.
			if (mUserProfile != null) {
				mTxtFirstName.setText(mUserProfile.getFirstName());
				mTxtLastName.setText(mUserProfile.getLastName());
				mTxtEmail.setText(mUserProfile.getEmail());
				mTxtMobile.setText(mUserProfile.getPhone());
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			synchronized (mUserProfile) {
				try {
					mUserProfile = ProfileService.getPersonalProfile(Login.userId);
				} catch (Exception e) {
					e.printStackTrace();
					mFailed = true;
				}
			}

			return null;
		}
	}
	
	/**********************************************************************
	 * Save personal profile
	 */
	private class PostData extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays null when updatePersonalProfile throws, and onPostExecute treats null as a failed
		 * update.
		 */
		private UserProfileXmlResult mUpdateResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = ProgressDialog.show(EditPersonalActivity.this, "", "Updating...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progDlg != null && progDlg.isShowing()) {
				progDlg.dismiss();
			}
			
			// A null result gives the generic failure text. A result whose isSuccess is false
			// shows its own getErrorMessage. Only a successful result reaches the success toast
			// and finish.
			boolean isGetSuccess = mUpdateResult != null;
			if (!isGetSuccess || !mUpdateResult.isSuccess()) {
				Toast msg = Toast.makeText(EditPersonalActivity.this,
						isGetSuccess ? mUpdateResult.getErrorMessage() : "Your information could not be updated.",
						Toast.LENGTH_LONG);
				msg.show();
				return;
			}
			
			//Show message success to user
			Toast msg=Toast.makeText(EditPersonalActivity.this,"Your information has been updated.",Toast.LENGTH_LONG);
			msg.show();
			finish();
		}

		@Override
		protected Void doInBackground(Void... params) {
			synchronized (mUserProfile) {
				try {
					// The form text is copied onto the profile object just before sending, so the
					// values submitted are those in the fields when the task runs.
					mUserProfile.setFirstName(mTxtFirstName.getText().toString());
					mUserProfile.setLastName(mTxtLastName.getText().toString());
					mUserProfile.setEmail(mTxtEmail.getText().toString());
					mUserProfile.setPhone(mTxtMobile.getText().toString());
					
					mUpdateResult = ProfileService.updatePersonalProfile(mUserProfile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}
	}
}
