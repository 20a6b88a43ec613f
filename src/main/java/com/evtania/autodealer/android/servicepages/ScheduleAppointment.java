/*
 * Lets the user request a service appointment for one vehicle and posts the request to the
 * dealer's web service. The request carries a chosen date and time, the chosen services, a note
 * and a call-or-email contact preference. setView wires the views and listeners, then fills the
 * vehicle header from a VehicleInfo passed in the intent or, failing that, by fetching
 * Login.vehicleId in GetVehicleExecution. The fields year through minute and currentDate are kept
 * in step by displayDate and the picker dialog, and the service strings are replaced from
 * ServiceList's result. ScheduleExecution reads all of this state when the schedule button is
 * tapped and closes the screen on success.
 */
package com.evtania.autodealer.android.servicepages;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.MainScreen;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.SimpleXmlObject;
import com.evtania.autodealer.android.object.VehicleInfo;
import com.evtania.autodealer.android.object.VehicleXmlResult;
import com.evtania.autodealer.android.service.BaseGetVehicleInfoByIdService;
import com.evtania.autodealer.android.service.BaseSimpleService;
import com.evtania.autodealer.android.util.DateUtils;
import com.evtania.autodealer.android.util.FunctionUtil;
import com.evtania.autodealer.android.util.GlobalConstants;
import com.evtania.autodealer.android.util.ImageLoader;
import com.evtania.autodealer.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ScheduleAppointment extends BaseActivity {

	/**
	 * Written by GetVehicleExecution's background step and read in its onPostExecute; stays null
	 * if the fetch returns nothing.
	 */
	private VehicleXmlResult vehicleResult;
	/**
	 * Written by ScheduleExecution's background step; a null value after the request means no
	 * toast is shown at all.
	 */
	private SimpleXmlObject scheduleResult;
	private ImageView btnSchedule;
	private TextView lblCall;
	private ImageView radCall;
	private TextView lblEmail;
	private ImageView radEmail;
	private EditText txtNote;
	private TextView txtService;
	private LinearLayout viewServices;
	private EditText txtDatetime;
	private ImageView btnSelect;
	private TextView lblBrand;
	private TextView lblName;
	private TextView lblYear;
	private ImageView imgVehicle;
	private Button btnAppointment;
	
	/**
	 * True sends IsEmailMe as "1", false as "0"; starts as email, so the layout's initial radio
	 * images are expected to match that.
	 */
	private boolean isEmail = true;
	/**
	 * Comma-separated service names as returned by ServiceList; split by displayService to build
	 * one line per service.
	 */
	private String listSelectedServices = "";
	/**
	 * Comma-separated service ids, sent unchanged as the ServiceList parameter; cleared together
	 * with the names so the two never disagree.
	 */
	private String listSelectedServiceIds = "";
	private Date currentDate = null;
	/**
	 * Calendar field values, with month zero-based as Calendar returns it, so March is stored as
	 * 2.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private VehicleInfo vehicleInfo;
	private String vehicleId;
	
	@Override
	public void setView() {
		setContentView(R.layout.schedule_appointment);
		initUI();
		initAction();
		// initUI and initAction must run first, because this block writes into the labels and
		// image they look up.
		vehicleInfo = (VehicleInfo) getIntent().getSerializableExtra(GlobalConstants.VEHICLE_OBJECT);
		if (vehicleInfo != null) {
			vehicleId = vehicleInfo.getVehicleId();
			lblYear.setText(vehicleInfo.getStringYear());
			lblName.setText(vehicleInfo.getName());
			lblBrand.setText(vehicleInfo.getBrand());
			ImageLoader.getInstance(this).displayImage(vehicleInfo.getVehicleIcon(), imgVehicle, null);
		} else {
			vehicleId = Login.vehicleId;
			new GetVehicleExecution().execute();
		}
		// Seeds both currentDate and the separate fields from the same instant so the picker and
		// the submitted time start equal.
		Calendar c = Calendar.getInstance();
		currentDate = c.getTime();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		updateDisplayDate(txtDatetime,year, month, day, hour, minute);
		txtDatetime.requestFocus();
		// Resets the selection each time the view is set up, so a fresh screen never carries
		// services from an earlier one.
		listSelectedServices = "";
		listSelectedServiceIds = "";
	}
	
	private void initUI() {
		btnAppointment = (Button) findViewById(R.id.btnAppointment);
		imgVehicle = (ImageView) findViewById(R.id.imgVehicle);
		lblYear = (TextView) findViewById(R.id.lblYear);
		lblName = (TextView) findViewById(R.id.lblName);
		lblBrand = (TextView) findViewById(R.id.lblBrand);
		btnSelect = (ImageView) findViewById(R.id.btnSelect);
		txtDatetime = (EditText) findViewById(R.id.txtDatetime);
		viewServices = (LinearLayout) findViewById(R.id.viewServices);
		txtService = (TextView) findViewById(R.id.txtService);
		txtNote = (EditText) findViewById(R.id.txtNote);
		radEmail = (ImageView) findViewById(R.id.radEmail);
		lblEmail = (TextView) findViewById(R.id.lblEmail);
		radCall = (ImageView) findViewById(R.id.radCall);
		lblCall = (TextView) findViewById(R.id.lblCall);
		btnSchedule = (ImageView) findViewById(R.id.btnSchedule);
	}
	
	private void initAction() {
		btnAppointment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null or whitespace-only scheduler URL shows a toast instead of opening
				// anything.
				if (MainScreen.dealerInfo.getSchedulerUrl()==null || "".equals(MainScreen.dealerInfo.getSchedulerUrl().trim())) {
					Toast msg = Toast.makeText(ScheduleAppointment.this,"There's no schedule url found",Toast.LENGTH_LONG);
					msg.show();
				} else {
					FunctionUtil.openUrl(ScheduleAppointment.this, MainScreen.dealerInfo.getSchedulerUrl());
				}
			}
		});
		
		btnSelect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent vehicleIntent = new Intent(ScheduleAppointment.this, VehicleList.class);
				// vehicleInfo may be null here when the screen was opened without a vehicle extra.
				vehicleIntent.putExtra(GlobalConstants.VEHICLE_OBJECT, vehicleInfo);
				startActivity(vehicleIntent);
				
			}
		});
		
		txtDatetime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateTimePickerDialog dlgChooseTime = new DateTimePickerDialog(ScheduleAppointment.this);
				dlgChooseTime.show();
			}
		});
		
		viewServices.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the current names, ids and vehicle id; request code 1 is not checked on
				// return, only the result code is.
				Intent serviceIntent = new Intent(ScheduleAppointment.this, ServiceList.class);
				serviceIntent.putExtra("selectedValue", listSelectedServices);
				serviceIntent.putExtra("selectedIds", listSelectedServiceIds);
				serviceIntent.putExtra("vehicleId", vehicleId);
				startActivityForResult(serviceIntent , 1);
			}
		});
		
		// The radio image and its label share one handler, so tapping either changes the
		// preference.
		radCall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleSelectCall();
			}
		});
		
		lblCall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleSelectCall();
			}
		});
		
		radEmail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleSelectEmail();
			}
		});
		
		lblEmail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleSelectEmail();
			}
		});
		
		btnSchedule.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scheduleAppointment();
			}
		});
	}
	
	private void scheduleAppointment() {
		new ScheduleExecution().execute();
	}

	/**
	 * Only acts when the state actually changes, so repeated taps on the already-chosen option
	 * leave the images as they are.
	 */
	private void handleSelectCall() {
		if (isEmail) {
			isEmail = false;
			radCall.setBackgroundResource(R.drawable.rad_checked);
			radEmail.setBackgroundResource(R.drawable.rad_unchecked);
		}
	}
	
	private void handleSelectEmail() {
		if (!isEmail) {
			isEmail = true;
			radEmail.setBackgroundResource(R.drawable.rad_checked);
			radCall.setBackgroundResource(R.drawable.rad_unchecked);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying ServiceList.SELECTED_SERVICE_RESULT is accepted; an empty name
		// string clears both lists and the displayed text.
		if (resultCode == ServiceList.SELECTED_SERVICE_RESULT) {
			if (StringUtils.isNotEmpty(data.getStringExtra(ServiceList.SELECTED_SERVICE_NAME))) {
				listSelectedServices = data.getStringExtra(ServiceList.SELECTED_SERVICE_NAME);
				listSelectedServiceIds = data.getStringExtra(ServiceList.SELECTED_SERVICE_ID);
				
				displayService();
			} else {
				listSelectedServices = "";
				listSelectedServiceIds = "";
				txtService.setText("");
			}
		}	
	}
	
	private void displayService() {
		// For example "Oil change,Tire rotation" becomes the two lines "* Oil change" and "* Tire
		// rotation", each ending in a newline.
		String[] services = listSelectedServices.split(",");
		Drawable bullet = getResources().getDrawable(R.drawable.schedule_bullet); 
		bullet.setBounds(0, 0, bullet.getIntrinsicWidth(), bullet.getIntrinsicHeight());
		SpannableStringBuilder result = new SpannableStringBuilder("");
		for (String service : services) {
			SpannableString appendString = new SpannableString("* " + service + "\n");
			result.append(appendString);
		}
		txtService.setText(result); 
	}
	
	/**
	 * The display pattern shows hour, minute, am/pm marker, month and day, so 14:05 appears as
	 * "2:05PM" before the month and day.
	 */
	private void updateDisplayDate(EditText dateField, int year, int month, int day, int hour, int minute) {
		dateField.setText(
    			new StringBuilder()
    			.append(DateUtils.formatDate("h:mmaa - MMM dd", year, month, day, hour, minute)));
	}
	
	/**
	 * Re-derives every field from currentDate so the values later sent by ScheduleExecution match
	 * what the dialog saved.
	 */
	private void displayDate() {
		Calendar c = Calendar.getInstance();
		c.setTime(currentDate);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		updateDisplayDate(txtDatetime,year, month, day, hour, minute);
		txtDatetime.requestFocus();
	}
	
	/**
	 * Edits currentDate only when Save is pressed; Cancel or a back press leaves both currentDate
	 * and the fields unchanged.
	 */
	private class DateTimePickerDialog extends Dialog {
		
		Button btnSaveTime, btnCancelDialog;
		DatePicker datePicker;
		TimePicker timePicker;
		
		public DateTimePickerDialog(Context context) {
			super(context);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.date_time_dialog);
			setTitle("Date time dialog");
			
			setCancelable(true);
			
			datePicker = (DatePicker)findViewById(R.id.datePicker);
			timePicker = (TimePicker)findViewById(R.id.timePicker);
			
			// Starts both pickers at the last saved moment rather than at the current time.
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(currentDate);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			
			datePicker.init(year, month, day, null);
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
			// Shows a 12-hour clock, but getCurrentHour still returns 0–23, which is what the
			// Calendar below expects.
			timePicker.setIs24HourView(false);

			btnSaveTime = (Button)findViewById(R.id.save_time);
			btnSaveTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					int year = datePicker.getYear();
					int month = datePicker.getMonth();
					int day = datePicker.getDayOfMonth();
					
					int hour = timePicker.getCurrentHour().intValue();
					int minute = timePicker.getCurrentMinute().intValue();
					
					Calendar c = Calendar.getInstance();
					// DatePicker months are zero-based like Calendar's, so they pass straight
					// through; seconds keep the current time's value.
					c.set(year, month, day, hour, minute);
					currentDate = c.getTime();
					displayDate();
					dismiss();
				}
			});
			
			btnCancelDialog = (Button)findViewById(R.id.cancel_dialog);
			btnCancelDialog.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}
	}
	
	private class GetVehicleExecution extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the progress dialog when the activity is already closing, so nothing is shown
			// on a window that is going away.
			if (!isFinishing()) {
				progDlg = ProgressDialog.show(ScheduleAppointment.this, "", "loading...", true);
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progDlg != null && progDlg.isShowing()) {
				progDlg.dismiss();
			}
			
			// A null result means no response object, in which case neither the header nor a toast
			// is updated.
			boolean isGetSuccess = (vehicleResult == null) ? false : true;
			
			if (isGetSuccess && vehicleResult.isSuccess()) {
				lblYear.setText(String.valueOf(vehicleResult.getYear()));
				lblName.setText(vehicleResult.getName());
				lblBrand.setText(vehicleResult.getBrand());
				ImageLoader.getInstance(ScheduleAppointment.this).displayImage(vehicleResult.getPhoto(), imgVehicle, null);
			} else if (isGetSuccess) {
				Toast msg = Toast.makeText(ScheduleAppointment.this,vehicleResult.getErrorMessage(),Toast.LENGTH_LONG);
				msg.show();
			}

		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Locking on the activity keeps this fetch and a schedule submission from running
			// their network calls at the same time.
			synchronized (ScheduleAppointment.this) {
				BaseGetVehicleInfoByIdService vehicleService = new BaseGetVehicleInfoByIdService();
				ArrayList<NameValuePair> vehicleHeaders = new ArrayList<NameValuePair>();
				ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
				// Sends only the vehicle id; the response supplies the year, name, brand and photo
				// shown in the header.
				bodyParams.add(new BasicNameValuePair("VehicleId", vehicleId));
				vehicleResult = vehicleService.parseSingleObjectPost("https://dealerservice.example/webservices/user_get_vehicle_by_vehicleid.php",vehicleHeaders,bodyParams);
			}
			return null;
		}
	}
	
	private class ScheduleExecution extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				progDlg = ProgressDialog.show(ScheduleAppointment.this, "", "loading...", true);
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progDlg != null && progDlg.isShowing()) {
				progDlg.dismiss();
			}
			
			// On a null result the progress dialog still closes, but the screen stays open with no
			// message.
			boolean isGetSuccess = (scheduleResult == null) ? false : true;
			
			if (isGetSuccess && scheduleResult.isSuccess()) {
				Toast msg = Toast.makeText(ScheduleAppointment.this,"Your request for service has been submitted. A dealer representative should be in contact with you soon.",Toast.LENGTH_LONG);
				msg.show();
				// Closing the screen only on success lets the user correct the request and try
				// again after an error toast.
				finish();
			} else if (isGetSuccess) {
				Toast msg = Toast.makeText(ScheduleAppointment.this,scheduleResult.getErrorMessage(),Toast.LENGTH_LONG);
				msg.show();
			}

		}
		
		@Override
		protected Void doInBackground(Void... params) {
			synchronized (ScheduleAppointment.this) {
				BaseSimpleService scheduleService = new BaseSimpleService();
				ArrayList<NameValuePair> scheduleHeaders = new ArrayList<NameValuePair>();
				ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
				bodyParams.add(new BasicNameValuePair("UserId", Login.userId));
				bodyParams.add(new BasicNameValuePair("DealerId", MainScreen.dealerId));
				bodyParams.add(new BasicNameValuePair("VehicleId", vehicleId));
				// Builds the time from the stored fields rather than currentDate, so it relies on
				// displayDate having kept them in step.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.DAY_OF_MONTH, day);
				c.set(Calendar.MONTH, month);
				c.set(Calendar.YEAR, year);
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				
				// Sent with a 24-hour hour, so hour 14 and minute 5 give a time part of "14:05".
				bodyParams.add(new BasicNameValuePair("Datetime", DateUtils.formatDate(c.getTime(), "MM/dd/yyyy HH:mm")));
				bodyParams.add(new BasicNameValuePair("ServiceList", listSelectedServiceIds));
				bodyParams.add(new BasicNameValuePair("Notes", txtNote.getText().toString()));
				
				// Defaults to "0" for call and switches to "1" only when email is selected.
				String emailMe = "0";
				if (isEmail) {
					emailMe = "1";
				}
				bodyParams.add(new BasicNameValuePair("IsEmailMe", emailMe));
				
				scheduleResult = scheduleService.parseSingleObjectPost("https://dealerservice.example/webservices/user_add_schedule.php",scheduleHeaders,bodyParams);
			}
			return null;
		}
	}
	
}
