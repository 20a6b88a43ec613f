/*
 * Lists the user's roadside assistance entries and, below them, one phone number per car brand,
 * building every row in code. setView binds the two containers and the add button. resumeUI
 * fetches the entries through ProfileService, reads the brand-to-number map from CarDao, then
 * rebuilds both containers from scratch. Tapping an entry opens ProfileRoadsideAssistanceActivity
 * with that entry as a Serializable extra, and tapping a brand number dials it. New entries are
 * added through AddRoadsideAssistanceActivity, which is started for a result.
 */
package com.evtania.autodealer.android.profile;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.data.CarDao;
import com.evtania.autodealer.android.object.RoadsideAssistanceInfo;
import com.evtania.autodealer.android.object.RoadsideAssitanceXmlResult;
import com.evtania.autodealer.android.uibusiness.ProfileService;
import com.evtania.autodealer.android.util.FunctionUtil;

import java.util.Map;

public class ProfileRoadsideAssistanceListActivity extends BaseActivity {
	/**
	 * Holds the latest fetch from resumeUI. buildRoadsideInfo reads its list.
	 */
	private RoadsideAssitanceXmlResult roadsideResult;
	/**
	 * Brand numbers keyed by lower-case brand name, matching how buildCarInfo looks them up.
	 */
	private Map<String, String> carData;
	private LinearLayout roadsideInfo;
	private LinearLayout carInfo;
	private ImageView btnAdd;

