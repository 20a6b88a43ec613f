/*
 * Lists the user's carports through an UpdateMilesAdapter. setView builds the adapter over an
 * empty list. Each resumeUI call starts a GetData task, which posts Login.userId as UserId to a
 * remote service in the background and then, on the UI thread, hands the parsed carport list to
 * the adapter. A failed request shows a connection-problem message and leaves the previous list in
 * place.
 */
package com.evtania.autodealer.android.glovebox;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ListView;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.adapter.UpdateMilesAdapter;
import com.evtania.autodealer.android.object.CarportInfo;
import com.evtania.autodealer.android.object.VehicleListXmlResult;
import com.evtania.autodealer.android.service.BaseGetCarportListService;
import com.evtania.autodealer.android.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateMilesActivity extends BaseActivity{
	
	private UpdateMilesAdapter mUpdateMilesAdapter;
	
	/**
	 * Replaced rather than filled by each fetch, so the adapter only sees new data through setData
	 * in onPostExecute.
	 */
	ArrayList<CarportInfo> mDealerList=new ArrayList<CarportInfo>();
	
	@Override
	public void setView() {
		setContentView(R.layout.update_miles_activity);
		
		ListView lvUpdateMiles=(ListView) findViewById(R.id.lvDealer);
		
		mDealerList=new ArrayList<CarportInfo>();
		mUpdateMilesAdapter=new UpdateMilesAdapter(this, mDealerList);
		lvUpdateMiles.setAdapter(mUpdateMilesAdapter);
	}
	
	@Override
	public void resumeUI() {
		new GetData().execute();
	}
	
	private class GetData extends AsyncTask<Void, Void, Void>{
		private boolean mFailed;
		
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = ProgressDialog.show(UpdateMilesActivity.this, "", "Loading...", true);
		};
		
		/**
		 * Runs whether or not the fetch failed. On failure mDealerList still holds the previous or
		 * empty list, so the adapter is refreshed with unchanged data.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progDlg != null && progDlg.isShowing()) {
				progDlg.dismiss();
			}
			if (mFailed) {
				Utils.showConnectionProblem(UpdateMilesActivity.this);
			}
			
			mUpdateMilesAdapter.setData(mDealerList);
			mUpdateMilesAdapter.notifyDataSetChanged();
		};
		
		@Override
		protected Void doInBackground(Void... params) {
			synchronized (mDealerList) {
				try{
					BaseGetCarportListService service=new BaseGetCarportListService();
					
					ArrayList<NameValuePair>bodyParams=new ArrayList<NameValuePair>();
					bodyParams.add(new BasicNameValuePair("UserId", Login.userId));
					VehicleListXmlResult result= service.parseSingleObjectPost("https://service.example/webservices/user_get_vehicle.php", new ArrayList<NameValuePair>(), bodyParams);
					
					// The cast assumes getListCarport returns an ArrayList. Any exception here or
					// in the call above lands in the catch and sets mFailed.
					mDealerList=(ArrayList<CarportInfo>) result.getListCarport();
					
				}catch (Exception e) {
					e.printStackTrace();
					mFailed = true;
				}
				return null;
			}
		}
		
	}
}
