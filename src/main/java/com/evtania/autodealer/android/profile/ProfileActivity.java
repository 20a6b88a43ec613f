/*
 * Shows the profile menu, in which five images each open another screen: personal details,
 * insurance, the roadside assistance list, the extended warranty list, or MyAssistant. setView
 * binds all five images to one shared listener, which picks the target from the clicked view's id
 * and passes no extras.
 */
package com.evtania.autodealer.android.profile;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.MyAssistant;
import com.evtania.autodealer.android.R;

public class ProfileActivity extends BaseActivity {
	private static final String TAG = ProfileActivity.class.getSimpleName();
	
	private ImageView mImgPersonal;
	private ImageView mImgInsurance;
	private ImageView mImgRoadsideAssistance;
	private ImageView mImgExtendWarranty;
	private ImageView mImgAssistant;
	
	@Override
	public void setView() {
		setContentView(R.layout.profile_activity);
		
		mImgPersonal = (ImageView)findViewById(R.id.imgPersonal);
		mImgInsurance = (ImageView)findViewById(R.id.imgInsurance);
		mImgRoadsideAssistance = (ImageView)findViewById(R.id.imgRoadsideAssistance);
		mImgExtendWarranty = (ImageView)findViewById(R.id.imgExtendWarranty);
		mImgAssistant = (ImageView)findViewById(R.id.imgAssistant);
		
		mImgPersonal.setOnClickListener(mButtonClickListener);
		mImgInsurance.setOnClickListener(mButtonClickListener);
		mImgRoadsideAssistance.setOnClickListener(mButtonClickListener);
		mImgExtendWarranty.setOnClickListener(mButtonClickListener);
		mImgAssistant.setOnClickListener(mButtonClickListener);
	}
	
	
	/**
	 * Created as a field initialiser, so it exists before setView attaches it to the images. A
	 * view id that matches no branch does nothing.
	 */
	private final View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			Log.i(TAG, "onClick:" + v.getId());
			if (v.getId() == R.id.imgPersonal) {
				final Intent intent = new Intent(ProfileActivity.this, ProfilePersonalActivity.class);
				startActivity(intent);
			}
			else if(v.getId() == R.id.imgInsurance){
				final Intent intent = new Intent(ProfileActivity.this, ProfileInsuranceActivity.class);
				startActivity(intent);
			}
			else if(v.getId() == R.id.imgRoadsideAssistance){
				final Intent intent = new Intent(ProfileActivity.this, ProfileRoadsideAssistanceListActivity.class);
				startActivity(intent);
			}
			else if(v.getId() == R.id.imgExtendWarranty){
				final Intent intent = new Intent(ProfileActivity.this, ProfileExtendWarrantyListActivity.class);
				startActivity(intent);
			}
			else if(v.getId() == R.id.imgAssistant){
				final Intent intent = new Intent(ProfileActivity.this, MyAssistant.class);
				startActivity(intent);
			}
		}
	};
}
