/*
 * Shows the signed-in user's name, email and mobile number, loading them off the UI thread.
 * setView inflates the layout, binds the views and listeners, and seeds mUserProfile with an empty
 * object. resumeUI then starts a GetData task: its background step replaces mUserProfile through
 * ProfileService, and its completion step fills the labels. The mobile and email labels dial or
 * email their shown text, and the edit button opens EditPersonalActivity.
 */
package com.evtania.autodealer.android.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.UserProfileXmlResult;
import com.evtania.autodealer.android.uibusiness.ProfileService;
import com.evtania.autodealer.android.util.FunctionUtil;
import com.evtania.autodealer.android.util.Utils;

public class ProfilePersonalActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = ProfilePersonalActivity.class.getSimpleName();

	private TextView mLblFirstName;
	private TextView mLblLastName;
	private TextView mLblEmail;
	private TextView mLblMobile;
	private Button mBtnEdit;

	/**
	 * Shared between the UI thread and GetData's background thread. It must be non-null before
	 * GetData runs, because doInBackground synchronizes on it, and synchronizing on null throws.
	 */
	private UserProfileXmlResult mUserProfile;
	


	public void setView()
	{
		setContentView(R.layout.profile_personal_activity);

		loadUIControls();
		listenerUIControls();
		
		// The empty object gives the lock a target and lets onPostExecute show blank fields if the
		// first fetch fails.
		mUserProfile = new UserProfileXmlResult ();
		

		
	}
	

	private void loadUIControls()
	{
		Log.i(TAG, "loadUIControls");
		
		mLblFirstName = (TextView) findViewById(R.id.lblFirstName);
		mLblLastName = (TextView) findViewById(R.id.lblLastName);
		mLblEmail = (TextView) findViewById(R.id.lblEmail);
		mLblMobile = (TextView) findViewById(R.id.lblMobile);
		mBtnEdit = (Button) findViewById(R.id.btnEdit);
	}
	
	private void listenerUIControls()
	{
		Log.i(TAG, "listenerUIControls");
	
		mBtnEdit.setOnClickListener(this);

	
		mLblMobile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FunctionUtil.callNumber(ProfilePersonalActivity.this, mLblMobile.getText().toString());
			}
		});
		
		
		
		mLblEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FunctionUtil.shareEmail(ProfilePersonalActivity.this, mLblEmail.getText().toString(), "", "");
			}
		});
	}

	@Override
	public void resumeUI() {
			Log.i(TAG, "resumeUI");

			// A fresh task is created each time because an AsyncTask instance can be executed only
			// once.
			new GetData().execute();
	}

	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnEdit: 
				Intent editPersonalIntent = new Intent(this, EditPersonalActivity.class);
				startActivity(editPersonalIntent);
				break;
		}
	}
	
	
	/**
	 * Runs the profile fetch in the background while a modal "Loading..." dialog covers the
	 * screen. onPreExecute and onPostExecute run on the UI thread.
	 */
	private class GetData extends AsyncTask<Void, Void, Void> {
		/**
		 * Set only in doInBackground and read in onPostExecute.
		 */
		private boolean mFailed;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = ProgressDialog.show(ProfilePersonalActivity.this, "",
					"Loading...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progDlg != null && progDlg.isShowing())
				progDlg.dismiss();
			// On failure the problem is reported, but the labels below are still refilled from
			// whatever profile object mUserProfile holds.
			if (mFailed) {
				Utils.showConnectionProblem(ProfilePersonalActivity.this);
			}
			
			if(mUserProfile != null)
			{
				mLblFirstName.setText(mUserProfile.getFirstName());
				mLblLastName.setText(mUserProfile.getLastName());
				mLblEmail.setText(mUserProfile.getEmail());
				mLblMobile.setText(mUserProfile.getPhone());
			}
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			// load the logged-in user's profile
			synchronized (mUserProfile) {
				try {
					// Login.userId is passed here as the raw string, not parsed. After any exception
					// mUserProfile keeps its previous value, and onPostExecute tells of the failure.
					mUserProfile = ProfileService.getPersonalProfile(Login.userId);
				} catch (Exception e) {
					e.printStackTrace();
					mFailed = true;
				}
			}
			return null;
		}
	}

}
