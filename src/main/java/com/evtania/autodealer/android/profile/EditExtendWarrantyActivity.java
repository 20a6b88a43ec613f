/*
 * Edits an extended warranty record. setView binds the fields, creates an empty record and puts
 * today's date in the expiration field. resumeUI replaces the record with one passed in the intent
 * extras, if any, and copies its values into the fields. Tapping the date field opens a date
 * picker whose choice rewrites that field. The edit button validates the required fields, the
 * email and the phone, then an AsyncTask posts the field values with the record's vehicle id. On
 * success the record is updated from the fields and passed to the warranty profile screen;
 * otherwise a toast shows the error.
 */
package com.evtania.autodealer.android.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.SimpleXmlObject;
import com.evtania.autodealer.android.object.WarrantyProfileInfo;
import com.evtania.autodealer.android.service.BaseSimpleService;
import com.evtania.autodealer.android.util.AlertHelper;
import com.evtania.autodealer.android.util.DateUtils;
import com.evtania.autodealer.android.util.GlobalConstants;
import com.evtania.autodealer.android.util.ValidationUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditExtendWarrantyActivity extends BaseActivity implements View.OnClickListener {

	/** Constants **/
	private final static String TAG = EditExtendWarrantyActivity.class.getSimpleName();

	/**
	 * Passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	private static final int DATE_DIALOG_ID = 0;
	private EditText mTxtExtendedCarrier,
			         mTxtExtendedPolicy,
			         mTxtExpirationDate,
			         mTxtExpirationMileage,
			         mTxtExtendedDeductible,
			         mTxtExtendedPhone,
			         mTxtExtendedeEmail;
	private TextView txtName;
	private Button mBtnEdit;

	private WarrantyProfileInfo mWarrantyProfile;
	/**
	 * Reply from the last update request. doInBackground sets it and onPostExecute reads it; it
	 * stays null when the request threw.
	 */
	private SimpleXmlObject result;
	/**
	 * Date held for the picker and the expiration field. month is zero-based, as Calendar and
	 * DatePicker use it, so January is 0.
	 */
	private int year;
	private int month;
	private int day;

	@Override
	public void setView() {
		setContentView(R.layout.edit_profile_extend_warranty_activity);
		loadUIControls();
		listenerUIControls();
		mWarrantyProfile = new WarrantyProfileInfo();
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		updateDisplayDate(mTxtExpirationDate, year, month, day);
		mTxtExpirationDate.requestFocus();
	}

	private void loadUIControls() {
		Log.i(TAG, "loadUIControls");
		mTxtExtendedCarrier = (EditText) findViewById(R.id.txtExtendedCarrier);
		mTxtExtendedPolicy = (EditText) findViewById(R.id.txtExtendedPolicy);
		mTxtExpirationDate = (EditText) findViewById(R.id.txtExpirationDate);
		mTxtExpirationMileage = (EditText) findViewById(R.id.txtExpirationMileage);
		mTxtExtendedDeductible = (EditText) findViewById(R.id.txtExtendedDeductible);
		mTxtExtendedPhone = (EditText) findViewById(R.id.txtExtendedPhone);
		mTxtExtendedeEmail = (EditText) findViewById(R.id.txtExtendedeEmail);
		txtName = (TextView) findViewById(R.id.txtName);
		mBtnEdit = (Button) findViewById(R.id.btnEdit);
	}

	private void listenerUIControls() {
		Log.i(TAG, "listenerUIControls");
		mBtnEdit.setOnClickListener(this);
		mTxtExpirationDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Show the dialog
				showDialog(DATE_DIALOG_ID);
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		switch (id) {
			case DATE_DIALOG_ID:
				// The picker opens at the stored year, month and day. showDialog keeps the dialog
				// after its first creation, so later openings show the picker's own last state
				// rather than re-reading these fields.
				dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int years, final int monthOfYear, final int dayOfMonth) {
			// The pick is stored so the displayed text is rebuilt from the same values the picker
			// reports.
			year = years;
			month = monthOfYear;
			day = dayOfMonth;
			updateDisplayDate(mTxtExpirationDate, year, month, day);
		}
	};

	private void updateDisplayDate(final EditText dateField, final int year, final int month, final int day) {
		// The MM/dd/yyyy text placed here is exactly what gets sent as ExpirationDate.
		dateField.setText(new StringBuilder()
				.append(DateUtils.formatDate("MM/dd/yyyy", year, month, day)));
	}

	@Override
	public void resumeUI() {
		Log.i(TAG, "resumeUI");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// With no extras, the empty record from setView stays, and its getters feed the fields
			// below.
			mWarrantyProfile = (WarrantyProfileInfo) bundle.getSerializable(GlobalConstants.WARRANTY_OBJECT);
		}
		mTxtExtendedCarrier.setText(mWarrantyProfile.getCarrier());
		mTxtExtendedPolicy.setText(mWarrantyProfile.getPolicy());
		// Whenever this runs after setView, it replaces the default date with the record's stored
		// text.
		mTxtExpirationDate.setText(mWarrantyProfile.getExpirationDate());
		mTxtExpirationMileage.setText(mWarrantyProfile.getExpirationMileage());
		mTxtExtendedDeductible.setText(mWarrantyProfile.getDeductible());
		mTxtExtendedPhone.setText(mWarrantyProfile.getPhone());
		mTxtExtendedeEmail.setText(mWarrantyProfile.getEmail());
		// The vehicle label is display-only here and is not part of the update request.
		txtName.setText(mWarrantyProfile.getVehicleDisplay());

	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.btnEdit) {
			if (isValid()) {
				// Validation runs on the UI thread; only the network call moves to the background
				// task.
				new UpdateExecution().execute();
			}
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: missing fields first, all listed
	 * in one alert, then the email format, then the phone format, with focus moved to the
	 * offending field. Returns true only when all three checks pass.
	 */
	private boolean isValid() {
		boolean result = false;
		String missingFields = getMissRequiredField();
		if (!missingFields.equals("")) {
			AlertHelper.showMissingFieldsAlert(this, missingFields);

		} else {
			String email = mTxtExtendedeEmail.getText().toString();
			if (!ValidationUtils.isEmailAddress(email)) {
				AlertHelper.showWarningMessageAlert(this, "Invalid email address format");
				mTxtExtendedeEmail.requestFocus();
			} else {
				String phone = mTxtExtendedPhone.getText().toString();
				if (!ValidationUtils.isPhone(phone)) {
					AlertHelper.showWarningMessageAlert(this, "Invalid phone format");
					mTxtExtendedPhone.requestFocus();
				} else {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Builds a comma-separated list of the required fields that are empty or whitespace-only, in
	 * screen order. For example, a blank Policy and a blank Email give "Policy, Email". An empty
	 * string means every field is filled.
	 */
	private String getMissRequiredField() {
		String result = "";
		if (mTxtExtendedCarrier.getText().toString() == null || mTxtExtendedCarrier.getText().toString().trim().equals("")) {
			result += "Carrier";

		}

		if (mTxtExtendedPolicy.getText().toString() == null || mTxtExtendedPolicy.getText().toString().trim().equals("")) {
			// The separator is added only when an earlier name is already present, so the list
			// never starts with a comma.
			if (!result.equals("")) {
				result += ", ";
			}
			result += "Policy";
		}

		if (mTxtExpirationDate.getText().toString() == null || mTxtExpirationDate.getText().toString().trim().equals("")) {
			if (!result.equals("")) {
				result += ", ";
			}
			result += "Expiration date";
		}

		if (mTxtExpirationMileage.getText().toString() == null || mTxtExpirationMileage.getText().toString().trim().equals("")) {
			if (!result.equals("")) {
				result += ", ";
			}
			result += "Expiration mileage";
		}

		if (mTxtExtendedDeductible.getText().toString() == null || mTxtExtendedDeductible.getText().toString().trim().equals("")) {
			if (!result.equals("")) {
				result += ", ";
			}
			result += "Deductible";
		}

		if (mTxtExtendedPhone.getText().toString() == null || mTxtExtendedPhone.getText().toString().trim().equals("")) {
			if (!result.equals("")) {
				result += ", ";
			}
			result += "Phone";
		}

		if (mTxtExtendedeEmail.getText().toString() == null || mTxtExtendedeEmail.getText().toString().trim().equals("")) {
			if (!result.equals("")) {
				result += ", ";
			}
			result += "Email";
		}

		return result;
	}

	/**
	 * Sends the update off the UI thread. The pre and post steps run on the UI thread and handle
	 * the progress dialog and the outcome.
	 */
	private class UpdateExecution extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips showing the dialog while the activity is finishing, because its window is
			// going away.
			if (!isFinishing()) {
				progDlg = ProgressDialog.show(EditExtendWarrantyActivity.this, "", "updating...", true);
			}
		}

		@Override
		protected void onPostExecute(final Void returnResult) {
			super.onPostExecute(returnResult);

			// progDlg may be null or already dismissed, so both cases are checked before dismiss.
			if (progDlg != null) {
				if (progDlg.isShowing()) {
					progDlg.dismiss();
				}
			}

			// A null result means no reply was parsed; then the failure toast is shown.
			boolean isGetSuccess = result == null ? false : true;
			// Success needs both a parsed reply and its success flag. A reply with the flag unset
			// shows the server's own error message in the else branch.
			if (isGetSuccess && result.isSuccess()) {
				Toast msg = Toast.makeText(EditExtendWarrantyActivity.this, "Your information is updated.", Toast.LENGTH_LONG);
				msg.show();
				// The record is updated from the fields only after the server accepts them, so the
				// screen opened next shows what was saved. The vehicle display name is left as it
				// was.
				mWarrantyProfile.setCarrier(mTxtExtendedCarrier.getText().toString());
				mWarrantyProfile.setDeductible(mTxtExtendedDeductible.getText().toString());
				mWarrantyProfile.setEmail(mTxtExtendedeEmail.getText().toString());
				mWarrantyProfile.setExpirationDate(mTxtExpirationDate.getText().toString());
				mWarrantyProfile.setExpirationMileage(mTxtExpirationMileage.getText().toString());
				mWarrantyProfile.setPhone(mTxtExtendedPhone.getText().toString());
				mWarrantyProfile.setPolicy(mTxtExtendedPolicy.getText().toString());

				// This activity is not finished, so it stays beneath the warranty screen it opens.
				Intent intent = new Intent(EditExtendWarrantyActivity.this, ProfileExtendWarrantyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(GlobalConstants.WARRANTY_OBJECT, mWarrantyProfile);
				intent.putExtras(bundle);
				startActivity(intent);

			} else {
				Toast msg = Toast.makeText(EditExtendWarrantyActivity.this, isGetSuccess ? result.getErrorMessage() : "Your information could not be updated.", Toast.LENGTH_LONG);
				msg.show();
			}
		}

		@Override
		protected Void doInBackground(final Void... params) {
			// Holds the activity lock while the request is built and sent, so two update tasks
			// cannot write result at the same time.
			synchronized (EditExtendWarrantyActivity.this) {
				// Going to build up our basic get params
				ArrayList<NameValuePair> getParams = new ArrayList<NameValuePair>();

				// Building our POST params
				ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

				// The vehicle id comes from the record and every other value comes straight from
				// the fields, so the server receives exactly what the user sees.
				bodyParams.add(new BasicNameValuePair("VehicleId", mWarrantyProfile.getVehicleId()));
				bodyParams.add(new BasicNameValuePair("Carrier", mTxtExtendedCarrier.getText().toString()));
				bodyParams.add(new BasicNameValuePair("Policy", mTxtExtendedPolicy.getText().toString()));
				bodyParams.add(new BasicNameValuePair("ExpirationDate", mTxtExpirationDate.getText().toString()));
				bodyParams.add(new BasicNameValuePair("ExpirationMileage", mTxtExpirationMileage.getText().toString()));
				bodyParams.add(new BasicNameValuePair("Deductible", mTxtExtendedDeductible.getText().toString()));
				bodyParams.add(new BasicNameValuePair("Phone", mTxtExtendedPhone.getText().toString()));
				bodyParams.add(new BasicNameValuePair("Email", mTxtExtendedeEmail.getText().toString()));
				BaseSimpleService service = new BaseSimpleService();
				// Cleared before the call so that a thrown exception leaves null, which
				// onPostExecute reports as a generic failure instead of reusing an earlier reply.
				result = null;
				try {
					result = service.parseSingleObjectPost("https://api.example/webservices/user_update_warranty.php", getParams, bodyParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The outcome travels through the result field, not through this return value.
				return null;

			}
		}

	}

}