	public void setView() {
		setContentView(R.layout.profile_roadside_assistance_list_activity);
		roadsideInfo = (LinearLayout) findViewById(R.id.roadsideInfo);
		carInfo = (LinearLayout) findViewById(R.id.carInfo);
		btnAdd = (ImageView) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent addRoadside = new Intent(
						ProfileRoadsideAssistanceListActivity.this,
						AddRoadsideAssistanceActivity.class);
				// Uses request code 0, which onActivityResult does not check.
				startActivityForResult(addRoadside, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful add closes this list too and passes RESULT_OK up to whatever started it.
		// Any other result leaves the list open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public void resumeUI() {
		roadsideResult = ProfileService.getRoadsideAssistanceProfile(this,
				Integer.parseInt(Login.userId));
		// insertAll runs before selectAlls on the same DAO, and close comes only after the map is
		// read. buildUI then works only from the map.
		CarDao carDao = new CarDao(this);
		carDao.insertAll();
		carData = carDao.selectAlls();
		carDao.close();
		// Both builders clear their container first, so repeated resumes do not stack duplicate
		// rows.
		buildUI();
	}

	private void buildUI() {
		buildRoadsideInfo();
		buildCarInfo();
	}

	private void buildRoadsideInfo() {

		roadsideInfo.removeAllViews();
		// With no entries, the container is given zero height so it takes no space.
		if (roadsideResult.getListRoadside().size() == 0) {
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
			roadsideInfo.setLayoutParams(lp);
		} else {
			int i = 0;
			for (final RoadsideAssistanceInfo roadside : roadsideResult
					.getListRoadside()) {
				// A 1-pixel line goes before every entry except the first, so three entries get
				// two separators.
				if (i > 0) {
					LinearLayout colorView = new LinearLayout(this);
					colorView.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, 1));
					colorView.setPadding(10, 0, 10, 0);
					colorView.setBackgroundColor(getResources().getColor(R.color.linecolor));
					roadsideInfo.addView(colorView);
				}

				LinearLayout roadsideView = new LinearLayout(this);
				roadsideView.setOrientation(LinearLayout.VERTICAL);
				
				roadsideInfo.addView(roadsideView);

				// The listener captures this iteration's final entry, so each row opens its own
				// entry.
				roadsideView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent roadsideIntent = new Intent(
								ProfileRoadsideAssistanceListActivity.this,
								ProfileRoadsideAssistanceActivity.class);
						roadsideIntent.putExtra(EditRoadsideAssistanceActivity.ROADSIDE_INFO, roadside);
						startActivity(roadsideIntent);
					}
				});

				// Density is truncated to an int. A density of 1.5 gives 1, so the right margin
				// below is 10 px; a density of 2.0 gives 20 px.
				int d = (int) getResources().getDisplayMetrics().density;

				// One LayoutParams object is shared by the carrier, policy and phone values of
				// this entry. Weight 1 makes each value take the width left over after its label
				// and arrow.
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 10 * d, 0);
				lp.weight = 1;

				LinearLayout carrierView = new LinearLayout(this);
				carrierView.setGravity(Gravity.RIGHT);
				carrierView.setPadding(10, 25, 10, 0);
				carrierView.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				TextView txtCarrier = new TextView(this);
				txtCarrier.setText("Carrier: ");
				txtCarrier.setTypeface(Typeface.DEFAULT_BOLD);
				txtCarrier.setTextColor(getResources().getColor(
						R.color.labelcolor));
				txtCarrier.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				TextView txtCarrierValue = new TextView(this);
				txtCarrierValue.setText(roadside.getRoadsideCarrier());
				txtCarrierValue
						.setTextColor(getResources().getColor(R.color.black));
				txtCarrierValue
						.setEllipsize(android.text.TextUtils.TruncateAt.END);
				txtCarrierValue.setLayoutParams(lp);

				ImageView carrierArrow = new ImageView(this);
				carrierArrow.setBackgroundResource(R.drawable.arrow);
				carrierArrow.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// Unlike GONE, INVISIBLE still reserves the arrow's width, so the carrier and
				// phone values line up with the policy value, whose arrow stays visible.
				carrierArrow.setVisibility(View.INVISIBLE);
				carrierView.addView(txtCarrier);
				carrierView.addView(txtCarrierValue);
				carrierView.addView(carrierArrow);

				LinearLayout policyView = new LinearLayout(this);
				policyView.setGravity(Gravity.RIGHT);
				policyView.setPadding(10, 10, 10, 0);
				policyView.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				TextView txtPolicy = new TextView(this);
				txtPolicy.setText("Policy: ");
				txtPolicy.setTypeface(Typeface.DEFAULT_BOLD);
				txtPolicy.setTextColor(getResources().getColor(
						R.color.labelcolor));
				TextView txtPolicyValue = new TextView(this);
				txtPolicyValue.setText(roadside.getRoadsidePolicy());
				txtPolicyValue.setTextColor(R.color.black);
				txtPolicyValue
						.setTextColor(getResources().getColor(R.color.black));
				txtPolicyValue
						.setEllipsize(android.text.TextUtils.TruncateAt.END);
				txtPolicyValue.setLayoutParams(lp);

				ImageView policyArrow = new ImageView(this);
				policyArrow.setBackgroundResource(R.drawable.arrow);
				policyArrow.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				policyView.addView(txtPolicy);
				policyView.addView(txtPolicyValue);
				policyView.addView(policyArrow);

				LinearLayout phoneView = new LinearLayout(this);
				phoneView.setGravity(Gravity.RIGHT);
				phoneView.setPadding(10, 10, 10, 25);
				phoneView.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				TextView txtPhone = new TextView(this);
				txtPhone.setText("Phone: ");
				txtPhone.setTypeface(Typeface.DEFAULT_BOLD);
				txtPhone.setTextColor(getResources().getColor(
						R.color.labelcolor));
				txtPhone.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				TextView txtPhoneValue = new TextView(this);
				// A null phone leaves the value blank instead of passing null to setText.
				if (roadside.getRoadsidePhone() != null) {
					txtPhoneValue.setText(roadside.getRoadsidePhone());
				}

				txtPhoneValue
						.setTextColor(getResources().getColor(R.color.black));
				txtPhoneValue
						.setEllipsize(android.text.TextUtils.TruncateAt.END);
				txtPhoneValue.setLayoutParams(lp);

				ImageView phoneArrow = new ImageView(this);
				phoneArrow.setBackgroundResource(R.drawable.arrow);
				phoneArrow.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				phoneArrow.setVisibility(View.INVISIBLE);

				phoneView.addView(txtPhone);
				phoneView.addView(txtPhoneValue);
				phoneView.addView(phoneArrow);

				// Rows are stacked in carrier, policy, phone order. The paddings above put 25 px
				// above the first row and 25 px below the last.
				roadsideView.addView(carrierView);
				roadsideView.addView(policyView);
				roadsideView.addView(phoneView);
				i++;
			}

		}
	}

	private void buildCarInfo() {
		carInfo.removeAllViews();
		// Login.listBrand drives the rows. An empty list collapses the container to zero height,
		// as with the entries above.
		if (Login.listBrand.size() == 0) {
			final LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
					0);
			carInfo.setLayoutParams(lp);
		} else {

			int d = (int) getResources().getDisplayMetrics().density;

			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			// With a density of 3.0 this gives a 60 px right margin. Each number again gets weight
			// 1 from the shared lp.
			lp.setMargins(0, 0, 20 * d, 0);
			lp.weight = 1;

			int i = 0;
			for (String key : Login.listBrand) {
				if (i > 0) {
					LinearLayout colorView = new LinearLayout(this);
					colorView.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, 1));
					colorView.setPadding(10, 0, 10, 0);
					colorView.setBackgroundColor(getResources().getColor(R.color.linecolor));
					carInfo.addView(colorView);
				}
				LinearLayout carRow = new LinearLayout(this);
				TextView txtCarname = new TextView(this);
				final TextView txtCarNumber = new TextView(this);

				txtCarname.setText(key + ": ");
				txtCarname.setTextColor(getResources().getColor(
						R.color.labelcolor));
				txtCarname.setTypeface(Typeface.DEFAULT_BOLD);
				txtCarname.setLayoutParams(new ViewGroup.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				// The brand name is lower-cased for the lookup, so a listed brand in any letter
				// case finds its lower-case map key.
				final String carNumber = carData.get(key.toLowerCase());
				// With no number, the row shows only its label, and the blank value view gets no
				// click listener.
				if (carNumber != null) {
					txtCarNumber.setText(carNumber);
					txtCarNumber.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							FunctionUtil.callNumber(
									ProfileRoadsideAssistanceListActivity.this,
									carNumber);
						}
					});
				}

				txtCarNumber.setTextColor(getResources()
						.getColor(R.color.black));
				txtCarNumber.setLayoutParams(lp);
				txtCarNumber.setGravity(Gravity.RIGHT);

				carRow.setGravity(Gravity.RIGHT);
				carRow.setPadding(10, 25, 10, 25);
				carRow.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

				carRow.addView(txtCarname);
				carRow.addView(txtCarNumber);

				carInfo.addView(carRow);
				i++;
			}
		}
	}

}
