/*
 * Lists carports, each row showing the carport's name above a stack of its vehicles, with each
 * vehicle's current and annual mileage and a button to edit each value. getView rebuilds that
 * stack on every bind from the CarportInfo at the row's position, and wires each button to a
 * dialog bound to that vehicle and its label. On Update, a dialog writes the new value into the
 * shared VehicleInfo and shows it at once, then an AsyncTask posts it to the server. If the post
 * fails, onPostExecute restores the earlier value and calls notifyDataSetChanged, so the next bind
 * redraws the label from the model. Both tasks lock on the adapter's Context while posting.
 */
package com.evtania.autodealer.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.CarportInfo;
import com.evtania.autodealer.android.object.SimpleXmlObject;
import com.evtania.autodealer.android.object.VehicleInfo;
import com.evtania.autodealer.android.service.BaseSimpleService;
import com.evtania.autodealer.android.util.AlertHelper;
import com.evtania.autodealer.android.util.ImageLoader;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateMilesAdapter extends BaseAdapter {

	private static final String TAG = UpdateMilesAdapter.class.getSimpleName();

	private final LayoutInflater mInflater;
	private final Context mContext;
	/**
	 * Held by reference and read by getCount and getView on every call, so it must not be null.
	 */
	private ArrayList<CarportInfo> mDealerList;

	public UpdateMilesAdapter(Context context,
			ArrayList<CarportInfo> dealerList) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mDealerList = dealerList;
	}

	/**
	 * Only swaps the reference; the ListView shows the new list once notifyDataSetChanged is
	 * called.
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
		// Returns the boxed position, not the CarportInfo, so callers must index the list
		// themselves.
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

			convertView = mInflater.inflate(R.layout.update_miles_item, null);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txtDisplayName);
			holder.llVehicleItems = (LinearLayout) convertView
					.findViewById(R.id.llVehicleItems);

			// The holder is stored as the row's tag so that the else branch can recover it from a
			// recycled row.
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView.
			holder = (ViewHolder) convertView.getTag();
		}

		final CarportInfo carportInfo = mDealerList.get(position);
		holder.txtName.setText(carportInfo.getName());

		// A recycled row still holds the previous carport's vehicle views, so they are cleared
		// before the new ones are added.
		holder.llVehicleItems.removeAllViews();
		// count is the vehicle's index, used to put a gray 2-pixel separator only between
		// vehicles: 3 vehicles give 3 item views and 2 separators, and an empty vehicle list
		// leaves the container empty.
		int count = 0;
		int listSize = carportInfo.getListVehicle().size();
		for (final VehicleInfo vehicleInfo : carportInfo.getListVehicle()) {
			View view = mInflater.inflate(R.layout.update_miles_item_sub, null);

			ImageView imgCarThumbnail = (ImageView) view
					.findViewById(R.id.imgCarThumbnail);
			TextView txtYear = (TextView) view.findViewById(R.id.txtYear);
			TextView txtName = (TextView) view.findViewById(R.id.txtName);
			TextView txtBrand = (TextView) view.findViewById(R.id.txtBrand);

			final TextView lblMileage = (TextView) view
					.findViewById(R.id.lblMileage);
			Button btnUpdateMileage = (Button) view
					.findViewById(R.id.btnUpdateMileage);

			final TextView lblAnnualMileage = (TextView) view
					.findViewById(R.id.lblAnnualMileage);
			Button btnUpdateAnnualMileage = (Button) view
					.findViewById(R.id.btnUpdateAnnualMileage);
			

			txtYear.setText(String.valueOf(vehicleInfo.getYear()));
			txtName.setText(vehicleInfo.getName());
			txtBrand.setText(vehicleInfo.getBrand());

			lblMileage.setText(vehicleInfo.getCurrentMileage());
			// Each listener captures this vehicle and this row's label, so the dialog edits
			// exactly the vehicle drawn here.
			btnUpdateMileage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					updateMileageDialog(vehicleInfo,  lblMileage);

				}
			});

			lblAnnualMileage.setText(vehicleInfo.getAnnualMileage());
			btnUpdateAnnualMileage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					updateAnnualMileageDialog(vehicleInfo,  lblAnnualMileage);
				}
			});
			
			
			final String imagePath = vehicleInfo.getVehicleIcon();
			imgCarThumbnail.setTag(imagePath);
			ImageLoader.getInstance(mContext).displayImage(imagePath,
					imgCarThumbnail, null);

			holder.llVehicleItems.addView(view);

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
		LinearLayout llVehicleItems;
	}

	/**
	 * Shows a numeric input prefilled with the current mileage. On Update, a non-empty value is
	 * stored in vehicleInfo, posted in the background, and shown in lblMileage at once; a failed
	 * post puts the saved value back.
	 */
	public void updateMileageDialog(final VehicleInfo vehicleInfo,  final TextView lblMileage) {
		LinearLayout mileageHolder = new LinearLayout(mContext);
		mileageHolder.setGravity(Gravity.CENTER);
		final EditText editMileage = new EditText(mContext);
		editMileage.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		editMileage.setGravity(Gravity.LEFT);
		editMileage.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		editMileage.setMaxLines(1);

		// The field starts with the stored value, so pressing Update without edits posts the same
		// value again.
		editMileage.setText(vehicleInfo.getCurrentMileage());
		editMileage.setHint("Mileage");
		mileageHolder.addView(editMileage);

		android.app.AlertDialog.Builder mileageBuilder = new android.app.AlertDialog.Builder(
				mContext);
		mileageBuilder.setView(mileageHolder);

		mileageBuilder.setTitle("Update Current Mileage");
		mileageBuilder.setPositiveButton("Update",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Blank input leaves the model and the label untouched and only shows a
						// toast; the dialog closes either way, as builder buttons dismiss it.
						if (editMileage.getText().toString() == null
								|| editMileage.getText().toString().equals("")) {
							Toast.makeText(mContext, "Please enter value!",
									Toast.LENGTH_SHORT).show();
						} else {
							// The old value is captured before the model changes, so the task can
							// put it back if the post fails.
							String savedMileage = vehicleInfo.getCurrentMileage();
							vehicleInfo.setCurrentMileage(editMileage.getText().toString());
							// The task's result arrives later on the UI thread, so the label shows
							// the new value first, and any rollback replaces it through
							// notifyDataSetChanged.
							new UpdateCurrentMillage(savedMileage)
									.execute(vehicleInfo);

							lblMileage.setText(editMileage
									.getText().toString());
						}
					}
				});
		mileageBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}

				});
		mileageBuilder.show();
	}

	/**
	 * Same flow as updateMileageDialog, but for the annual figure: it edits getAnnualMileage,
	 * posts through UpdateAnnualMillage and, on failure, rolls back only that field.
	 */
	public void updateAnnualMileageDialog(final VehicleInfo vehicleInfo,  final TextView lblAnnualMileage) {
		LinearLayout mileageHolder = new LinearLayout(mContext);
		mileageHolder.setGravity(Gravity.CENTER);
		final EditText editMileage = new EditText(mContext);
		editMileage.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		editMileage.setGravity(Gravity.LEFT);
		editMileage.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		editMileage.setMaxLines(1);

		editMileage.setText(vehicleInfo.getAnnualMileage());
		editMileage.setHint("Annual Mileage");
		mileageHolder.addView(editMileage);

		android.app.AlertDialog.Builder mileageBuilder = new android.app.AlertDialog.Builder(
				mContext);
		mileageBuilder.setView(mileageHolder);

		mileageBuilder.setTitle("Update Annual Mileage");
		mileageBuilder.setPositiveButton("Update",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (editMileage.getText().toString() == null
								|| editMileage.getText().toString().equals("")) {
							Toast.makeText(mContext, "Please enter value!",
									Toast.LENGTH_SHORT).show();
						} else {
							// Saved before the model is overwritten, for the same rollback as in
							// the current-mileage dialog.
							String savedAnnualMileage = vehicleInfo.getAnnualMileage();
							vehicleInfo.setAnnualMileage(editMileage.getText().toString());
							new UpdateAnnualMillage(savedAnnualMileage)
									.execute(vehicleInfo);

							lblAnnualMileage.setText(editMileage
									.getText().toString());
						}
					}
				});
		mileageBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}

				});
		mileageBuilder.show();
	}

	/**
	 * Posts one vehicle's annual mileage. execute must receive at least one VehicleInfo; only the
	 * first is used, and its reference is kept so that the rollback hits the same object the
	 * dialog changed.
	 */
	private class UpdateAnnualMillage extends
			AsyncTask<VehicleInfo, Void, Void> {
		private final String mSavedAnnualMileage;
		private VehicleInfo mVehicleInfo;
		/**
		 * Stays null when the post throws, which onPostExecute treats as failure.
		 */
		private SimpleXmlObject mResult;

		UpdateAnnualMillage(String savedAnnualMileage) {
			mSavedAnnualMileage = savedAnnualMileage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null result gets a fixed message, and a result that is not a success shows the
			// server's error message. On success only a message is shown, because the model and
			// label already hold the new value.
			if (mResult == null || !mResult.isSuccess()) {
				mVehicleInfo.setAnnualMileage(mSavedAnnualMileage);
				// Makes getView rebuild every row from the models, so the label set by the dialog
				// is replaced by the restored value.
				notifyDataSetChanged();
				AlertHelper.showWarningMessageAlert(mContext, mResult != null ? mResult.getErrorMessage()
						: "Annual Mileage could not be updated.");
				return;
			}
			AlertHelper.showMessageAlert(mContext, "Message",
					"Annual Mileage update is successful.");
			
		}

		@Override
		protected Void doInBackground(VehicleInfo... params) {
			// The post runs while holding the adapter Context's monitor, so this task and
			// UpdateCurrentMillage from this adapter never post at the same time.
			synchronized (mContext) {
				try {

					mVehicleInfo = params[0];
					ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
					bodyParams.add(new BasicNameValuePair("VehicleId", params[0].getVehicleId()));
					// The body carries the vehicle id and the annual mileage as text fields; the
					// empty list is passed as the other parameter set.
					bodyParams.add(new BasicNameValuePair("AnnualMileage", params[0].getAnnualMileage().toString()));
					
			        BaseSimpleService service = new BaseSimpleService();
			        mResult = service.parseSingleObjectPost(
			                "https://dealer-api.example/webservices/user_update_annual_mileage.php",
			                new ArrayList<NameValuePair>(), bodyParams);

				} catch (Exception e) {
					// The failure reaches the user from onPostExecute, as no result was set.
					e.printStackTrace();
				} 
			}
			return null;
		}
	}
	
	/**
	 * Mirror of UpdateAnnualMillage for the current mileage, sent as the Mileage field to the
	 * mileage endpoint, with the same null-or-failure rollback.
	 */
	private class UpdateCurrentMillage extends
			AsyncTask<VehicleInfo, Void, Void> {
		private final String mSavedMileage;
		private VehicleInfo mVehicleInfo;
		private SimpleXmlObject mResult;

		UpdateCurrentMillage(String savedMileage) {
			mSavedMileage = savedMileage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mResult == null || !mResult.isSuccess()) {
				// Restores only the current mileage; the annual value on the same vehicle is left
				// as it is.
				mVehicleInfo.setCurrentMileage(mSavedMileage);
				notifyDataSetChanged();
				AlertHelper.showWarningMessageAlert(mContext, mResult != null ? mResult.getErrorMessage()
						: "Current Mileage could not be updated.");
				return;
			}
			AlertHelper.showMessageAlert(mContext, "Message",
					"Current Mileage update is successful.");
		}

		@Override
		protected Void doInBackground(VehicleInfo... params) {

			synchronized (mContext) {
				try {
					
					mVehicleInfo = params[0];
					ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
					bodyParams.add(new BasicNameValuePair("VehicleId", params[0].getVehicleId()));
					bodyParams.add(new BasicNameValuePair("Mileage", params[0].getCurrentMileage().toString()));
					
			        BaseSimpleService service = new BaseSimpleService();
			        // Runs the network call on the worker thread; mResult is read afterwards in
			        // onPostExecute on the UI thread.
			        mResult = service.parseSingleObjectPost(
			                "https://dealer-api.example/webservices/user_update_mileage.php",
			                new ArrayList<NameValuePair>(), bodyParams);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}
}
