/*
 * Edits the logged-in user's insurance profile. resumeUI loads the profile through ProfileService
 * using the parsed user id, and fills the four fields only when the profile's id is above zero.
 * The edit button validates the email and the phone, copies the fields into the loaded profile
 * object, saves it through ProfileService, shows a toast and finishes. onClick writes into the
 * object that resumeUI loaded, so resumeUI must have run before the button is used.
 */
package com.evtania.autodealer.android.profile;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.InsuranceProfileXmlResult;
import com.evtania.autodealer.android.uibusiness.ProfileService;
import com.evtania.autodealer.android.util.AlertHelper;
import com.evtania.autodealer.android.util.ValidationUtils;

public class EditInsuranceActivity extends BaseActivity implements View.OnClickListener{

    /** Constants **/
    private final static String TAG = EditInsuranceActivity.class.getSimpleName(); 
    
    private EditText mTxtInsuranceCompany, 
    				 mTxtInsurancePolicy, 
    				 mTxtInsurancePhone,
    				 mTxtInsuranceEmail;
    
    private Button mBtnEdit;
    /**
     * Loaded in resumeUI and reused on save, so the saved object keeps its id and whatever else
     * the load returned.
     */
    InsuranceProfileXmlResult mInsuranceProfile;
    
	@Override
	public void setView() {
		setContentView(R.layout.edit_profile_insurance_activity);
		loadUIControls();
		listenerUIControls();
	}

    private void loadUIControls() {
		Log.i(TAG, "loadUIControls");
        mTxtInsuranceCompany = (EditText) findViewById(R.id.txtInsuranceCompany);
        mTxtInsurancePolicy = (EditText) findViewById(R.id.txtInsurancePolicy);
        mTxtInsurancePhone = (EditText) findViewById(R.id.txtInsurancePhone);
        mTxtInsuranceEmail = (EditText) findViewById(R.id.txtInsuranceEmail);
        mBtnEdit = (Button) findViewById(R.id.btnEdit);
		
	}

	private void listenerUIControls() {
		Log.i(TAG, "listenerUIControls");
        mBtnEdit.setOnClickListener(this);
		
	}
	
	@Override
	public void resumeUI() {
		Log.i(TAG, "resumeUI");
		// Each call reloads the stored profile. When a profile exists, this overwrites any text
		// the user has typed but not yet saved.
		mInsuranceProfile = ProfileService.getInsuranceProfile(this, Integer.parseInt(Login.userId));
		Log.d(TAG, "mInsuranceProfile.getInsuranceProfileId():" + mInsuranceProfile.getInsuranceProfileId());
		// An id of 0 or less is treated as no saved profile, and the fields keep whatever they
		// already hold.
		if(mInsuranceProfile.getInsuranceProfileId() > 0){
			 mTxtInsuranceCompany.setText(mInsuranceProfile.getInsuranceCompany());
		     mTxtInsurancePolicy.setText(mInsuranceProfile.getInsurancePolicy());
		     mTxtInsurancePhone.setText(mInsuranceProfile.getInsuranceAgentPhone());
		     mTxtInsuranceEmail.setText(mInsuranceProfile.getInsuranceAgentEmail());
		}
	}
	
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btnEdit) {
            if(isValid()){
            	mInsuranceProfile.setInsuranceCompany( mTxtInsuranceCompany.getText().toString());
            	mInsuranceProfile.setInsurancePolicy( mTxtInsurancePolicy.getText().toString());
            	mInsuranceProfile.setInsuranceAgentPhone( mTxtInsurancePhone.getText().toString());
            	mInsuranceProfile.setInsuranceAgentEmail( mTxtInsuranceEmail.getText().toString());
            	ProfileService.saveInsuranceProfile(this, mInsuranceProfile);
            	Toast msg = Toast.makeText(this, "Your information is updated.", Toast.LENGTH_LONG);
                msg.show();
                // finish returns to the calling screen without setting a result code, unlike the
                // roadside form, which sets RESULT_OK.
                finish();
            }
         }
    }
    
	/**
	 * Email is optional: an empty email skips its check, but a non-empty one must pass the format
	 * check. Phone is checked in both branches, so an empty phone passes only if
	 * ValidationUtils.isPhone accepts empty text. On failure the method shows one alert, focuses
	 * the field and returns false.
	 */
	private boolean isValid() {
		boolean result = false;
		String email = mTxtInsuranceEmail.getText().toString();
		if(email != null && !email.equals("")){
			if(!ValidationUtils.isEmailAddress(email)){
				AlertHelper.showWarningMessageAlert(this, "Invalid insurance email format");
				mTxtInsuranceEmail.requestFocus();
			}else{
				String phone = mTxtInsurancePhone.getText().toString();
				if(!ValidationUtils.isPhone(phone)){
	            	AlertHelper.showWarningMessageAlert(this, "Invalid phone format");
	            	mTxtInsurancePhone.requestFocus();
	            }else{
	            	result = true;
	            }
			}
			
		}else{// Email can be accepted null value
			String phone = mTxtInsurancePhone.getText().toString();
			if(!ValidationUtils.isPhone(phone)){
            	AlertHelper.showWarningMessageAlert(this, "Invalid phone format");
            	mTxtInsurancePhone.requestFocus();
            }else{
            	result = true;
            }
		}
		return result;
	}
}
