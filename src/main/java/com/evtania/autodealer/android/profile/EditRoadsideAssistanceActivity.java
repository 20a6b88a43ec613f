/*
 * Edits one roadside assistance record passed in the launching intent under ROADSIDE_INFO, or
 * builds a new record when none usable is passed. Saving first checks for blank fields and then
 * the phone format. It then copies the text onto the record, hands the record to ProfileService
 * and opens ProfileRoadsideAssistanceActivity with it before finishing. Pressing back opens the
 * same screen with the record as it stands.
 */
package com.evtania.autodealer.android.profile;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.RoadsideAssistanceInfo;
import com.evtania.autodealer.android.uibusiness.ProfileService;
import com.evtania.autodealer.android.util.AlertHelper;
import com.evtania.autodealer.android.util.ValidationUtils;

public class EditRoadsideAssistanceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The same extra key is used to receive the record and to pass it on to
	 * ProfileRoadsideAssistanceActivity.
	 */
	public static final String ROADSIDE_INFO = "roadside_info";
	private static final String TAG = EditRoadsideAssistanceActivity.class.getSimpleName();
	
	private EditText mTxtRoadsideCarrier;
	private EditText mTxtRoadsidePolicy;
	private EditText mTxtRoadsidePhone;
	private Button mBtnEdit;
	
	private RoadsideAssistanceInfo mRoadsideAssitance;
	
	@Override
	public void setView() {
		setContentView(R.layout.edit_profile_roadside_assistance_activity);
		
		loadUIControls();
		listenerUIControls();
		
		mRoadsideAssitance = (RoadsideAssistanceInfo)getIntent().getSerializableExtra(ROADSIDE_INFO);
		// A record whose getRoadsideAssistanceId is zero or less is handled like no record at all:
		// the form starts empty and a new object, given setId(-1), replaces the one passed in.
		if(mRoadsideAssitance != null && mRoadsideAssitance.getRoadsideAssistanceId() > 0){
			//Edit existing roadside assistance information
			mTxtRoadsideCarrier.setText(mRoadsideAssitance.getRoadsideCarrier());
			mTxtRoadsidePolicy.setText(mRoadsideAssitance.getRoadsidePolicy());
			mTxtRoadsidePhone.setText(mRoadsideAssitance.getRoadsidePhone());
		}else{
			//Add new user roadside assistance
			mRoadsideAssitance = new RoadsideAssistanceInfo();
			mRoadsideAssitance.setId(-1);
		}
	}
	
	private void loadUIControls() {
		Log.i(TAG, "loadUIControls");
		
		mTxtRoadsideCarrier = (EditText) findViewById(R.id.txtRoadsideCarrier);
		mTxtRoadsidePolicy = (EditText) findViewById(R.id.txtRoadsidePolicy);
		mTxtRoadsidePhone = (EditText) findViewById(R.id.txtRoadsidePhone);
		
		mBtnEdit = (Button) findViewById(R.id.btnEdit);
	}
	
	private void listenerUIControls() {
		Log.i(TAG, "listenerUIControls");
		
		mBtnEdit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnEdit){
			String missingFields = getMissRequiredField();
			// Any non-empty result stops the save, and the alert receives the comma-joined field
			// names from getMissRequiredField.
			if (!missingFields.equals("")) {
				AlertHelper.showMissingFieldsAlert(this, missingFields);
				return;
			}
			
			String phone = mTxtRoadsidePhone.getText().toString();
			if(!ValidationUtils.isPhone(phone)){
				AlertHelper.showWarningMessageAlert(this, "Invalid phone format");
				mTxtRoadsidePhone.requestFocus();
				return;
			}
			
			//Update roadside information
			mRoadsideAssitance.setRoadsideCarrier(mTxtRoadsideCarrier.getText().toString());
			mRoadsideAssitance.setRoadsidePolicy(mTxtRoadsidePolicy.getText().toString());
			mRoadsideAssitance.setRoadsidePhone(mTxtRoadsidePhone.getText().toString());
			
			//Save roadside assistance information
			ProfileService.saveRoadsideAssistanceProfile(this, mRoadsideAssitance);
			
			//Show message success to user
			Toast msg=Toast.makeText(this,"New information is updated.",Toast.LENGTH_LONG);
			msg.show();
			
			//Back to roadside assistance activity
			Intent roadsideIntent = new Intent(this, ProfileRoadsideAssistanceActivity.class);
			roadsideIntent.putExtra(ROADSIDE_INFO, mRoadsideAssitance);
			startActivity(roadsideIntent);
			finish();
		}
	}
	
	/**
	 * Builds a comma-separated list of blank fields in the order carrier, policy, phone, adding a
	 * separator only when a name comes before it. Example: a blank carrier and a blank phone give
	 * "carrier, roadside assistance phone number". No blank fields give the empty string, which
	 * onClick treats as complete.
	 */
	private String getMissRequiredField() {
		String result = "";
		
		if (mTxtRoadsideCarrier.getText().toString() == null || mTxtRoadsideCarrier.getText().toString().trim().equals("")) {
			result += "carrier";
		}

		if (mTxtRoadsidePolicy.getText().toString() == null || mTxtRoadsidePolicy.getText().toString().trim().equals("")) {
			if (!result.equals("")) {
				result += ", ";
			}

			result += "policy";
		}

		if (mTxtRoadsidePhone.getText().toString() == null || mTxtRoadsidePhone.getText().toString().trim().equals("")) {
			if (!result.equals("")) {
				result += ", ";
			}

			result += "roadside assistance phone number";
		}

		return result;
	}
	
	/**
	 * Replaces the default back handling. The record goes back with only the values already copied
	 * onto it by a save; text typed but not saved is not copied.
	 */
	@Override
	public void onBackPressed() {
		//Back to roadside assistance activity
		Intent roadsideIntent = new Intent(this, ProfileRoadsideAssistanceActivity.class);
		roadsideIntent.putExtra(ROADSIDE_INFO, mRoadsideAssitance);
		startActivity(roadsideIntent);
		finish();
	}
}
