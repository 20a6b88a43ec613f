/*
 * Shows the signed-in user's insurance details read-only and lets them act on those details.
 * setView inflates the layout, looks up the labels and button, then wires the listeners, so
 * loadUIControls must run before listenerUIControls or the listener calls would hit null fields.
 * resumeUI fetches the profile through ProfileService on the calling thread and copies its fields
 * into the labels. Tapping the phone label dials it, tapping the email label starts an email to
 * it, and the edit button opens EditInsuranceActivity.
 */
package com.evtania.autodealer.android.profile;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.InsuranceProfileXmlResult;
import com.evtania.autodealer.android.uibusiness.ProfileService;
import com.evtania.autodealer.android.util.FunctionUtil;

public class ProfileInsuranceActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = ProfileInsuranceActivity.class.getSimpleName();

	private TextView mLblInsuranceCompany;
	private TextView mLblInsurancePolicy;
	private TextView mLblInsurancePhone;
	private TextView mLblInsuranceEmail;
	private Button mBtnEdit;

	/**
	 * Holds the profile fetched by the latest resumeUI call and is replaced on each call.
	 */
	InsuranceProfileXmlResult mInsuranceProfile;

	
	public void setView()
	{
		setContentView(R.layout.profile_insurance_activity);
		loadUIControls();
		listenerUIControls();

	
	}
	
	private void loadUIControls()
	{
		Log.i(TAG, "loadUIControls");
		
		mLblInsuranceCompany = (TextView) findViewById(R.id.lblInsuranceCompany);
		mLblInsurancePolicy = (TextView) findViewById(R.id.lblInsurancePolicy);
		mLblInsurancePhone = (TextView) findViewById(R.id.lblInsurancePhone);
		mLblInsuranceEmail = (TextView) findViewById(R.id.lblInsuranceEmail);
		mBtnEdit = (Button) findViewById(R.id.btnEdit);
	}

	private void listenerUIControls()
	{
		Log.i(TAG, "listenerUIControls");
		
		mBtnEdit.setOnClickListener(this);
		mLblInsurancePhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reads the label's text at tap time, so it dials whatever resumeUI last
				// displayed, or the layout's default text if nothing was loaded.
				FunctionUtil.callNumber(ProfileInsuranceActivity.this, mLblInsurancePhone.getText().toString());
			}
		});
		
		mLblInsuranceEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FunctionUtil.shareEmail(ProfileInsuranceActivity.this, mLblInsuranceEmail.getText().toString(), "", "");
			}
		});
	}
	
		@Override
	public void resumeUI() {
			Log.i(TAG, "resumeUI");
		// Login.userId is a string, and Integer.parseInt throws NumberFormatException if it is not
		// a plain decimal number.
		mInsuranceProfile = ProfileService.getInsuranceProfile (this, Integer.parseInt(Login.userId) );
       Log.d(TAG, "mInsuranceProfile.getInsuranceProfileId():"+mInsuranceProfile.getInsuranceProfileId());
		// A positive id marks a stored profile. With zero or less, the labels keep the text they
		// already show.
		if (mInsuranceProfile.getInsuranceProfileId() > 0)
		{
			mLblInsuranceCompany.setText(mInsuranceProfile.getInsuranceCompany());
			mLblInsurancePolicy.setText(mInsuranceProfile.getInsurancePolicy());
			mLblInsurancePhone.setText(mInsuranceProfile.getInsuranceAgentPhone());
			mLblInsuranceEmail.setText(mInsuranceProfile.getInsuranceAgentEmail());
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnEdit:
				Intent editInsuranceIntent = new Intent(this, EditInsuranceActivity.class);
				startActivity(editInsuranceIntent);
				break;
		}
	}
	

}
