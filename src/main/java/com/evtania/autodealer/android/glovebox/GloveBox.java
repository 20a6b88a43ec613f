/*
 * Glove-box menu screen: setView inflates the glovebox_screen layout, looks up four image views
 * and one button, and attaches one shared click listener to all five. The listener checks the
 * clicked view's id and starts the matching activity with a bare Intent that carries no extras, so
 * each target screen must load its own data.
 */
package com.evtania.autodealer.android.glovebox;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.profile.ProfileExtendWarrantyListActivity;
import com.evtania.autodealer.android.profile.ProfileInsuranceActivity;
import com.evtania.autodealer.android.profile.ProfileRoadsideAssistanceListActivity;

public class GloveBox extends BaseActivity {
	private static final String TAG = GloveBox.class.getSimpleName();
	
	private ImageView mImgUpdateMiles;
	private ImageView mImgInsurance;
	private ImageView mImgRoadsideAssistance;
	private ImageView mImgExtendWarranty;
	private Button mBtnGloveBoxAccident;
	
	/**
	 * Shared by all five views. The if-else chain compares v.getId() against each resource id, and
	 * a view whose id matches none of them is only logged.
	 */
	private final View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i(TAG, "onClick:" + v.getId());

			if (v.getId() == R.id.imgUpdateMiles) {
				Intent intent = new Intent(GloveBox.this, UpdateMilesActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.imgInsurance) {
				Intent intent = new Intent(GloveBox.this, ProfileInsuranceActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.imgRoadsideAssistance) {
				Intent intent = new Intent(GloveBox.this, ProfileRoadsideAssistanceListActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.imgExtendWarranty) {
				Intent intent = new Intent(GloveBox.this, ProfileExtendWarrantyListActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.btnGloveBoxAccident) {
				Intent intent = new Intent(GloveBox.this, AccidentKit.class);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Must run before any click can arrive, since it wires the listener. Each cast assumes the
	 * layout holds a view of that id and type; otherwise the cast throws, or a null from
	 * findViewById makes the following setOnClickListener call throw.
	 */
	@Override
	public void setView() {
		setContentView(R.layout.glovebox_screen);
		
		mImgUpdateMiles=(ImageView) findViewById(R.id.imgUpdateMiles);
		mImgInsurance=(ImageView) findViewById(R.id.imgInsurance);
		mImgRoadsideAssistance=(ImageView) findViewById(R.id.imgRoadsideAssistance);
		mImgExtendWarranty=(ImageView) findViewById(R.id.imgExtendWarranty);
		mBtnGloveBoxAccident=(Button) findViewById(R.id.btnGloveBoxAccident);
		
		mImgUpdateMiles.setOnClickListener(mButtonClickListener);
		mImgInsurance.setOnClickListener(mButtonClickListener);
		mImgRoadsideAssistance.setOnClickListener(mButtonClickListener);
		mImgExtendWarranty.setOnClickListener(mButtonClickListener);
		mBtnGloveBoxAccident.setOnClickListener(mButtonClickListener);
	}
}
