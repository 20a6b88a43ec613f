/*
 * Collects a new vehicle's details and posts them to a web service, optionally with a photo. When
 * the VIN field loses focus, GetVINExecution looks up the vehicle and fills the year, name and
 * brand labels. The Add button checks the required fields, then AddVehicleExecution posts those
 * labels, the typed fields, the dealer id from the launching intent and Login.userId. On success
 * it opens CarportGeneralActivity. Tapping the image slides up a photo panel; onActivityResult
 * turns the camera or gallery result into mMyPhoto, which the add request then sends. Both tasks
 * write their results into activity fields in the background, read them in onPostExecute, and
 * share progDlg.
 */
package com.evtania.autodealer.android.carport;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.android.layout.SlidingLinearLayout;
import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.AddVehicleXmlResult;
import com.evtania.autodealer.android.object.VehicleXmlResult;
import com.evtania.autodealer.android.service.BaseAddVehicleService;
import com.evtania.autodealer.android.service.BaseGetVehicleInfoByVINService;
import com.evtania.autodealer.android.util.AlertHelper;
import com.evtania.autodealer.android.util.ImageUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddVehicleActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = AddVehicleActivity.class.getSimpleName();
	/**
	 * Written by AddVehicleExecution.doInBackground and read in its onPostExecute; when it is null
	 * there, no message of any kind is shown.
	 */
	private AddVehicleXmlResult addResult;
	/**
	 * Written by the VIN lookup; on success its year, name and brand go into the labels, and the
	 * add request later sends those label texts.
	 */
	private VehicleXmlResult vehicleInfo;
	/**
	 * Comes from the DEALER_ID extra and is sent as DealerId; it is null when the launching intent
	 * has no such extra.
	 */
	private String dealerId;
	/**
	 * Intent extra key that a starting activity must use to pass the dealer id.
	 */
	public static final String DEALER_ID = "dealerId";
	
	private TextView mLblYear;
	private TextView mLblName;
	private TextView mLblBrand;
	private ImageView mImgVehicle;
	private EditText mTxtVin;
	private EditText mTxtLicensePlate;
	private EditText mTxtCurrentMillage;
	private EditText mTxtAnnualMillage;
	private Button mBtnAdd;

	/**
	 * Request codes that tell onActivityResult which branch handles a returning picker or camera.
	 */
	private static final int REQ_CODE_CHOOSE_FROM_LIB = 1;
	private static final int REQ_CODE_TAKE_PHOTO = 2;

	/**
	 * Picked or captured photo; when non-null, the add request uses the upload variant that
	 * attaches it under the name "Photo".
	 */
	private Bitmap mMyPhoto;
	/**
	 * Full-screen overlay behind the sliding panel; its touch listener keeps taps from reaching
	 * the form while the panel is up.
	 */
	private View mPhotoActionLayout;
	private SlidingLinearLayout mPhotoActionSliding;
	private Button mBtnTakePhotoAction;
	private Button mBtnChooseFromLibrary;
	private Button mBtnCancel;

	@Override
	public void setView() {
		setContentView(R.layout.add_vehicle);

		// load controls
		loadUIControls();

		// register listener methods
		listenerUIControls();

		// Read once here; only the add task uses it later.
		this.dealerId = getIntent().getStringExtra(DEALER_ID);
	}

	private void loadUIControls() {
		Log.i(TAG, "loadUIControls");

		this.mLblYear = (TextView) findViewById(R.id.lblYear);
		this.mLblName = (TextView) findViewById(R.id.lblName);
		this.mLblBrand = (TextView) findViewById(R.id.lblBrand);

		this.mTxtVin = (EditText) findViewById(R.id.txtVin);
		this.mTxtLicensePlate = (EditText) findViewById(R.id.txtLicensePlate);
		this.mTxtCurrentMillage = (EditText) findViewById(R.id.txtCurrentMillage);
		this.mTxtAnnualMillage = (EditText) findViewById(R.id.txtAnnualMillage);

		this.mImgVehicle = (ImageView) findViewById(R.id.imgVehicle);
		this.mBtnAdd = (Button) findViewById(R.id.btnAdd);
		this.mPhotoActionLayout = findViewById(R.id.photoActionLayout);
		this.mPhotoActionSliding = (SlidingLinearLayout) findViewById(R.id.photoActionSlidingLayout);
		this.mBtnTakePhotoAction = (Button) findViewById(R.id.btnTakePhotoAction);
		this.mBtnChooseFromLibrary = (Button) findViewById(R.id.btnChooseFromLibrary);
		this.mBtnCancel = (Button) findViewById(R.id.btnCancel);
	}

	private void listenerUIControls() {
		Log.i(TAG, "listenerUIControls");

		this.mBtnAdd.setOnClickListener(this);
		this.mImgVehicle.setOnClickListener(this);

		// The lookup runs every time the VIN field loses focus, even if the text is empty or
		// unchanged since the last lookup.
		this.mTxtVin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					(new GetVINExecution()).execute();// async task
				}
			}
		});

		this.mPhotoActionLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch makes the overlay act as a modal barrier until
				// hidePhotoActionLayout sets it to GONE.
				return true;// does not pass touch event to the underneath
							// layout
			}
		});

		this.mBtnTakePhotoAction.setOnClickListener(this);
		this.mBtnChooseFromLibrary.setOnClickListener(this);
		this.mBtnCancel.setOnClickListener(this);
		this.mImgVehicle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdd:
			// isValid shows the missing-fields alert itself, so an invalid form just stops here
			// without posting.
			if (isValid()) {
				(new AddVehicleExecution()).execute();// async task
			}
			break;
		case R.id.imgVehicle:
			// The overlay must be visible before show() animates the panel in;
			// hidePhotoActionLayout undoes these two steps in reverse order.
			this.mPhotoActionLayout.setVisibility(View.VISIBLE);
			this.mPhotoActionSliding.show();
			break;
		case R.id.btnCancel:
			// Only hides when the panel is showing, so a second Cancel does not replay the hide
			// animation.
			if (this.mPhotoActionSliding.isShowed()) {
				hidePhotoActionLayout();
			}
			break;
		case R.id.btnTakePhotoAction:
			// Without an output target the camera returns a small bitmap in the "data" extra,
			// which the REQ_CODE_TAKE_PHOTO branch reads.
			Intent cameraIntent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, REQ_CODE_TAKE_PHOTO);
			break;
		case R.id.btnChooseFromLibrary:
			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, REQ_CODE_CHOOSE_FROM_LIB);
			break;
		}
	}

	/**
	 * Returns true only when getMissRequiredField reports nothing missing.
	 */
	private boolean isValid() {
		boolean result = true;
		String fieldNames = getMissRequiredField();

		if (!fieldNames.equals("")) {
			AlertHelper.showMissingFieldsAlert(this, fieldNames);

			result = false;
		}
		return result;
	}

	/**
	 * returns missing fields which are required
	 */
	private String getMissRequiredField() {
		// Builds a comma-separated list, e.g. VIN filled and both mileages blank gives "Current
		// Mileage, Annual Mileage"; an empty result means valid. License plate is not required.
		String result = "";
		if (this.mTxtVin.getText().toString() == null
				|| this.mTxtVin.getText().toString().trim().equals("")) {
			result += "Vehicle number";
		}

		if (this.mTxtCurrentMillage.getText().toString() == null
				|| this.mTxtCurrentMillage.getText().toString().trim().equals("")) {
			if (!result.equals("")) {
				result += ", ";
			}

			result += "Current Mileage";
		}

		if (this.mTxtAnnualMillage.getText().toString() == null
				|| this.mTxtAnnualMillage.getText().toString().trim().equals("")) {
			if (!result.equals("")) {
				result += ", ";
			}

			result += "Annual Mileage";
		}

		return result;
	}

	/**
	 * Hide Layout after showing Hide Animation ends
	 */
	private void hidePhotoActionLayout() {
		// The listener is set before hide() so the overlay goes GONE only after the slide-out
		// finishes, keeping touches blocked during the animation.
		this.mPhotoActionSliding.setOnAnimationEnd(new SlidingLinearLayout.AnimationEnd() {
			@Override
			public void onAnimationComplete() {
				AddVehicleActivity.this.mPhotoActionLayout
						.setVisibility(View.GONE);
			}
		});
		this.mPhotoActionSliding.hide();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		Log.i(TAG, "onActivityResult");
		switch (requestCode) {
		case REQ_CODE_CHOOSE_FROM_LIB:
			// A cancelled pick leaves the panel open; only a successful pick hides it.
			if (resultCode == RESULT_OK) {
				Uri selectedImageUri = imageReturnedIntent.getData();

				// The content URI is resolved to a file path because ImageUtil.decodeFile reads a
				// path; if decoding fails, the previous photo stays and a toast explains.
				String filePath = ImageUtil.getPickedFilePath(this, selectedImageUri);

				try {
					this.mMyPhoto = ImageUtil.decodeFile(filePath);

					this.mImgVehicle.setImageBitmap(this.mMyPhoto);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(this, "The photo could not be opened", Toast.LENGTH_LONG).show();
				}

				hidePhotoActionLayout();
			}
			break;
		case REQ_CODE_TAKE_PHOTO:
			// No resultCode check here; a cancelled capture carries no "data" extra, so the old
			// photo is kept, and the panel is hidden in every case.
			if (imageReturnedIntent != null
					&& imageReturnedIntent.getExtras() != null) {
				if (imageReturnedIntent.getExtras().containsKey("data")) {
					this.mMyPhoto = (Bitmap) imageReturnedIntent.getExtras()
							.get("data");

					this.mImgVehicle.setImageBitmap(this.mMyPhoto);
				}
			}

			hidePhotoActionLayout();
			break;
		default:
			break;
		}
	}

	private class AddVehicleExecution extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is skipped if the activity is already finishing, since it could not be
			// shown over a closing window.
			if (!AddVehicleActivity.this.isFinishing()) {
				progDlg = ProgressDialog.show(AddVehicleActivity.this, "",
						"loading...", true);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (AddVehicleActivity.this.progDlg != null
					&& AddVehicleActivity.this.progDlg.isShowing()) {
				AddVehicleActivity.this.progDlg.dismiss();
			}

			boolean isGetSuccess;
			if (addResult == null) {
				isGetSuccess = false;
			} else {
				isGetSuccess = true;
			}

			// Success requires both a parsed result and its success flag; a parsed failure shows
			// the server's error message instead.
			if (isGetSuccess && addResult.isSuccess()) {

				// create intent
				Intent vehicleListIntent = new Intent(AddVehicleActivity.this,
						CarportGeneralActivity.class);
				startActivity(vehicleListIntent);

				// Adds the trimmed brand to the shared Login.listBrand only once, using the same
				// trimmed text the request sent.
				if (!Login.listBrand.contains(mLblBrand.getText().toString()
						.trim())) {
					Login.listBrand.add(mLblBrand.getText().toString().trim());
				}

				Toast msg = Toast.makeText(AddVehicleActivity.this,
						"Add vehicle successfully", Toast.LENGTH_LONG);
				msg.show();
			} else if (isGetSuccess) {// add not successfully
				Toast msg = Toast.makeText(AddVehicleActivity.this,
						addResult.getErrorMessage(), Toast.LENGTH_LONG);
				msg.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Both tasks lock the activity, so an add and a VIN lookup never run their service
			// calls at the same time.
			synchronized (AddVehicleActivity.this) {
				BaseAddVehicleService addVehicleService = new BaseAddVehicleService();
				ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
				ArrayList<NameValuePair> body = new ArrayList<NameValuePair>();

				// All fields go in the body list; the param list stays empty for both calls.
				body.add(new BasicNameValuePair("DealerId",
						AddVehicleActivity.this.dealerId));
				body.add(new BasicNameValuePair("UserId", Login.userId));
				body.add(new BasicNameValuePair("Year", mLblYear.getText()
						.toString()));
				body.add(new BasicNameValuePair("Brand", mLblBrand.getText()
						.toString().trim()));
				body.add(new BasicNameValuePair("Name", mLblName.getText()
						.toString()));
				body.add(new BasicNameValuePair("VIN", mTxtVin.getText()
						.toString()));
				body.add(new BasicNameValuePair("LicensePlate", mTxtLicensePlate
						.getText().toString()));
				body.add(new BasicNameValuePair("CurrentMileage",
						mTxtCurrentMillage.getText().toString()));
				body.add(new BasicNameValuePair("AnnualMileage",
						mTxtAnnualMillage.getText().toString()));

				// photo
				if (mMyPhoto != null) {
					addResult = addVehicleService
							.parseSingleObjectPostWithPhoto(
									"https://vehicles.example/webservices/user_new_vehicle.php",
									param, body, mMyPhoto, "Photo");
				} else {
					addResult = addVehicleService.parseSingleObjectPost(
							"https://vehicles.example/webservices/user_new_vehicle.php",
							param, body);
				}
			}
			return null;
		}
	}

	private class GetVINExecution extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!AddVehicleActivity.this.isFinishing()) {
				progDlg = ProgressDialog.show(AddVehicleActivity.this, "",
						"loading...", true);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (AddVehicleActivity.this.progDlg != null
					&& AddVehicleActivity.this.progDlg.isShowing()) {
				AddVehicleActivity.this.progDlg.dismiss();
			}

			boolean isGetSuccess;
			if (vehicleInfo == null) {
				isGetSuccess = false;
			} else {
				isGetSuccess = true;
			}

			// Labels change only on a successful lookup; on a reported failure they keep their
			// previous values and the error message is toasted.
			if (isGetSuccess && vehicleInfo.isSuccess()) {
				mLblYear.setText(String.valueOf(vehicleInfo.getYear()));
				mLblName.setText(vehicleInfo.getName());
				mLblBrand.setText(vehicleInfo.getBrand());
			} else if (isGetSuccess) {// lookup not successful
				Toast msg = Toast.makeText(AddVehicleActivity.this,
						vehicleInfo.getErrorMessage(), Toast.LENGTH_LONG);
				msg.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			synchronized (AddVehicleActivity.this) {
				BaseGetVehicleInfoByVINService VINService = new BaseGetVehicleInfoByVINService();
				ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
				ArrayList<NameValuePair> body = new ArrayList<NameValuePair>();

				// Only the VIN is sent; the response supplies year, name and brand.
				body.add(new BasicNameValuePair("VIN", mTxtVin.getText()
						.toString()));

				vehicleInfo = VINService.parseSingleObjectPost(
						"https://vehicles.example/webservices/user_get_vehicle_by_VIN.php",
						param, body);
			}
			return null;
		}
	}

}
