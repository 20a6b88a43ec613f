/*
 * Lets the user tick services for one vehicle and hands the ticked names and ids back to the
 * calling activity. onCreate reads the earlier selection and the vehicle id from the intent, binds
 * ServiceAdapter to an empty list, and starts SearchData, which posts the vehicle id off the UI
 * thread and, in onPostExecute, turns the returned items into ServiceItems pre-ticked from
 * selectedIds. listService is shared by the adapter, the tap handler and both builders; a tap
 * toggles one item's flag. Done returns the joined names and ids, while Back returns the strings
 * the screen was opened with.
 */
package com.evtania.autodealer.android.servicepages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.ServiceListXmlResult;
import com.evtania.autodealer.android.object.SimpleListItem;
import com.evtania.autodealer.android.service.BaseServiceListService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceList extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = ServiceList.class.getName();
	/**
	 * Result code used by both Done and Back, so the caller cannot tell them apart by code alone;
	 * only the extras differ.
	 */
	public static final int SELECTED_SERVICE_RESULT =1;
	
	/**
	 * Extra keys: the name extra holds display values joined with ",", the id extra holds ids
	 * joined with "@$%".
	 */
	public static final String SELECTED_SERVICE_NAME ="selectedServiceName";
		
	public static final String SELECTED_SERVICE_ID ="selectedServiceId";
	
	private Button btnDone;
	private ServiceAdapter serviceAdapter;
	private List<ServiceItem> listService;
	private ServiceItem selectedItem; 
	private ListView serviceListView;
	private ProgressDialog progDlg;
	private ServiceListXmlResult xmlResult;
	private String selectedValue;
	private String selectedIds;
	private String vehicleId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		
		btnDone=(Button)findViewById(R.id.btnDone);
		serviceListView =(ListView)findViewById(R.id.lvServices);
		serviceListView.setOnItemClickListener(this);
		// selectedIds must be non-null once a successful result arrives, because
		// convertToListService calls split on it directly.
		selectedValue=getIntent().getStringExtra("selectedValue");
		selectedIds=getIntent().getStringExtra("selectedIds");
		vehicleId=getIntent().getStringExtra("vehicleId");
		
		// Starts empty so the adapter has a list before the fetch ends; getCount returns 0 until
		// then.
		listService = new ArrayList<ServiceItem>();

		serviceAdapter = new ServiceAdapter(ServiceList.this, listService);
		serviceListView.setAdapter(serviceAdapter);
		
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent scheduleIntent =new Intent();

				scheduleIntent.putExtra(SELECTED_SERVICE_NAME, buildSelectedValue());				
				scheduleIntent.putExtra(SELECTED_SERVICE_ID, buildSelectedIds());
				setResult(SELECTED_SERVICE_RESULT,scheduleIntent);
				finish();				
			}
		});
		
		// Started last, so the adapter and listeners are in place before onPostExecute fills the
		// list.
		SearchData task = new SearchData();
		task.execute();
		
		
	}
	/**
	 * 
	 *@Description: get selected Items from list.
	 * 
	 */
	private String buildSelectedValue()
	{
		// Appends each ticked, trimmed name plus ",", for example " Oil " and "Tires" give
		// "Oil,Tires,"; nothing ticked gives "".
		StringBuilder result = new StringBuilder();
		for(ServiceItem service: listService)
		{
			if(service.isSelected())
			{
				result.append(service.getDisplayValue().trim()+",");
			}
		}
		
		if(result.toString().length()>0)
		{
			// Drops the one trailing comma, so "Oil,Tires," becomes "Oil,Tires".
			result=result.replace(result.length()-1, result.length(), "");
			
		}
		
		return result.toString();		
	}
	
	/**
	 * 
	 *@Description: get Ids of selected Items from list.
	 * 
	 */
	private String buildSelectedIds()
	{
		StringBuilder result = new StringBuilder();
		for(ServiceItem service: listService)
		{
			if(service.isSelected())
			{
				result.append(service.getId().trim()+"@$%");
			}
		}
		
		if(result.toString().length()>0)
		{
			// The separator is three characters, so three are cut: ids "12" and "7" build
			// "12@$%7@$%" and return "12@$%7".
			result=result.replace(result.length()-3, result.length(), "");
			
		}
		return result.toString();
	}
	
	private class SearchData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// The last argument makes the dialog indeterminate; it stays up until onPostExecute
			// dismisses it.
			progDlg = ProgressDialog.show(ServiceList.this, "", "loading...",
					true);
		}

		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			if (progDlg != null && progDlg.isShowing()) {
				progDlg.dismiss();
			}

			// Three outcomes: success fills the list, a failed result shows its error message, and
			// a null result shows "No service found".
			if (xmlResult != null && xmlResult.isSuccess()) {
				// This replaces the list object, so setListItem is needed to keep the adapter and
				// onItemClick reading the same list.
				listService=convertToListService(xmlResult.getListServices());
				serviceAdapter.setListItem(listService);
				serviceAdapter.notifyDataSetChanged();
				
			} else if (xmlResult != null && !xmlResult.isSuccess()) {
				Toast msg = Toast.makeText(ServiceList.this,
						xmlResult.getErrorMessage(), Toast.LENGTH_LONG);
				msg.show();
			}else
			{
				Toast msg = Toast.makeText(ServiceList.this,
						"No service found", Toast.LENGTH_LONG);
				msg.show();
			}

		}
		
		
		
		private List<ServiceItem> convertToListService(List<SimpleListItem> listServices) {
			 
			List<ServiceItem> result = new ArrayList<ServiceItem>();
			// Pre-ticks the items whose id appears in selectedIds, split on the "@$%" (escaped) it joins with.
			String[] ids=selectedIds.split("@\\$%");
			for (SimpleListItem oldItem : listServices) {

				ServiceItem item = new ServiceItem();
				item.setDisplayValue(oldItem.getDisplayValue());
				item.setId(oldItem.getId());
				// Only the split entries are trimmed in isExistedValue; the item id is compared as
				// received.
				item.setSelected(isExistedValue(item.getId(), ids));
				result.add(item);
			}
			return result;
		}
		/**
		 * 
		 *@Description: check id exists in list.
		 * 
		 */
		private boolean isExistedValue(String id, String[] ids)
		{
			boolean result=false;
			// Checks every entry with no early exit; "12@$%7" splits to ["12","7"], so id "7" is
			// ticked.
			for(String idValue: ids)
			{
				if(idValue.trim().equals(id))
				{
					result=true;
				}
			} 
			return result;
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// Holds the activity's lock for the whole post.
			synchronized (ServiceList.this) {

				BaseServiceListService serviceListService = new BaseServiceListService();
				// Sends no headers and one body parameter; the result lands in xmlResult, which
				// onPostExecute reads on the UI thread.
				xmlResult = serviceListService.parseSingleObjectPost(
						"https://dealerapp.example/webservices/user_get_service.php",
						new ArrayList<NameValuePair>(),buildParam());

				return null;
			}
			
		}

		private ArrayList<NameValuePair> buildParam(){

			ArrayList<NameValuePair> result = new ArrayList<NameValuePair>();
			
			result.add(new BasicNameValuePair("VehicleId", vehicleId));
			return result;
			
		}
	}

	@Override
	public void onBackPressed() {		
		// Returns the extras the screen was opened with, so ticks changed here are dropped.
		Intent resultIntent =new Intent();
		resultIntent.putExtra(SELECTED_SERVICE_NAME, selectedValue);				
		resultIntent.putExtra(SELECTED_SERVICE_ID, selectedIds);
		setResult(SELECTED_SERVICE_RESULT,resultIntent);
		finish();
	}
		
	private class ServiceAdapter extends BaseAdapter {
		private int mSelectedPos = -1;
		private int mUnselectedPos = -1;

		private Activity currentActivity;
		private List<ServiceItem> listItem;

		public ServiceAdapter(Activity activity, List<ServiceItem> listItems) {
			currentActivity = activity;
			listItem = listItems;
		}

		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			mSelectedPos = position;
			mUnselectedPos = -1;
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return mSelectedPos;
		}

		public void setUnSelectedPosition(int position) {
			mUnselectedPos = position;
			mSelectedPos = -1;
			notifyDataSetChanged();
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored as the view's tag. INVISIBLE keeps
		 * the check icon's space, so text stays aligned whether or not a row is ticked.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater li = (LayoutInflater) currentActivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = li.inflate(R.layout.general_list_item, null);

				holder.txtName = (TextView) convertView
						.findViewById(R.id.txtDisplayName);
				holder.imgChecked = (ImageView) convertView
						.findViewById(R.id.imgSelect);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ServiceItem item = listItem.get(position);
			if (item.isSelected()) {
				holder.imgChecked.setVisibility(View.VISIBLE);
			} else {
				holder.imgChecked.setVisibility(View.INVISIBLE);
			}

			holder.txtName.setText(item.getDisplayValue());

			// Set font size base on device size
			DisplayMetrics dm = new DisplayMetrics();
			currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Screens at least 768 pixels wide get 18dip text; narrower screens keep the layout's
			// size.
			if (dm.widthPixels >= 768) {
			  // Tablet
			  holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			}
					
			return convertView;
		}

		class ViewHolder {
			TextView txtName;
			ImageView imgChecked;
		}

		public void setListItem(List<ServiceItem> listItem) {
			this.listItem = listItem;
		}
	}

	@Override
	public void setView() {

		setContentView(R.layout.service_list);

	}
	

	/**
	 * setSelectedPosition already redraws before the flag changes, so the notifyDataSetChanged
	 * after the toggle is what shows the new tick.
	 */
	public void onItemClick(AdapterView<?> arg0, 
			                View view, int position, long id) {

		Log.d(TAG, "onItemClick");
		serviceAdapter.setSelectedPosition(position);

		selectedItem=listService.get(position) ;
		if(selectedItem.isSelected())
		{
			selectedItem.setSelected(false);
		}else
		{
			selectedItem.setSelected(true);
		}

		serviceAdapter.notifyDataSetChanged();

	}
	
	/**
	 * One row's data; isSelected is the flag the builders read when Done is pressed.
	 */
	private class ServiceItem implements Serializable  {
		
		private static final long serialVersionUID = -1099120992545649794L;
		private String id;
		private String displayValue;
		private boolean isSelected;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getDisplayValue() {
			return displayValue;
		}
		public void setDisplayValue(String displayValue) {
			this.displayValue = displayValue;
		}
		public boolean isSelected() {
			return isSelected;
		}
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
		
		
	}
}
