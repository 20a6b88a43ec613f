/*
 * Screen for entering a new roadside assistance record. setView inflates the layout, binds the
 * three text fields and the button, and starts a record whose id is the parsed logged-in user id.
 * A click on the button checks the phone format and copies the fields into that record. It then
 * hands the record to ProfileService to save, shows a toast, sets RESULT_OK, opens the roadside
 * assistance list and finishes.
 */
package com.evtania.autodealer.android.profile;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.RoadsideAssistanceInfo;
import com.evtania.autodealer.android.uibusiness.ProfileService;
import com.evtania.autodealer.android.util.AlertHelper;
import com.evtania.autodealer.android.util.ValidationUtils;

public class AddRoadsideAssistanceActivity extends BaseActivity implements View.OnClickListener{

    /** Constants **/
    private final static String TAG = AddRoadsideAssistanceActivity.class.getSimpleName(); 
    
    private EditText mTxtRoadsideCarrier, 
    				 mTxtRoadsidePolicy, 
    				 mTxtRoadsidePhone;
    
    private Button mBtnEdit;
    private RoadsideAssistanceInfo mRoadsideAssitance;
    
	@Override
	public void setView() {
		setContentView(R.layout.edit_profile_roadside_assistance_activity);
		loadUIControls();
		listenerUIControls();
		mRoadsideAssitance = new RoadsideAssistanceInfo();
		// Integer.parseInt throws NumberFormatException if Login.userId is null or is not a
		// decimal integer, so setView fails before the screen is usable.
		mRoadsideAssitance.setRoadsideAssistanceId(Integer.parseInt(Login.userId));
		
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
    public void onClick(final View v) {
        if (v.getId() == R.id.btnEdit) {
            String phone = mTxtRoadsidePhone.getText().toString();
        	// Only the phone is validated, so carrier and policy may be empty. On a bad phone the
        	// method returns with nothing saved and moves focus to the phone field.
        	if(!ValidationUtils.isPhone(phone)){
            	AlertHelper.showWarningMessageAlert(this, "Invalid phone format");
            	mTxtRoadsidePhone.requestFocus();
            	return;
            }
        	
        	mRoadsideAssitance.setRoadsideCarrier( mTxtRoadsideCarrier.getText().toString());
        	mRoadsideAssitance.setRoadsidePolicy( mTxtRoadsidePolicy.getText().toString());
        	mRoadsideAssitance.setRoadsidePhone( mTxtRoadsidePhone.getText().toString());
        	
        	ProfileService.saveRoadsideAssistanceProfile(this, mRoadsideAssitance);
        	Toast msg = Toast.makeText(this, "Successfully added new Roadside Assistance information.", Toast.LENGTH_LONG);
            msg.show();
            setResult(RESULT_OK);
            // Starting the list screen and then finishing removes this form, so Back from the list
            // does not return to it.
            Intent refresh = new Intent(this, ProfileRoadsideAssistanceListActivity.class);
            startActivity(refresh);
            finish();
        }
    }
}
