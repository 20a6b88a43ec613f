/*
 * Edits one vehicle that arrives in the intent extras: it shows its details and can update the
 * current mileage, the annual mileage, or the whole record with an optional new photo, or delete
 * it. Each server action is an AsyncTask whose doInBackground posts form fields and stores the
 * parsed reply in a field. Its onPostExecute then runs on the main thread, dismisses the shared
 * progDlg, reports failure, and on success copies the edited values into mVehicleInfo. Photos come
 * back through onActivityResult into the static mCurrentPhoto. Leaving the screen always opens
 * CarportViewProfileActivity with the vehicle and the isFromEdit flag.
 */
package com.evtania.autodealer.android.carport;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.android.layout.SlidingLinearLayout;
import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.MultiDealer;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.object.DeleteVehicleXmlResult;
import com.evtania.autodealer.android.object.SimpleXmlObject;
import com.evtania.autodealer.android.object.VehicleInfo;
import com.evtania.autodealer.android.service.BaseDeleteVehicleService;
import com.evtania.autodealer.android.service.BaseSimpleService;
import com.evtania.autodealer.android.util.AlertHelper;
import com.evtania.autodealer.android.util.GlobalConstants;
import com.evtania.autodealer.android.util.ImageLoader;
import com.evtania.autodealer.android.util.ImageUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A single onClick serves every button and the vehicle image, and chooses the action by view id.
 */
