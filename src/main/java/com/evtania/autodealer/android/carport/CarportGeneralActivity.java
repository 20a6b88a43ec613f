/*
 * Shows the logged-in user's vehicles in a list. setView binds the adapter to an empty list. Each
 * resumeUI starts GetData, which posts UserId in the background and replaces mDealerList with the
 * returned list. onPostExecute hands that list to the adapter and refreshes it, and on failure it
 * also shows a connection-problem notice.
 */
package com.evtania.autodealer.android.carport;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ListView;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.adapter.CarportGeneralAdapter;
import com.evtania.autodealer.android.object.CarportInfo;
import com.evtania.autodealer.android.object.VehicleListXmlResult;
import com.evtania.autodealer.android.service.BaseGetCarportListService;
import com.evtania.autodealer.android.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CarportGeneralActivity extends BaseActivity{

	ArrayList<CarportInfo> mDealerList = new ArrayList<CarportInfo>();
	private CarportGeneralAdapter mCarportGeneralAdapter;

	@Override
	public void setView() {
		setContentView(R.layout.carport_general_activity);

		ListView listView = (ListView) findViewById(R.id.lvDealer);
		// The adapter gets this empty instance first; later lists reach it through setData,
		// because GetData replaces the field instead of filling it.
		mDealerList = new ArrayList<CarportInfo>();
		mCarportGeneralAdapter = new CarportGeneralAdapter(this, mDealerList);
		listView.setAdapter(mCarportGeneralAdapter);
	}

	@Override
	public void resumeUI() {
		// Reloads on every resume, so a vehicle just added in AddVehicleActivity shows up when
		// returning here.
		new GetData().execute();
	}

	private class GetData extends AsyncTask<Void, Void, Void> {
		/**
		 * Set when the background request throws; the adapter is still refreshed with whatever
		 * mDealerList currently holds.
		 */
		private boolean mFailed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = ProgressDialog.show(CarportGeneralActivity.this, "",
					"Loading...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progDlg != null && progDlg.isShowing()) {
				progDlg.dismiss();
			}
			if (mFailed) {
				Utils.showConnectionProblem(CarportGeneralActivity.this);
			}

			mCarportGeneralAdapter.setData(mDealerList);
			mCarportGeneralAdapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(Void... params) {
			synchronized (mDealerList) {
				try {
					BaseGetCarportListService service = new BaseGetCarportListService();
					ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
					ArrayList<NameValuePair> body = new ArrayList<NameValuePair>();

					body.add(new BasicNameValuePair("UserId", Login.userId));

					VehicleListXmlResult vehicleList = service.parseSingleObjectPost(
							"https://vehicles.example/webservices/user_get_vehicle.php",
							param, body);

					// Replaces the field with a new list object, which is why onPostExecute must
					// pass it to the adapter via setData before notifying.
					mDealerList = (ArrayList<CarportInfo>) vehicleList
							.getListCarport();
				} catch (Exception e) {
					e.printStackTrace();
					mFailed = true;
				}
			}
			return null;
		}
	}
}
