/*
 * Lists carports, each row with its name, an add button that opens AddVehicleActivity for that
 * carport, and a stack of the carport's vehicles. Each bind clears and rebuilds the stack and
 * marks a vehicle's checkbox as chosen: the one whose id matches the selectedVehicle given to the
 * constructor, or the first vehicle of every carport when none was given. Tapping a vehicle marks
 * its checkbox and opens ScheduleAppointment with that vehicle in the intent.
 */
package com.evtania.autodealer.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.carport.AddVehicleActivity;
import com.evtania.autodealer.android.object.CarportInfo;
import com.evtania.autodealer.android.object.VehicleInfo;
import com.evtania.autodealer.android.servicepages.ScheduleAppointment;
import com.evtania.autodealer.android.util.GlobalConstants;
import com.evtania.autodealer.android.util.ImageLoader;

import java.util.ArrayList;

public class VehicleAdapter extends BaseAdapter {

	private static final String TAG = VehicleAdapter.class.getSimpleName();

	private final LayoutInflater mInflater;
	private final Context mContext;
	private ArrayList<CarportInfo> mDealerList;
	/**
	 * May be null. It is set only in the constructor, and a tap does not change it, so the next
	 * bind draws the marks from this field again.
	 */
	private VehicleInfo selectedVehicle;

	public VehicleAdapter(Context context, ArrayList<CarportInfo> dealerList,
			VehicleInfo vehicle) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mDealerList = dealerList;
		selectedVehicle = vehicle;
	}

	/**
	 * Only swaps the reference; rows refresh once notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<CarportInfo> dealerList) {
		mDealerList = dealerList;
	}

	@Override
	public int getCount() {
		return mDealerList.size();
	}

	@Override
	public Object getItem(final int position) {
		// Returns the boxed position rather than the CarportInfo.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.vehicle_item, null);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.imgAddVehicle);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txtDisplayName);
			holder.llVehicleItems = (LinearLayout) convertView
					.findViewById(R.id.llVehicleItems);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView.
			holder = (ViewHolder) convertView.getTag();
		}

		final CarportInfo carportInfo = mDealerList.get(position);

		// The listener is set again on every bind, so a recycled row's add button opens
		// AddVehicleActivity for the carport now shown, passing its id under "dealerId".
		holder.imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("dealerId", carportInfo.getId());
				Intent intent = new Intent(mContext, AddVehicleActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		Log.d(TAG, "carportInfo.getListVehicle().size():"
				+ carportInfo.getListVehicle().size());
		holder.txtName.setText(carportInfo.getName());

		// Old vehicle views from a recycled row are removed first, so the vehicles never pile up
		// across binds.
		holder.llVehicleItems.removeAllViews();
		int count = 0;
		int listSize = carportInfo.getListVehicle().size();
		for (final VehicleInfo vehicleInfo : carportInfo.getListVehicle()) {
			View view = mInflater.inflate(R.layout.vehicle_item_sub, null);

			ImageView imgCarThumbnail = (ImageView) view
					.findViewById(R.id.imgCarThumbnail);
			TextView txtYear = (TextView) view.findViewById(R.id.txtYear);
			TextView txtName = (TextView) view.findViewById(R.id.txtName);
			TextView txtBrand = (TextView) view.findViewById(R.id.txtBrand);
			ImageView checkbox = (ImageView) view
					.findViewById(R.id.imgCheckbox);

			// The 21 dp side is scaled by the density, then truncated. For example, 2.0 gives 42 px
			// and 1.5 gives 31 px.
			float density = mContext.getResources().getDisplayMetrics().density;
			int height = (int) (density * 21);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height,
					height);
			checkbox.setLayoutParams(lp);

			// With no selected vehicle, only the first vehicle (count 0) is marked; rows that
			// match neither test keep the image their layout supplies.
			if (selectedVehicle == null && count == 0) {
				checkbox.setImageResource(R.drawable.checkbox2);
			}

			// Compares ids rather than references, so a different VehicleInfo object for the same
			// vehicle is still marked; the selected vehicle's id must not be null.
			if (selectedVehicle != null
					&& selectedVehicle.getVehicleId().equals(
							vehicleInfo.getVehicleId())) {
				checkbox.setImageResource(R.drawable.checkbox2);
			}

			txtYear.setText(vehicleInfo.getStringYear());
			txtName.setText(vehicleInfo.getName());
			txtBrand.setText(vehicleInfo.getBrand());

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ScheduleAppointment.class);
					intent.putExtra(GlobalConstants.VEHICLE_OBJECT, vehicleInfo);

					// v is the tapped row, so this finds that row's own checkbox; marks on other
					// rows are not cleared here.
					ImageView checkbox = (ImageView) v.findViewById(R.id.imgCheckbox);
					checkbox.setImageResource(R.drawable.checkbox2);

					mContext.startActivity(intent);

				}
			});

			final String imagePath = vehicleInfo.getVehicleIcon();
			imgCarThumbnail.setTag(imagePath);
			ImageLoader.getInstance(mContext).displayImage(imagePath,
					imgCarThumbnail, null);

			holder.llVehicleItems.addView(view);

			// Separators go only between vehicles: 4 vehicles give 3 gray 2-pixel lines, and a
			// single vehicle gives none.
			if (count < listSize - 1) {
				View hr = new View(mContext);
				hr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						2));
				hr.setBackgroundColor(Color.GRAY);
				holder.llVehicleItems.addView(hr);
			}
			count++;

		}

		return convertView;
	}

	class ViewHolder {
		TextView txtName;
		ImageView imageview;
		LinearLayout llVehicleItems;
	}

}
