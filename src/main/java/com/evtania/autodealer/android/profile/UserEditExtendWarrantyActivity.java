/*
 * Lets the user edit an extended warranty record and submit it to a web service. setView builds
 * the screen and seeds the expiration date with today. resumeUI then fills the fields from a
 * WarrantyProfileInfo passed in the intent extras, so it depends on setView having run first.
 * Pressing the edit button runs isValid, and only if that passes does UpdateExecution post the
 * field values on a background thread. On success the activity copies the values into the profile
 * and closes; on failure it stays open and shows a message.
 */
package com.evtania.autodealer.android.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.SimpleXmlObject;
import com.evtania.autodealer.android.object.WarrantyProfileInfo;
import com.evtania.autodealer.android.service.BaseSimpleService;
import com.evtania.autodealer.android.util.AlertHelper;
import com.evtania.autodealer.android.util.DateUtils;
import com.evtania.autodealer.android.util.GlobalConstants;
import com.evtania.autodealer.android.util.StringUtils;
import com.evtania.autodealer.android.util.ValidationUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserEditExtendWarrantyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Id handed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	private static final int DATE_DIALOG_ID = 0;

	private static final String TAG = UserEditExtendWarrantyActivity.class.getSimpleName();

	private WarrantyProfileInfo mWarrantyProfile;

	private EditText mTxtExtendedCarrier;
	private EditText mTxtExtendedPolicy;
	private EditText mTxtExpirationDate;
	private EditText mTxtExpirationMileage;
	private EditText mTxtExtendedDeductible;
	private EditText mTxtExtendedPhone;
	private EditText mTxtExtendedeEmail;

	private Button mBtnEdit;

	/**
	 * The date last picked, or today's date from setView. The picker opens on this date, not on a
	 * date that resumeUI may have written into the field. Month is zero-based, as Calendar and
	 * DatePickerDialog use it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	public void setView() {
		setContentView(R.layout.user_edit_profile_extend_warranty_activity);

		loadUIControls();
		listenerUIControls();
		mWarrantyProfile = new WarrantyProfileInfo();

		// Today's date goes into the expiration field first. resumeUI replaces it only when the
		// profile carries a non-empty expiration date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplayDate(mTxtExpirationDate, mYear, mMonth, mDay);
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
		mBtnEdit = (Button) findViewById(R.id.btnEdit);
	}

	private void listenerUIControls() {
		Log.i(TAG, "listenerUIControls");

		mBtnEdit.setOnClickListener(this);
		// A click on the expiration field opens the date picker instead of relying on typed input.
		mTxtExpirationDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
	}

	/**
	 * showDialog calls this only the first time an id is shown, so the picker starts on the date
	 * held at that moment. Later openings reuse the same dialog and keep its last selection.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DATE_DIALOG_ID:
				dialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth, mDay);
			break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Saves the chosen date so the next dialog creation starts from it, then rewrites the field.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplayDate(mTxtExpirationDate, mYear, mMonth, mDay);
		}
	};

	/**
	 * The field holds the date as text in MM/dd/yyyy form. That text is what the update request
	 * sends and what gets stored back into the profile.
	 */
	private void updateDisplayDate(EditText dateField, int year, int month, int day) {
		dateField.setText(new StringBuilder().append(DateUtils.formatDate("MM/dd/yyyy", year, month, day)));
	}

	@Override
	public void resumeUI() {
		Log.i(TAG, "resumeUI");

		// Without extras the empty profile made in setView is kept, so every field is filled from
		// its empty getters and the update sends whatever those return as VehicleId.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mWarrantyProfile = (WarrantyProfileInfo) bundle.getSerializable(GlobalConstants.WARRANTY_OBJECT);
		}

		mTxtExtendedCarrier.setText(mWarrantyProfile.getCarrier());
		mTxtExtendedPolicy.setText(mWarrantyProfile.getPolicy());
		// Guards against blanking the field, which would leave the required expiration date empty
		// and make validation fail.
		if (StringUtils.isNotEmpty(mWarrantyProfile.getExpirationDate())) {
			mTxtExpirationDate.setText(mWarrantyProfile.getExpirationDate());
		}
		mTxtExpirationMileage.setText(mWarrantyProfile.getExpirationMileage());
		mTxtExtendedDeductible.setText(mWarrantyProfile.getDeductible());
		mTxtExtendedPhone.setText(mWarrantyProfile.getPhone());
		mTxtExtendedeEmail.setText(mWarrantyProfile.getEmail());
	}

	@Override
	public void onClick(View v) {
		// Only the edit button is routed here; the date field has its own listener. A request
		// starts only after validation passes.
		switch (v.getId()) {
			case R.id.btnEdit:
				if (isValid()) {
					new UpdateExecution().execute();
				}
			break;
			default:
			break;
		}
	}

	/**
	 * Written by doInBackground and read in onPostExecute. A null value means the request threw or
	 * returned nothing.
	 */
	private SimpleXmlObject result;

	private class UpdateExecution extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips showing the progress dialog if the activity is already closing, since a dialog
			// cannot be attached to a finishing window.
			if (!isFinishing()) {
				progDlg = ProgressDialog.show(UserEditExtendWarrantyActivity.this, "", "updating...", true);
			}
		}

		@Override
		protected void onPostExecute(Void returnResult) {
			super.onPostExecute(returnResult);
			if (progDlg != null && progDlg.isShowing()) {
				progDlg.dismiss();
			}

			// Separates three outcomes. Null gives a generic failure toast, non-null but
			// unsuccessful shows the server's error message, and success updates the profile.
			boolean isGetSuccess = result == null ? false : true;
			
			if (isGetSuccess && result.isSuccess()) {
				Toast msg = Toast.makeText(UserEditExtendWarrantyActivity.this, "Your information is updated.", Toast.LENGTH_LONG);
				msg.show();

				// Copies the submitted text into the profile only after the server accepts it, so
				// a failed update leaves the profile as loaded.
				mWarrantyProfile.setCarrier(mTxtExtendedCarrier.getText().toString());
				mWarrantyProfile.setDeductible(mTxtExtendedDeductible.getText().toString());
				mWarrantyProfile.setEmail(mTxtExtendedeEmail.getText().toString());
				mWarrantyProfile.setExpirationDate(mTxtExpirationDate.getText().toString());
				mWarrantyProfile.setExpirationMileage(mTxtExpirationMileage.getText().toString());
				mWarrantyProfile.setPhone(mTxtExtendedPhone.getText().toString());
				mWarrantyProfile.setPolicy(mTxtExtendedPolicy.getText().toString());

				finish();
			} else {
				Toast msg = Toast.makeText(UserEditExtendWarrantyActivity.this, isGetSuccess ? result.getErrorMessage() : "Your information could not be updated.", Toast.LENGTH_LONG);
				msg.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Holds the activity's lock while reading the fields and sending the request, so this
			// whole block runs as one unit against other code that locks the activity.
			synchronized (UserEditExtendWarrantyActivity.this) {
				ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
				bodyParams.add(new BasicNameValuePair("VehicleId", mWarrantyProfile.getVehicleId()));
				bodyParams.add(new BasicNameValuePair("Carrier", mTxtExtendedCarrier.getText().toString()));
				bodyParams.add(new BasicNameValuePair("Policy", mTxtExtendedPolicy.getText().toString()));
				bodyParams.add(new BasicNameValuePair("ExpirationDate", mTxtExpirationDate.getText().toString()));
				bodyParams.add(new BasicNameValuePair("ExpirationMileage", mTxtExpirationMileage.getText().toString()));
				bodyParams.add(new BasicNameValuePair("Deductible", mTxtExtendedDeductible.getText().toString()));
				bodyParams.add(new BasicNameValuePair("Phone", mTxtExtendedPhone.getText().toString()));
				bodyParams.add(new BasicNameValuePair("Email", mTxtExtendedeEmail.getText().toString()));

				BaseSimpleService service = new BaseSimpleService();
				// Cleared before each request so a result from an earlier press cannot be mistaken
				// for this one when the call throws.
				result = null;
				try {
					result = service.parseSingleObjectPost("https://dealerservice.example/webservices/user_update_warranty.php", new ArrayList<NameValuePair>(), bodyParams);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}
		}

	}

	/**
	 * Checks run in a fixed order and only the first failure is shown. The order is required
	 * fields, then email format, then phone format. For example, an empty carrier and a bad email
	 * report only the missing carrier.
	 */
	private boolean isValid() {
		boolean result = true;

		// An empty string means no required field is missing. Anything else is the ready-made list
		// shown in the alert.
		String missingFields = getMissRequiredField();
		String email = mTxtExtendedeEmail.getText().toString();
		if (!missingFields.equals("")) {
			AlertHelper.showMissingFieldsAlert(this, missingFields);
			result = false;
		} else if (!ValidationUtils.isEmailAddress(email)) {
			AlertHelper.showWarningMessageAlert(this, "Invalid email address format");
			mTxtExtendedeEmail.requestFocus();
			result = false;
		} else {
			String phone = mTxtExtendedPhone.getText().toString();
			if (!ValidationUtils.isPhone(phone)) {
				AlertHelper.showWarningMessageAlert(this, "Invalid phone format");
				mTxtExtendedPhone.requestFocus();
				result = false;
			}
		}

		return result;
	}

	/**
	 * Builds a comma-separated list of the labels of blank fields, in screen order. Text made only
	 * of spaces counts as blank because it is trimmed. For example, empty Carrier and Phone fields
	 * give "Carrier, Phone".
	 */
	private String getMissRequiredField() {
		String result = "";
		if (mTxtExtendedCarrier.getText().toString() == null || mTxtExtendedCarrier.getText().toString().trim().equals("")) {
			result += "Carrier";
		}

		if (mTxtExtendedPolicy.getText().toString() == null || mTxtExtendedPolicy.getText().toString().trim().equals("")) {
			// A separator is added only when a label is already present, so the list never starts
			// with a comma.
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
}