public class CarportProfileActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = CarportProfileActivity.class.getSimpleName();
	
	private TextView mLblYear, mLblName, mLblBrand, mTxtVin;
	private EditText mTxtLicensePlate, mTxtCurrentMillage, mTxtAnnualMillage;
	private ImageView mImgVehicle;
	private Button btnCancel, mBtnEdit, mBtnUpdateCurrentMillage, mBtnUpdateAnnualMillage, btnDelete; 
	private Button mBtnTakePhotoAction, mBtnChooseFromLibrary, mBtnCancel;
	private View	mPhotoActionLayout;
	private SlidingLinearLayout	mPhotoActionSliding;
	
	/**
	 * When true, resumeUI and the view screen show the static mMyPhoto instead of loading the
	 * vehicle icon URL; it is read from the extras and passed on every navigation to
	 * CarportViewProfileActivity.
	 */
	private boolean isFromEdit;
	
	/**
	 * Written by DeleteVehicle.doInBackground and read in its onPostExecute; it is null when no
	 * reply was parsed.
	 */
	private DeleteVehicleXmlResult deleteResult;	
	
	private VehicleInfo mVehicleInfo;
	
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private final static int	REQ_CODE_CHOOSE_FROM_LIB	= 1;
	private final static int	REQ_CODE_TAKE_PHOTO			= 2;
	/**
	 * Set by onActivityResult so that the next resumeUI keeps the bitmap just picked instead of
	 * reloading the icon; resumeUI clears it again.
	 */
	private boolean				mIsChoosePhoto;
	/**
	 * mCurrentPhoto holds a photo picked on this screen but not yet submitted; mMyPhoto holds the
	 * last photo sent by UpdateVehicle and, being static, outlives this activity.
	 */
	public static Bitmap					mCurrentPhoto, mMyPhoto;


	@Override
	public void setView() {
		Log.i(TAG, "setView");
		setContentView(R.layout.carport_profile_activity);
		
		// Views must be found before listeners are attached, hence this order.
		loadUIControls();
		listenerUIControls();
		isFromEdit = false;
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			// resumeUI dereferences mVehicleInfo, so the starting intent must carry
			// VEHICLE_OBJECT; isFromEdit stays false when there are no extras.
			mVehicleInfo = (VehicleInfo) bundle.getSerializable(GlobalConstants.VEHICLE_OBJECT);
			isFromEdit = bundle.getBoolean("isFromEdit");
		}
		mIsChoosePhoto = false;
		// The static is cleared so that a photo picked on an earlier visit is not uploaded by
		// UpdateVehicle.
		mCurrentPhoto = null;
	}
	
	private void loadUIControls() {
		Log.i(TAG, "loadUIControls");
		mLblYear = (TextView) findViewById(R.id.lblYear);
		mLblName = (TextView) findViewById(R.id.lblName);
		mLblBrand = (TextView) findViewById(R.id.lblBrand);
		mTxtVin = (TextView) findViewById(R.id.txtVin);
		mTxtLicensePlate = (EditText) findViewById(R.id.txtLicensePlate);
		mTxtCurrentMillage = (EditText) findViewById(R.id.txtCurrentMillage);
		mTxtAnnualMillage = (EditText) findViewById(R.id.txtAnnualMillage);
		mImgVehicle = (ImageView) findViewById(R.id.imgVehicle);
		// Two cancel buttons whose ids differ only in case: BtnCancel leaves for the view screen,
		// btnCancel closes the photo panel.
		btnCancel = (Button) findViewById(R.id.BtnCancel);
		mBtnEdit = (Button) findViewById(R.id.btnEdit);
		mBtnUpdateCurrentMillage = (Button) findViewById(R.id.btnUpdateCurrentMillage);
		mBtnUpdateAnnualMillage = (Button) findViewById(R.id.btnUpdateAnnualMillage);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		
		mBtnTakePhotoAction = (Button) findViewById(R.id.btnTakePhotoAction);
		mBtnChooseFromLibrary = (Button) findViewById(R.id.btnChooseFromLibrary);
		mBtnCancel = (Button) findViewById(R.id.btnCancel);
		mPhotoActionLayout = findViewById(R.id.photoActionLayout);
		mPhotoActionSliding = (SlidingLinearLayout) findViewById(R.id.photoActionSlidingLayout);
	}

	private void listenerUIControls() {
		Log.i(TAG, "listenerUIControls");
		btnCancel.setOnClickListener(this);
		mBtnEdit.setOnClickListener(this);
		mBtnUpdateCurrentMillage.setOnClickListener(this);
		mBtnUpdateAnnualMillage.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		
		mBtnTakePhotoAction.setOnClickListener(this);
		mBtnChooseFromLibrary.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		
		mImgVehicle.setOnClickListener(this);
		
		// swallow touches so they don't reach the views behind the photo action layout
		mPhotoActionLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void resumeUI() {
		Log.i(TAG, "resumeUI");
		// Every text field is refilled from mVehicleInfo, so text typed but not saved is replaced
		// whenever this runs.
		mTxtVin.setText(mVehicleInfo.getVin());
		mLblYear.setText(mVehicleInfo.getStringYear());
		mLblName.setText(mVehicleInfo.getName());
		mLblBrand.setText(mVehicleInfo.getBrand());
		mTxtLicensePlate.setText(mVehicleInfo.getLicensePlate());
		mTxtCurrentMillage.setText(mVehicleInfo.getCurrentMileage());
		mTxtAnnualMillage.setText(mVehicleInfo.getAnnualMileage());

		if (mIsChoosePhoto) {
			// leave it.
			mIsChoosePhoto = false;
		}
		else if (isFromEdit && mMyPhoto != null) {
			// After an edit that included a photo, the locally kept bitmap is shown instead of
			// fetching the icon.
			mImgVehicle.setImageBitmap(mMyPhoto);
		}
		else {
			Log.i(TAG, "mVehicleInfo.getVehicleIcon():" + mVehicleInfo.getVehicleIcon());
			ImageLoader.getInstance(this).displayImage(mVehicleInfo.getVehicleIcon(), mImgVehicle, null);
		}
	}

	@Override
	public void onClick(View v) {
		Log.i(TAG, "onClick");
		Log.i(TAG, "v.getId():" + v.getId());
		switch (v.getId()) {
		case R.id.imgVehicle:
			mPhotoActionLayout.setVisibility(View.VISIBLE);
			mPhotoActionSliding.show();
			break;
		// Returns to the view screen with the current vehicle and flag, then finishes so this
		// screen does not stay on the back stack.
		case R.id.BtnCancel:
			Bundle bundle = new Bundle();
			bundle.putSerializable(GlobalConstants.VEHICLE_OBJECT, mVehicleInfo);
			bundle.putBoolean("isFromEdit", isFromEdit);
			Intent viewIntent = new Intent(CarportProfileActivity.this,
					CarportViewProfileActivity.class);
			viewIntent.putExtras(bundle);
			startActivity(viewIntent);
			finish();
			break;
		case R.id.btnUpdateCurrentMillage:
			// Both mileage buttons send the field as typed; only btnEdit goes through isValid.
			new UpdateCurrentMillage().execute();
			break;
		case R.id.btnUpdateAnnualMillage:
			new UpdateAnnualMillage().execute();
			break;
		case R.id.btnEdit:
			if (isValid()) {
				UpdateVehicle updateVehicle = new UpdateVehicle();
				updateVehicle.execute();
			}
			break;
		case R.id.btnDelete:
			// Deletion starts only from the Yes button; No has a null listener, so it just closes
			// the dialog.
			new AlertDialog.Builder(this)
					.setTitle("Confirm delete?")
					.setMessage("Are you sure you want to delete this vehicle ?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
									DeleteVehicle deleteVehicle = new DeleteVehicle();
									deleteVehicle.execute();
								}
							}).setNegativeButton("No", null).show();

			break;
			
		case R.id.btnCancel:
			// Closes the panel only if it is showing, so a second tap while it is hidden does
			// nothing.
			if (mPhotoActionSliding.isShowed() == true) {
				hidePhotoActionLayout();
			}
			break;
		case R.id.btnTakePhotoAction:
			// Without an output Uri the camera returns only a small bitmap in the "data" extra,
			// which onActivityResult reads.
			Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(cameraIntent, REQ_CODE_TAKE_PHOTO);
			break;
			
		case R.id.btnChooseFromLibrary:
			Intent pickIntent = new Intent(Intent.ACTION_PICK,
    				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, REQ_CODE_CHOOSE_FROM_LIB);
			break;
			
		}
	}
	
	
	private boolean isValid() {
		// An empty string means every required field is filled; the list is built a second time
		// for the alert text.
		if (!getMissRequiredField().equals("")) {
			AlertHelper.showMissingFieldsAlert(this, getMissRequiredField());
			return false;
		}
		return true;
	}

	/**
	 * Builds a comma-separated list of empty fields; for example, a filled VIN with both mileages
	 * blank gives "Current Mileage, Annual Mileage". The VIN comes from a non-editable TextView,
	 * so "Vehicle number" appears only when the vehicle has no VIN.
	 */
	private String getMissRequiredField() {
		String missRequiredField = "";
		if (mTxtVin.getText().toString() == null
				|| mTxtVin.getText().toString().trim().equals("")) {
			missRequiredField = missRequiredField + "Vehicle number";
		}
		if (mTxtCurrentMillage.getText().toString() == null
				|| mTxtCurrentMillage.getText().toString().trim()
						.equals("")) {
			// The separator is added only when an earlier name is already in the list, so the text
			// never starts with a comma.
			if (!missRequiredField.equals("")) {
				missRequiredField = missRequiredField + ", ";
			}
			missRequiredField = missRequiredField + "Current Mileage";
		}
		if (mTxtAnnualMillage.getText().toString() == null
				|| mTxtAnnualMillage.getText().toString().trim()
						.equals("")) {
			if (!missRequiredField.equals("")) {
				missRequiredField = missRequiredField + ", ";
			}
			missRequiredField = missRequiredField + "Annual Mileage";
		}
		return missRequiredField;
	}
	
	private void hidePhotoActionLayout() {
		// The callback is set before hide so the layout goes GONE only after the slide ends; until
		// then it keeps swallowing touches.
		mPhotoActionSliding.setOnAnimationEnd(new SlidingLinearLayout.AnimationEnd() {
			
			@Override
			public void onAnimationComplete() {
				mPhotoActionLayout.setVisibility(View.GONE);
			}
		});
		
		mPhotoActionSliding.hide();
	}
	
	/** Tells of a request that failed or that the server refused: its message, or the fallback when no reply came. */
	private boolean toldOfFailure(SimpleXmlObject reply, String fallback) {
		// Only a non-null reply that reports success returns false, letting the caller go on to
		// its success handling.
		if (reply != null && reply.isSuccess())
			return false;
		Toast.makeText(this, reply != null ? reply.getErrorMessage() : fallback, Toast.LENGTH_LONG).show();
		return true;
	}
	
	/**
	 * Result for choose from library & take photo
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {

		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		Log.i(TAG, "onActivityResult");
		// Set for every request and result code, including a cancelled pick, so the next resumeUI
		// never reloads the icon after returning here.
		mIsChoosePhoto = true;
		switch (requestCode) {
		case REQ_CODE_CHOOSE_FROM_LIB:
			// A cancelled gallery pick leaves the panel open, because the hide call is inside this
			// branch.
			if (resultCode == RESULT_OK) {
				Uri selectedImageUri = imageReturnedIntent.getData();
				// The content Uri is turned into a file path by ImageUtil and then decoded into a
				// bitmap.
				String picturePath = ImageUtil.getPickedFilePath(this, selectedImageUri);

				try {
					mCurrentPhoto = ImageUtil.decodeFile(picturePath);
					mImgVehicle.setImageBitmap(mCurrentPhoto);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// When decoding fails, mCurrentPhoto keeps whatever value it had before.
					Toast.makeText(this, "The photo could not be opened", Toast.LENGTH_LONG).show();
				}
				hidePhotoActionLayout();
			}
			break;

		case REQ_CODE_TAKE_PHOTO:
			// The camera branch ignores resultCode and acts only on whether a "data" bitmap came
			// back; the panel is hidden either way.
			if (imageReturnedIntent != null
					&& imageReturnedIntent.getExtras() != null
					&& imageReturnedIntent.getExtras().containsKey("data")) {
				mCurrentPhoto = (Bitmap) imageReturnedIntent.getExtras().get(
						"data");
				mImgVehicle.setImageBitmap(mCurrentPhoto);
			}
			hidePhotoActionLayout();
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onBackPressed()
	{
		// After the default back handling, the same vehicle and flag are sent to the view screen,
		// as with BtnCancel.
		super.onBackPressed();
		Bundle bundle = new Bundle();
		bundle.putSerializable(GlobalConstants.VEHICLE_OBJECT, mVehicleInfo);
		bundle.putBoolean("isFromEdit", isFromEdit);
		Intent viewIntent = new Intent(CarportProfileActivity.this,
				CarportViewProfileActivity.class);
		viewIntent.putExtras(bundle);
		startActivity(viewIntent);
	}
	
	/**
	 * Posts only VehicleId and Mileage; mVehicleInfo changes only after the server reports
	 * success.
	 */
	private class UpdateCurrentMillage  extends AsyncTask<Void, Void, Void>{

		private SimpleXmlObject updateResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// progDlg is a single shared field, so each task overwrites the dialog reference held
			// by any other running task.
			progDlg = ProgressDialog.show(CarportProfileActivity.this, "", "updating...", true);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(progDlg != null && progDlg.isShowing())
				progDlg.dismiss();
			
			if (toldOfFailure(updateResult, "The current mileage could not be updated"))
				return;
			AlertHelper.showMessageAlert(CarportProfileActivity.this, "Message", "The current mileage is updated.");
			// Copying the value into mVehicleInfo on success is what carries it to the view screen
			// and into later resumeUI calls.
			mVehicleInfo.setCurrentMileage(mTxtCurrentMillage.getText().toString());
			
			// Hides the keyboard that was opened for the mileage field.
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mTxtCurrentMillage.getWindowToken(), 0);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Locking on the activity means only one of these background requests runs at a time.
			synchronized (CarportProfileActivity.this) {
				try {
					ArrayList<NameValuePair> urlParams = new ArrayList<NameValuePair>();
					ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
					bodyParams.add(new BasicNameValuePair("VehicleId", mVehicleInfo.getVehicleId()));
					bodyParams.add(new BasicNameValuePair("Mileage", mTxtCurrentMillage.getText().toString()));

					String url = "https://carport-service.example/webservices/user_update_mileage.php";
					BaseSimpleService baseSimpleService = new BaseSimpleService();
					updateResult = baseSimpleService.parseSingleObjectPost(
							url,
							urlParams, bodyParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Same flow as UpdateCurrentMillage, but for the AnnualMileage field and its own endpoint.
	 */
	private class UpdateAnnualMillage extends AsyncTask<Void, Void, Void>{

		private SimpleXmlObject updateResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progDlg = ProgressDialog.show(CarportProfileActivity.this, "", "updating...", true);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(progDlg != null && progDlg.isShowing())
				progDlg.dismiss();
			
			if (toldOfFailure(updateResult, "The Annual Mileage could not be updated"))
				return;
			AlertHelper.showMessageAlert(CarportProfileActivity.this, "Message", "The Annual Mileage is updated.");
			mVehicleInfo.setAnnualMileage(mTxtAnnualMillage.getText().toString());
			
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mTxtAnnualMillage.getWindowToken(), 0);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			synchronized (CarportProfileActivity.this) {
				try {
					ArrayList<NameValuePair> urlParams = new ArrayList<NameValuePair>();
					ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
					bodyParams.add(new BasicNameValuePair("VehicleId", mVehicleInfo.getVehicleId()));
					bodyParams.add(new BasicNameValuePair("AnnualMileage", mTxtAnnualMillage.getText().toString()));

					String url = "https://carport-service.example/webservices/user_update_annual_mileage.php";
					BaseSimpleService baseSimpleService = new BaseSimpleService();
					updateResult = baseSimpleService.parseSingleObjectPost(
							url,
							urlParams, bodyParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Submits VIN, plate and both mileages, plus the photo when one was picked, then opens the
	 * view screen on success.
	 */
	private class UpdateVehicle  extends AsyncTask<Void, Void, Void> {

		private SimpleXmlObject updateResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progDlg = ProgressDialog.show(CarportProfileActivity.this, "", "updating...",
					true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (progDlg != null && progDlg.isShowing())
				progDlg.dismiss();

			if (toldOfFailure(updateResult, "Your data could not be submitted"))
				return;
			AlertHelper.showMessageAlert(CarportProfileActivity.this, "Message",
					"Your data has been submitted successfully.");

			// The record is changed only on success, so a failed submit leaves mVehicleInfo as it
			// was and keeps the typed values on screen.
			mVehicleInfo.setVin(mTxtVin.getText().toString());
			mVehicleInfo.setLicensePlate(mTxtLicensePlate.getText().toString());
			mVehicleInfo.setCurrentMileage(mTxtCurrentMillage.getText().toString());
			mVehicleInfo.setAnnualMileage(mTxtAnnualMillage.getText()
					.toString());

			Bundle bundle = new Bundle();
			bundle.putSerializable(GlobalConstants.VEHICLE_OBJECT, mVehicleInfo);
			// isFromEdit becomes true only when this submit carried a photo; otherwise it is false
			// so the view screen loads the icon URL.
			if(mCurrentPhoto != null){
				mMyPhoto = mCurrentPhoto;
				isFromEdit = true;
			}else{
				isFromEdit = false;
			}
			bundle.putBoolean("isFromEdit", isFromEdit);
			
			Intent it = new Intent(CarportProfileActivity.this,
					CarportViewProfileActivity.class);
			it.putExtras(bundle);
			startActivity(it);
			// Finishing keeps this edit screen off the back stack after a successful submit.
			finish();
		}

		@Override
		protected Void doInBackground(Void... params) {
			synchronized (CarportProfileActivity.this) {
				try {
					ArrayList<NameValuePair> urlParams = new ArrayList<NameValuePair>();
					ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
					bodyParams.add(new BasicNameValuePair("VehicleId", mVehicleInfo
							.getVehicleId()));
					bodyParams.add(new BasicNameValuePair("VIN", mTxtVin.getText()
							.toString()));
					bodyParams.add(new BasicNameValuePair("LicensePlate", mTxtLicensePlate
							.getText().toString()));
					bodyParams.add(new BasicNameValuePair("CurrentMileage",
							mTxtCurrentMillage.getText().toString()));
					bodyParams.add(new BasicNameValuePair("AnnualMileage",
							mTxtAnnualMillage.getText().toString()));

					String url = "https://carport-service.example/webservices/user_update_vehicle.php";
					BaseSimpleService baseSimpleService = new BaseSimpleService();
					// With a picked photo the request goes through parseSingleObjectPostWithPhoto,
					// which sends the bitmap under the name "Photo"; mMyPhoto is assigned here
					// before the request, as well as in onPostExecute.
					if(mCurrentPhoto != null){
						mMyPhoto = mCurrentPhoto;
						updateResult = baseSimpleService
								.parseSingleObjectPostWithPhoto(url, urlParams, bodyParams,
										mCurrentPhoto, "Photo");
					}else{
						Log.i("carprofile","picisnil");
						updateResult = baseSimpleService.parseSingleObjectPost(url, urlParams, bodyParams);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}
	}
	
	/**
	 * Deletes the vehicle on the server, then updates Login's static vehicle state and moves to
	 * the next screen.
	 */
	private class DeleteVehicle extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progDlg = ProgressDialog.show(CarportProfileActivity.this, "", "deleting...", true);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(progDlg != null && progDlg.isShowing())
				progDlg.dismiss();
			
			// A null deleteResult means no reply was parsed, and the fallback text is shown.
			boolean isGetSuccess = deleteResult != null;
			if(isGetSuccess && deleteResult.isSuccess())
			{
				Toast msg = Toast.makeText(CarportProfileActivity.this, "Vehicle deleted successfully", Toast.LENGTH_LONG);
				msg.show();
				// When the deleted vehicle was the current one, Login.vehicleId takes the
				// vehicleId from the delete reply.
				if (Login.vehicleId.equals(mVehicleInfo.getVehicleId())) {
					Login.vehicleId = deleteResult.getVehicleId();
				}
				// The brand is trimmed before removal, so the list entry must match the trimmed
				// brand.
				Login.listBrand.remove(mVehicleInfo.getBrand().trim());
				
				// no vehicle left
				if ("-1".equalsIgnoreCase(Login.vehicleId)) {
					Intent multiDealerIntent = new Intent(CarportProfileActivity.this, MultiDealer.class);
					startActivity(multiDealerIntent);
				} else {
					// Any other id means a vehicle is still left, so the carport screen opens.
					Intent carportIntent = new Intent(CarportProfileActivity.this, CarportGeneralActivity.class);
					startActivity(carportIntent);
				}
				
				// This screen is finished in both branches, since the vehicle it showed is gone.
				finish();
			}
			else{
				Toast msg = Toast.makeText(CarportProfileActivity.this, 
						isGetSuccess ? deleteResult.getErrorMessage() : "Vehicle could not be deleted",
						Toast.LENGTH_LONG);
				msg.show();
			}
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			synchronized (CarportProfileActivity.this) {
				try {
					ArrayList<NameValuePair> urlParams = new ArrayList<NameValuePair>();
					ArrayList<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
					// The server is given only VehicleId; the reply is parsed by
					// BaseDeleteVehicleService into a DeleteVehicleXmlResult.
					bodyParams.add(new BasicNameValuePair("VehicleId", mVehicleInfo.getVehicleId()));
					
					
					String url = "https://carport-service.example/webservices/user_delete_vehicle_by_vehicle_id.php";
					BaseDeleteVehicleService baseDeleteVehicleService = new BaseDeleteVehicleService();
					deleteResult = baseDeleteVehicleService.parseSingleObjectPost(
							url,
							urlParams, bodyParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}
}
