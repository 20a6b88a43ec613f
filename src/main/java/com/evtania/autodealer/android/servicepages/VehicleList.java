/*
 * Lists the vehicles of the user in Login.userId. setView inflates the layout, reads the
 * VehicleInfo passed in the intent, and binds a VehicleAdapter to an empty dealerList. resumeUI
 * then starts GetData. GetData shows a progress dialog, posts UserId to the vehicle web service on
 * a background thread, and replaces dealerList with the returned list. Back on the UI thread it
 * dismisses the dialog, reports any failure, and pushes dealerList into the adapter.
 */
package com.evtania.autodealer.android.servicepages;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ListView;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.adapter.VehicleAdapter;
import com.evtania.autodealer.android.object.CarportInfo;
import com.evtania.autodealer.android.object.VehicleInfo;
import com.evtania.autodealer.android.object.VehicleListXmlResult;
import com.evtania.autodealer.android.service.BaseGetCarportListService;
import com.evtania.autodealer.android.util.GlobalConstants;
import com.evtania.autodealer.android.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VehicleList extends BaseActivity  {
	private VehicleAdapter vehicleAdapter;
	/**
	 * The background task replaces this reference rather than adding to the list, so the adapter
	 * only sees new rows once onPostExecute passes the new list to setData.
	 */
	ArrayList<CarportInfo> dealerList = new ArrayList<CarportInfo>();
	private VehicleInfo vehicleInfo;
	@Override
	public void setView() {
		setContentView(R.layout.vehicle_list);
		ListView lvVehicles = (ListView) findViewById(R.id.lvDealer);
		dealerList = new ArrayList<CarportInfo>();
		// The caller must put a VehicleInfo under GlobalConstants.VEHICLE_OBJECT; the adapter
		// receives it together with the list.
		this.vehicleInfo = (VehicleInfo)getIntent().getSerializableExtra(GlobalConstants.VEHICLE_OBJECT);
		vehicleAdapter = new VehicleAdapter(this,dealerList,this.vehicleInfo);
		lvVehicles.setAdapter(vehicleAdapter);
	}
	
	
	@Override
	public void resumeUI() {
		// An AsyncTask instance can execute only once, so each call builds a new GetData and
		// starts a fresh fetch.
		new GetData().execute();
	}

	private class GetData extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background work completes.
		 */
		private boolean failed;

		protected void onPreExecute() {
			super.onPreExecute();
			// progDlg is not declared in this class, so it is inherited from BaseActivity. The
			// dialog is indeterminate and carries no title.
			progDlg = ProgressDialog.show(VehicleList.this, "","Loading...", true);
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progDlg != null && progDlg.isShowing()) {
				progDlg.dismiss();
			}
			// A failure still falls through to setData below, so the list keeps showing whatever
			// dealerList held before this run.
			if (failed) {
				Utils.showConnectionProblem(VehicleList.this);
			}
			vehicleAdapter.setData(dealerList);
			vehicleAdapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(Void... params) {
			synchronized (dealerList) {
				try {
					
			        BaseGetCarportListService service = new BaseGetCarportListService();			        
			        ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
			        bodyParams.add(new BasicNameValuePair("UserId", Login.userId));
			        VehicleListXmlResult result = service.parseSingleObjectPost(
			                                    "https://vehicleservice.example/webservices/user_get_vehicle.php", new ArrayList<NameValuePair>(), bodyParams);
			        // Any exception from the request, from reading the result or from this cast
			        // sets failed and leaves dealerList unchanged.
			        dealerList = (ArrayList<CarportInfo>)result.getListCarport();
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
				return null;
			}
		}

		

	}

}
