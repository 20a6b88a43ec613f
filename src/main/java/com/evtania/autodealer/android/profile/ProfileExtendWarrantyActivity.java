/*
 * Shows one extended warranty record read from the launching intent's extras under
 * GlobalConstants.WARRANTY_OBJECT. resumeUI fills eight labels from the record. Tapping the phone
 * label dials its shown text, and tapping the email label starts an email to its shown address,
 * both through FunctionUtil. The edit button passes the same record to EditExtendWarrantyActivity
 * in a new bundle.
 */
package com.evtania.autodealer.android.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.WarrantyProfileInfo;
import com.evtania.autodealer.android.util.FunctionUtil;
import com.evtania.autodealer.android.util.GlobalConstants;

public class ProfileExtendWarrantyActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ProfileExtendWarrantyActivity.class.getSimpleName();
	
	private TextView mLblExtendedCarrier;
	private TextView mLblExtendedPolicy;
	private TextView mLblExpirationDate;
	private TextView mLblExpirationMileage;
	private TextView mLblExtendedDeductible;
	private TextView mLblExtendedPhone;
	private TextView mLblExtendedeEmail;
	private TextView txtName;
	private Button mBtnEdit;
	
	/**
	 * Set only from the intent extras in resumeUI; onClick forwards whatever record it last held.
	 */
	private WarrantyProfileInfo mWarrantyProfile;
	
	@Override
	public void setView() {
		setContentView(R.layout.profile_extend_warranty_activity);
		
		loadUIControls();
		listenerUIControls();
	}
	
	private void loadUIControls(){
		Log.i(TAG, "loadUIControls");
		
		mLblExtendedCarrier = (TextView)findViewById(R.id.lblExtendedCarrier);
		mLblExtendedPolicy = (TextView)findViewById(R.id.lblExtendedPolicy);
		mLblExpirationDate = (TextView)findViewById(R.id.lblExpirationDate);
		mLblExpirationMileage = (TextView)findViewById(R.id.lblExpirationMileage);
		mLblExtendedDeductible = (TextView)findViewById(R.id.lblExtendedDeductible);
		mLblExtendedPhone = (TextView)findViewById(R.id.lblExtendedPhone);
		mLblExtendedeEmail = (TextView)findViewById(R.id.lblExtendedeEmail);
		mBtnEdit = (Button)findViewById(R.id.btnEdit);
		txtName = (TextView) findViewById(R.id.txtName);
	}
	
	private void listenerUIControls(){
		Log.i(TAG, "listenerUIControls");
		
		mBtnEdit.setOnClickListener(this);
		
		// Uses the label's current text, so the number dialled is whatever resumeUI last set.
		mLblExtendedPhone.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FunctionUtil.callNumber(ProfileExtendWarrantyActivity.this, mLblExtendedPhone.getText().toString());
			}
			
		});
		
		mLblExtendedeEmail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Passes empty strings for the last two arguments of shareEmail; only the shown
				// address is filled.
				FunctionUtil.shareEmail(ProfileExtendWarrantyActivity.this, mLblExtendedeEmail.getText().toString(), "", "");
			}
		});
	}
	
	@Override
	public void resumeUI() {
		Log.i(TAG, "resumeUI");
		
		// The extras are read on every resumeUI, not once in setView. The labels below need a
		// record, and when there are no extras the field keeps the value it held before.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mWarrantyProfile = (WarrantyProfileInfo)bundle.getSerializable(GlobalConstants.WARRANTY_OBJECT);
		}
		
		mLblExtendedCarrier.setText(mWarrantyProfile.getCarrier());
		mLblExtendedPolicy.setText(mWarrantyProfile.getPolicy());
		mLblExpirationDate.setText(mWarrantyProfile.getExpirationDate());
		mLblExpirationMileage.setText(mWarrantyProfile.getExpirationMileage());
		mLblExtendedDeductible.setText(mWarrantyProfile.getDeductible());
		mLblExtendedPhone.setText(mWarrantyProfile.getPhone());
		mLblExtendedeEmail.setText(mWarrantyProfile.getEmail());
		txtName.setText(mWarrantyProfile.getVehicleDisplay());
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnEdit){
			Intent intent = new Intent(this, EditExtendWarrantyActivity.class);
			
			// Wraps the record in a new Bundle under the same key this screen reads, so the editor
			// receives it the same way.
			Bundle bundle = new Bundle();
			bundle.putSerializable(GlobalConstants.WARRANTY_OBJECT, mWarrantyProfile);
			intent.putExtras(bundle);
			
			startActivity(intent);
		}
	}
}
