/*
 * Shows one vehicle's saved profile and routes the user to related screens. setView inflates the
 * layout, looks up and wires the controls, then reads the VehicleInfo and the isFromEdit flag from
 * the launching intent's extras. resumeUI copies the vehicle's fields into the labels, so it
 * expects setView to have already stored a VehicleInfo. The image comes either from a bitmap held
 * statically by CarportProfileActivity or from the vehicle's icon through ImageLoader. Each button
 * click starts another activity; only the edit path closes this screen.
 */
package com.evtania.autodealer.android.carport;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.MyAssistant;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.VehicleInfo;
import com.evtania.autodealer.android.profile.ProfileExtendWarrantyListActivity;
import com.evtania.autodealer.android.profile.ProfileRoadsideAssistanceListActivity;
import com.evtania.autodealer.android.servicepages.ScheduleAppointment;
import com.evtania.autodealer.android.util.GlobalConstants;
import com.evtania.autodealer.android.util.ImageLoader;

public class CarportViewProfileActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = CarportViewProfileActivity.class.getSimpleName();

	/**
	 * Arrives through the intent extras and is read by resumeUI without a null check, so a launch
	 * without GlobalConstants.VEHICLE_OBJECT in the extras leaves nothing to display.
	 */
	private VehicleInfo mVehicleInfo;
	/**
	 * True when this screen was opened after an edit; it chooses where the vehicle photo comes
	 * from and is passed on unchanged when the user edits again.
	 */
	private boolean isFromEdit;
	
	private ImageView mImgVehicle;
	private TextView mLblYear;
	private TextView mLblName;
	private TextView mLblBrand;
	private TextView mTxtVin;
	private TextView mTxtLicensePlate;
	private TextView mTxtCurrentMillage;
	private TextView mTxtAnnualMillage;
	private Button mBtnDetailRoadside;
	private Button mBtnDetailschedule;
	private Button mBtnDetailWarranty;
	private Button mBtnDetailAssistant;
	private Button mBtnEdit;
	
	@Override
	public void setView()
	{
		Log.i(TAG, "setView");
		
		setContentView(R.layout.carport_profile_view);
		
		loadUIControls();
		listenerUIControls();
		
		// Extras are read after the listeners are attached, but before any click can arrive, so
		// the click handlers always see the values stored here when the extras were present.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null)
		{
			mVehicleInfo = (VehicleInfo) bundle.getSerializable(GlobalConstants.VEHICLE_OBJECT);
			// A missing key yields false, which selects the ImageLoader path in resumeUI.
			isFromEdit = bundle.getBoolean("isFromEdit");
		}
		
	}
	
	private void loadUIControls()
	{
		Log.i(TAG, "loadUIControls");
		
		mLblYear = (TextView) findViewById(R.id.lblYear);
		mLblName = (TextView) findViewById(R.id.lblName);
		mLblBrand = (TextView) findViewById(R.id.lblBrand);
		mTxtVin = (TextView) findViewById(R.id.txtVin);
		mTxtLicensePlate = (TextView) findViewById(R.id.txtLicensePlate);
		mTxtCurrentMillage = (TextView) findViewById(R.id.txtCurrentMillage);
		mTxtAnnualMillage = (TextView) findViewById(R.id.txtAnnualMillage);
		mImgVehicle = (ImageView) findViewById(R.id.imgVehicle);
		mBtnEdit = (Button) findViewById(R.id.btnEdit);
		mBtnDetailRoadside = (Button) findViewById(R.id.btnDetailRoadside);
		mBtnDetailschedule = (Button) findViewById(R.id.btnDetailschedule);
		mBtnDetailWarranty = (Button) findViewById(R.id.btnDetailWarranty);
		mBtnDetailAssistant = (Button) findViewById(R.id.btnDetailAssistant);
	}
	
	private void listenerUIControls()
	{
		Log.i(TAG, "listenerUIControls");
		
		mBtnEdit.setOnClickListener(this);
		mBtnDetailRoadside.setOnClickListener(this);
		mBtnDetailschedule.setOnClickListener(this);
		mBtnDetailWarranty.setOnClickListener(this);
		mBtnDetailAssistant.setOnClickListener(this);
		// The image shares this listener, but onClick has no case for its id, so a tap on it falls
		// through to the default branch.
		mImgVehicle.setOnClickListener(this);
	}
	
	@Override
	public void resumeUI()
	{
		Log.i(TAG, "resumeUI");
		
		mTxtVin.setText(mVehicleInfo.getVin());
		mLblYear.setText(mVehicleInfo.getStringYear());
		mLblName.setText(mVehicleInfo.getName());
		mLblBrand.setText(mVehicleInfo.getBrand());
		mTxtLicensePlate.setText(mVehicleInfo.getLicensePlate());
		mTxtCurrentMillage.setText(mVehicleInfo.getCurrentMileage());
		mTxtAnnualMillage.setText(mVehicleInfo.getAnnualMileage());
		// After an edit, the photo is taken from the static bitmap on CarportProfileActivity
		// rather than reloaded from the icon reference, so a newly chosen picture shows even if
		// the icon field was not updated.
		if(isFromEdit)
		{
			mImgVehicle.setImageBitmap(CarportProfileActivity.mMyPhoto);
		}
		else
		{
			Log.i(TAG, "mVehicleInfo.getVehicleIcon():" + mVehicleInfo.getVehicleIcon());
			// Passing null as the third argument uses the loader's own behaviour for that
			// parameter.
			ImageLoader.getInstance(this).displayImage(mVehicleInfo.getVehicleIcon(), mImgVehicle, null);
		}
	}

	@Override
	public void onClick(View v)
	{
		Log.i(TAG, "onClick");
		
		Log.i(TAG, "v.getId():" + v.getId());
		
		switch(v.getId())
		{
		case R.id.btnEdit:
			// The vehicle and the current flag go back to the profile editor, and finish removes
			// this screen, so the editor replaces it instead of stacking on top of it.
			Bundle bundle = new Bundle();
			bundle.putSerializable(GlobalConstants.VEHICLE_OBJECT, mVehicleInfo);
			bundle.putBoolean("isFromEdit", isFromEdit);
			Intent intent = new Intent(this, CarportProfileActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.btnDetailRoadside:
			Intent roadsideIntent = new Intent(this, ProfileRoadsideAssistanceListActivity.class);
			startActivity(roadsideIntent);
			break;
		case R.id.btnDetailschedule:
			// Only the schedule screen receives the vehicle; the roadside, warranty and assistant
			// screens start with no extras.
			Intent scheduleIntent = new Intent(this, ScheduleAppointment.class);
			scheduleIntent.putExtra(GlobalConstants.VEHICLE_OBJECT, mVehicleInfo);
			startActivity(scheduleIntent);
			break;
		case R.id.btnDetailWarranty:
			Intent warrantyIntent = new Intent(this, ProfileExtendWarrantyListActivity.class);
			startActivity(warrantyIntent);
			break;
		case R.id.btnDetailAssistant:
			Intent assistantIntent = new Intent(this, MyAssistant.class);
			startActivity(assistantIntent);
			break;
		default:
			break;
		}
	}
}
