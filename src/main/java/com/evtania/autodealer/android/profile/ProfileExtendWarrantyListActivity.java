/*
 * Lists the logged-in user's extended warranty records. setView connects an adapter to a list that
 * starts empty. Each resumeUI starts GetData, which posts the user id to the warranty web service
 * and replaces mWarrantyProfiles with the parsed list. Back on the UI thread, it hands that list
 * to the adapter and redraws. Item clicks go to an empty method, so selecting a row has no effect.
 */
package com.evtania.autodealer.android.profile;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.adapter.ProfileExtendWarrantyListAdapter;
import com.evtania.autodealer.android.object.WarrantyProfileListXmlResult;
import com.evtania.autodealer.android.object.WarrantyProfileXmlResult;
import com.evtania.autodealer.android.service.BaseGetWarrantyProfileService;
import com.evtania.autodealer.android.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProfileExtendWarrantyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = ProfileExtendWarrantyListActivity.class.getSimpleName();
	
	private ListView mVehicleList;
	private ProfileExtendWarrantyListAdapter mProfileExtendWarrantyListAdapter;
	/**
	 * Starts empty so the adapter and the lock in GetData have an object to use. GetData swaps in
	 * a new list object, which is why onPostExecute passes the list to the adapter again with
	 * setData.
	 */
	private ArrayList<WarrantyProfileXmlResult> mWarrantyProfiles;
	
	@Override
	public void setView() {
		setContentView(R.layout.profile_extend_warranty_list_activity);
		
		mVehicleList = (ListView) findViewById(R.id.lvVehicle);
		mWarrantyProfiles = new ArrayList<WarrantyProfileXmlResult>();
		mProfileExtendWarrantyListAdapter = new ProfileExtendWarrantyListAdapter(this, mWarrantyProfiles);
		
		mVehicleList.setAdapter(mProfileExtendWarrantyListAdapter);
		mVehicleList.setOnItemClickListener(this);
	}

	@Override
	public void resumeUI() {
		Log.i(TAG, "resumeUI");
		
		new GetData().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/**********************************************************************
	 * Get warranty list information
	 */
	private class GetData extends AsyncTask<Void, Void, Void> {
		private boolean mFailed;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = ProgressDialog.show(ProfileExtendWarrantyListActivity.this, "", "Loading...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progDlg != null && progDlg.isShowing()) {
				progDlg.dismiss();
			}
			// A failure still reaches setData below. Because mWarrantyProfiles was not replaced,
			// the rows shown before stay in place.
			if (mFailed) {
				Utils.showConnectionProblem(ProfileExtendWarrantyListActivity.this);
			}

			mProfileExtendWarrantyListAdapter.setData(mWarrantyProfiles);			
			mProfileExtendWarrantyListAdapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(Void... params) {
			synchronized (mWarrantyProfiles) {
				try {

					BaseGetWarrantyProfileService warrantyService = new BaseGetWarrantyProfileService();

					ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
					// Login.userId is sent as the single UserId pair in the body list; the other
					// list passed to parseSingleObjectPost is empty.
					bodyParams.add(new BasicNameValuePair("UserId", Login.userId));

					WarrantyProfileListXmlResult warrantyProfileListXmlResult = warrantyService
							.parseSingleObjectPost("https://api.example/webservices/user_get_warranty_by_user_id.php",
									new ArrayList<NameValuePair>(), bodyParams);
					
					// This log call uses the result, so a null result or a null list throws here
					// and is caught as a failure before mWarrantyProfiles is changed.
					Log.d(TAG, "warrantyProfileListXmlResult.getListDealer().size():" + warrantyProfileListXmlResult.getListDealer().size());
					
					// The cast needs getListDealer to return an ArrayList at runtime. Any other
					// list type throws ClassCastException, which the catch below records as a
					// failure.
					mWarrantyProfiles = (ArrayList<WarrantyProfileXmlResult>)warrantyProfileListXmlResult.getListDealer();
				} catch (Exception e) {
					e.printStackTrace();
					mFailed = true;
				}
			}

			return null;
		}
	}
}
