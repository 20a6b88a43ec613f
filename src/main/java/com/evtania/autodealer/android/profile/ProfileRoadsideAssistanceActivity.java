/*
 * Shows one roadside assistance entry passed in by the caller and offers edit, delete and dial
 * actions for it. setView inflates the layout and binds the views and listeners. It then reads the
 * entry from the launching Intent under EditRoadsideAssistanceActivity.ROADSIDE_INFO, the same key
 * the list screen writes. Editing hands the same entry to EditRoadsideAssistanceActivity and
 * closes this screen. Deleting sends the entry to ProfileService, shows a toast and closes.
 */
package com.evtania.autodealer.android.profile;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.RoadsideAssistanceInfo;
import com.evtania.autodealer.android.uibusiness.ProfileService;
import com.evtania.autodealer.android.util.FunctionUtil;

public class ProfileRoadsideAssistanceActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = ProfileRoadsideAssistanceActivity.class.getSimpleName();

	private TextView mLblRoadsideCarrier;
	private TextView mLblRoadsidePolicy;
	private TextView mLblRoadsidePhone;
	private Button mBtnEdit;
	private Button mBtnDelete;
	

	/**
	 * Null when the Intent carried no entry under the key.
	 */
	private RoadsideAssistanceInfo mRoadsideAssitance;

	public void setView()
	{
		setContentView(R.layout.profile_roadside_assistance_activity);
		loadUIControls();
		listenerUIControls();
		
		mRoadsideAssitance = (RoadsideAssistanceInfo) this.getIntent().getSerializableExtra(EditRoadsideAssistanceActivity.ROADSIDE_INFO);
		
		if (mRoadsideAssitance != null)
		{
			// Only an entry with a positive id fills the labels. Otherwise the layout's default
			// text stays.
			if (mRoadsideAssitance.getRoadsideAssistanceId() >0)
			{
				mLblRoadsideCarrier.setText(mRoadsideAssitance.getRoadsideCarrier());
				mLblRoadsidePolicy.setText(mRoadsideAssitance.getRoadsidePolicy());
				mLblRoadsidePhone.setText(mRoadsideAssitance.getRoadsidePhone());
			}
		}
	}
	
	private void loadUIControls()
	{
		Log.i(TAG, "loadUIControls");
		
		mLblRoadsideCarrier = (TextView) findViewById(R.id.lblRoadsideCarrier);
		mLblRoadsidePolicy = (TextView) findViewById(R.id.lblRoadsidePolicy);
		mLblRoadsidePhone = (TextView) findViewById(R.id.lblRoadsidePhone);
		mBtnEdit = (Button) findViewById(R.id.btnEdit);
		mBtnDelete = (Button) findViewById(R.id.btnRoadsideDelete);
	}

	private void listenerUIControls()
	{
		Log.i(TAG, "listenerUIControls");
		
		mBtnEdit.setOnClickListener(this);
	
		mLblRoadsidePhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FunctionUtil.callNumber(ProfileRoadsideAssistanceActivity.this, mLblRoadsidePhone.getText().toString());
			}
		});
		
		mBtnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Passes the entry received in setView. The toast and finish follow straight after
				// this call returns.
				ProfileService.deleteRoadsideAssistanceProfile(ProfileRoadsideAssistanceActivity.this, mRoadsideAssitance);
				Toast msg = Toast.makeText(ProfileRoadsideAssistanceActivity.this,
						"Successfully deleted Roadside Assistance information.",
						Toast.LENGTH_LONG);
				msg.show();
				finish();
			}
		});
	}
	
	
	
	@Override
	public void onClick(View v)
	{
		// Only the edit button is routed here. The delete button and the phone label have their
		// own listeners.
		switch (v.getId())
		{
			case R.id.btnEdit:
				Intent editRoadsideIntent = new Intent(this, EditRoadsideAssistanceActivity.class);
				editRoadsideIntent.putExtra(EditRoadsideAssistanceActivity.ROADSIDE_INFO, mRoadsideAssitance);
				startActivity(editRoadsideIntent);
				// Finishing after starting the editor means that leaving the editor skips this
				// screen.
				finish();
				break;	
		}
	}
	

}
