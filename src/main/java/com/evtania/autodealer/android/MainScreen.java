/*
 * Home screen that settles which vehicle is active, fetches that vehicle's dealer details off the
 * UI thread, then brands the home tiles and turns the sales and service tiles on or off to match.
 * onCreate wires the tiles and their click handlers, resolves vehicleId, then starts
 * DealerInfoExecution. That task's background step calls loadDealerInfo, and its completion calls
 * buildInfo. The dealer result and dealer id live in static fields, so they are shared beyond this
 * instance.
 */
package com.evtania.autodealer.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.evtania.autodealer.android.carport.CarportGeneralActivity;
import com.evtania.autodealer.android.glovebox.GloveBox;
import com.evtania.autodealer.android.object.DealerXmlResult;
import com.evtania.autodealer.android.profile.ProfileRoadsideAssistanceListActivity;
import com.evtania.autodealer.android.salespage.SaleScreen;
import com.evtania.autodealer.android.service.BaseGetDealerService;
import com.evtania.autodealer.android.servicepages.ScheduleAppointment;
import com.evtania.autodealer.android.servicepages.ServicesScreen;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainScreen extends BaseActivity {
	private ImageView imgSales;
	private ImageView imgServices;
	private ImageView imgCarport;
	private ImageView imgRoadside;
	private ImageView imgGloveBox;
	private ImageView imgSchedule;
	private ImageView imgAssistant;

	private String vehicleId;

	private ProgressDialog progDlg;

	private ImageView imgSaleIcon;
	private ImageView imgServiceIcon;

	private FrameLayout banner;
	
	public static String dealerId;
	
	public static final String VEHICLE_ID = "vehicle_id";
	
	public MainScreen() {
		super();
		vehicleId = Login.vehicleId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initAction();
		
		// An id passed in the intent wins and is written back to Login.vehicleId so the shared
		// value follows it. With no extra, the id last stored in Login is used, which is the same
		// value the constructor already copied.
		vehicleId = getIntent().getStringExtra(VEHICLE_ID);
		if(vehicleId != null)
			Login.vehicleId = vehicleId;
		else
			vehicleId = Login.vehicleId;
		
		new DealerInfoExecution().execute();
	}

	/**
	 * Must run after setView has installed the home layout; otherwise findViewById returns null
	 * and every later call on these fields fails.
	 */
	private void initUI() {
		banner = (FrameLayout) findViewById(R.id.banner);
		imgSales = (ImageView) findViewById(R.id.imgSales);
		imgServices = (ImageView) findViewById(R.id.imgServices);
		imgSaleIcon = (ImageView) findViewById(R.id.imgSaleIcon);
		imgServiceIcon = (ImageView) findViewById(R.id.imgServiceIcon);
		
		imgCarport = (ImageView) findViewById(R.id.imgCarport);
		imgRoadside = (ImageView) findViewById(R.id.imgRoadside);
		imgGloveBox = (ImageView) findViewById(R.id.imgGloveBox);
		imgSchedule = (ImageView) findViewById(R.id.imgSchedule);
		imgAssistant = (ImageView) findViewById(R.id.imgAssistant);
		Log.i("SERVICEIN","SSSSSSSSSS");
	}

	/**
	 * Each tile opens its own screen with a plain intent carrying no extras. Setting a click
	 * listener also makes a view clickable, which buildInfo may later switch off for the sales and
	 * service tiles.
	 */
	private void initAction() {
		imgSales.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				Intent saleIntent = new Intent(MainScreen.this,SaleScreen.class);
				startActivity(saleIntent);
			}
		});

		imgServices.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				Intent servicesIntent = new Intent(MainScreen.this,ServicesScreen.class);
				startActivity(servicesIntent);

			}
			
		});		

		imgCarport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent carportIntent = new Intent(MainScreen.this,CarportGeneralActivity.class);
				startActivity(carportIntent);
			}
		});

		imgRoadside.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent roadsideIntent = new Intent(MainScreen.this, ProfileRoadsideAssistanceListActivity.class);
				startActivity(roadsideIntent);
			}
		});

		imgGloveBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gloveBoxIntent = new Intent(MainScreen.this,GloveBox.class);
				startActivity(gloveBoxIntent);
			}
		});

		imgAssistant.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent assistantIntent = new Intent(MainScreen.this,MyAssistant.class);
				startActivity(assistantIntent);
			}
		});

		imgSchedule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent scheduleIntent = new Intent(MainScreen.this,ScheduleAppointment.class);
				startActivity(scheduleIntent);
			}
		});
	}

	@Override
	public void setView() {
		setContentView(R.layout.home);
	}
	
	/**
	 * Runs on the UI thread after a successful fetch and assumes dealerInfo is non-null. The
	 * banner is restyled only when both the banner reference and its image are present; otherwise
	 * the layout's own background stays.
	 */
	private void buildInfo() {
		if(dealerInfo.getLogoBanner() != null && dealerInfo.getLogoImage() != null)
			banner.setBackgroundDrawable(dealerInfo.getLogoImage());
		
		// Each main tile first gets its standard background. If the dealer supplies both an icon
		// reference and its image, the image goes on the separate icon view; if not, the tile's
		// own background is swapped for a default one.
		imgSales.setBackgroundResource(R.drawable.home_sale);
		if(dealerInfo.getSalesIcon() != null && dealerInfo.getSalesIconImage() != null)
			imgSaleIcon.setBackgroundDrawable(dealerInfo.getSalesIconImage());
		else 
			imgSales.setBackgroundResource(R.drawable.default_sales);
		// Clickability follows the dealer's sales flag, so an inactive sales feature leaves the
		// tile visible but ignoring taps.
		if(dealerInfo.isSaleActive())
			imgSales.setClickable(true);
		else 
			imgSales.setClickable(false);
		
		imgServices.setBackgroundResource(R.drawable.home_service);
		if(dealerInfo.getServiceIcon() != null && dealerInfo.getServiceIconImage() != null)
			imgServiceIcon.setBackgroundDrawable(dealerInfo.getServiceIconImage());
		else
			imgServices.setBackgroundResource(R.drawable.default_service);
		if(dealerInfo.isServiceActive())
			imgServices.setClickable(true);
		else 
			imgServices.setClickable(false);
	}
		
	/**
	 * Last fetched dealer result, shared statically; it is null until a fetch returns and is
	 * overwritten by every fetch, even one that yields null.
	 */
	public static DealerXmlResult dealerInfo;
	
	/**
	 * Posts the vehicle id as a VehicleId form pair, with an empty first parameter list. Whatever
	 * the service returns, null included, goes straight into the static dealerInfo.
	 */
	private void loadDealerInfo() {
			BaseGetDealerService service = new BaseGetDealerService();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("VehicleId", vehicleId));
			dealerInfo = service.parseSingleObjectPost("https://dealerportal.example/webservices/user_dealer_info.php", new ArrayList<NameValuePair>(), params);
	}

	private class DealerInfoExecution extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progDlg == null || !progDlg.isShowing())
				progDlg = ProgressDialog.show(MainScreen.this, "", "loading...", true);
		}

		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			if(progDlg != null && progDlg.isShowing()){
				progDlg.dismiss();
			}
			
			// A null result is dropped without any message. A result whose success flag is false
			// has its error text shown as a long toast. Only a successful result records the
			// dealer id and restyles the tiles.
			boolean getSuccess = dealerInfo != null;
			
			if(getSuccess && dealerInfo.isSuccess()) {
				dealerId = dealerInfo.getDealerId();
				buildInfo();
			} else if(getSuccess){
				Toast msg = Toast.makeText(MainScreen.this, dealerInfo.getErrorMessage(), Toast.LENGTH_LONG);
				msg.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Locks on the activity so two runs of this task on one instance do not fetch at the
			// same time.
			synchronized (MainScreen.this) {
				MainScreen.this.loadDealerInfo();
				return null;
			}
		}
	}
}
