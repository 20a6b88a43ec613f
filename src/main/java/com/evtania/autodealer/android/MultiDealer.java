/*
 * Lets the user pick one of their dealers. It fetches the user's dealer list in the background,
 * fills a grid with it, and on a tap opens MainScreen for the chosen dealer's vehicle. setView
 * binds the adapter to an empty list first, and each resumeUI call reloads the list through
 * GetData. Back is blocked while no dealer has been chosen.
 */
package com.evtania.autodealer.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.evtania.autodealer.android.adapter.MultiDealerAdapter;
import com.evtania.autodealer.android.object.DealerListXmlResult;
import com.evtania.autodealer.android.object.DealerShortInfo;
import com.evtania.autodealer.android.service.BaseDealerListService;
import com.evtania.autodealer.android.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MultiDealer extends BaseActivity implements AdapterView.OnItemClickListener {
	private final static String TAG = MultiDealer.class.getSimpleName();
	
	private MultiDealerAdapter mMultiDealerAdapter;
	private DealerListXmlResult mDealerList;
	
	@Override
	public void setView() {
		setContentView(R.layout.multi_dealer);
		
		// Starts with an empty result so the grid and adapter exist before any data arrives;
		// GetData later hands the adapter the new list.
		mDealerList = new DealerListXmlResult();
		mMultiDealerAdapter = new MultiDealerAdapter(this, (ArrayList<DealerShortInfo>)mDealerList.getListDealers());
		GridView dealerGrid = (GridView)findViewById(R.id.gvDealer);
		dealerGrid.setAdapter(mMultiDealerAdapter);
		dealerGrid.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent homeIntent = new Intent(MultiDealer.this, MainScreen.class);
		homeIntent.putExtra(MainScreen.VEHICLE_ID, mDealerList.getListDealers().get(position).getVehicleId());
		// Login.listBrand is rebuilt from every dealer in the list, not just the tapped one. It
		// keeps first-seen order and skips repeats, so dealers with brands [A, B] and [B, C] give
		// [A, B, C].
		Login.listBrand = new ArrayList<String>();
		for(DealerShortInfo dealer : mDealerList.getListDealers()) {
			for(String brand : dealer.getListBrand())
				if(!Login.listBrand.contains(brand))
					Login.listBrand.add(brand);
		}
		startActivity(homeIntent);
	}
	
	@Override
	public void resumeUI() {
		new GetData().execute();
	}
	
	/**
	 * Keeps the user on this screen until a dealer has been chosen
	 */
	@Override
	public void onBackPressed() {
		// The value "-1" in Login.vehicleId marks that no dealer has been picked yet. MainScreen
		// replaces it with the chosen id once opened from here, after which back works normally.
		if("-1".equalsIgnoreCase(Login.vehicleId)) {
			Toast msg = Toast.makeText(MultiDealer.this, "Please choose a dealer to continue", Toast.LENGTH_LONG);
			msg.show();
		} else
			super.onBackPressed();
	}
	
	private class GetData extends AsyncTask<Void, Void, Void> {
		private boolean mFailed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = ProgressDialog.show(MultiDealer.this, "", "loading...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			if(progDlg != null && progDlg.isShowing()){
				progDlg.dismiss();
			}
			// After a failure the connection message is shown, and the adapter is still rebound to
			// whatever mDealerList then holds.
			if (mFailed) {
				Utils.showConnectionProblem(MultiDealer.this);
			}
			
			mMultiDealerAdapter.setData((ArrayList<DealerShortInfo>) mDealerList.getListDealers());
			mMultiDealerAdapter.notifyDataSetChanged();
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			synchronized (mDealerList) {
				try {
					ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
					nameValuePair.add(new BasicNameValuePair("UserId", Login.userId));
					
					BaseDealerListService service = new BaseDealerListService();
					// The fetch replaces mDealerList outright. Any exception, including one raised
					// while reading the new list for the log line, sets mFailed for onPostExecute.
					mDealerList = service.parseSingleObjectPost("https://dealerportal.example/webservices/user_dealer.php", new ArrayList<NameValuePair>(), nameValuePair);
					Log.d(TAG, "getListDealers:"+mDealerList.getListDealers().size());
				} catch (Exception e) {
					e.printStackTrace();
					mFailed = true;
				}
			}
			return null;
		}
	}

	@Override
	public boolean isShowMenu() {
		return false;
	}
}
