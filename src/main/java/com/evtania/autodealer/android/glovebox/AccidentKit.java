/*
 * Screen that gathers an accident report and hands it to an email composer. setView binds the
 * views and wires the listeners. It loads the logged-in user's insurance and personal profiles,
 * stamps the current time, and starts a location lookup that fills the location field with a
 * geocoded address or raw coordinates. Photos from the camera or gallery are shown in a horizontal
 * strip, and at most three of their paths are kept for attaching. Voice notes are recorded to
 * external storage, their paths collected and their file names appended to the note. Send attaches
 * the images and the first two sound files, with an HTML body built from the profiles, time,
 * location and note.
 */
package com.evtania.autodealer.android.glovebox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.android.layout.SlidingLinearLayout;
import com.evtania.autodealer.android.BaseActivity;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.constant.UtilConstant;
import com.evtania.autodealer.android.object.InsuranceProfileXmlResult;
import com.evtania.autodealer.android.object.UserProfileXmlResult;
import com.evtania.autodealer.android.uibusiness.ProfileService;
import com.evtania.autodealer.android.util.AlertHelper;
import com.evtania.autodealer.android.util.DateUtils;
import com.evtania.autodealer.android.util.FunctionUtil;
import com.evtania.autodealer.android.util.ImageUtil;
import com.evtania.autodealer.android.util.MyLocation;
import com.google.android.maps.GeoPoint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccidentKit extends BaseActivity implements View.OnClickListener {

	private static final String TAG = AccidentKit.class.getSimpleName();

	// LAYOUT
	private TextView txtDatetime;
	private TextView txtLocation;
	private ImageView imgImageHint;
	private HorizontalScrollView scrollview;
	private LinearLayout photoList;
	private ImageView btnTakePhoto;
	private ImageView imgRecordHint;
	private EditText txtNote;
	private ImageView btnRecord;
	private ImageView btnSend;

	// LAYOUT PHOTO ACTION
	private Button btnTakePhotoAction;
	private Button btnChooseFromLibrary;
	private Button btnCancel;

	// LAYOUT PHOTO ACTIOn CONTAINER
	private View photoActionLayout;
	private SlidingLinearLayout photoActionSliding;

	/**
	 * Captured when the screen is created and used for both the on-screen stamp and the email
	 * body, so both show the same moment.
	 */
	private Date currentDate = new Date();
	private MyLocation.LocationResult mCurrentLocationResult;
	private MyLocation mMyLocation;

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private static final int REQ_CODE_CHOOSE_FROM_LIB = 1;
	private static final int REQ_CODE_TAKE_PHOTO = 2;
	private static final int MAX_IMAGES_SENT = 3;
	private static final int MAX_SOUND_SENT = 2;
	
	private InsuranceProfileXmlResult mInsuranceProfile;
	private UserProfileXmlResult personalProfile;
	
	/**
	 * Counts only images added to imageList, that is attached ones; photos past the cap are
	 * displayed but not counted.
	 */
	private int totalImageSent = 0;
	private int totalSoundSent = 0;

	/**
	 * Every sound file whose recording started, in order. Send attaches only the first
	 * MAX_SOUND_SENT of them, while the note lists them all.
	 */
	private List<String> filepaths = new ArrayList<String>();
	private List<String> imageList = new ArrayList<String>();
	/**
	 * Path and name of the most recent recording, set when it starts and read when it stops to
	 * label the note.
	 */
	private String filepath = "";
	private String filename = "";
	/**
	 * Bitmap shared by onActivityResult, savePicture and displayPhoto; each of those reads it, so
	 * it must be assigned before they run.
	 */
	private Bitmap photo;
	private MediaRecorder mRecorder = null;
	/**
	 * True between a started recording and the tap that stops it; the record button and onDestroy
	 * both use it to decide whether to stop the recorder.
	 */
	private boolean isRecording = false;

	@Override
	public void setView() {
		setContentView(R.layout.accident_kit);
		initUI();
		initAction();

		// get insurance info
		mInsuranceProfile = ProfileService.getInsuranceProfile(this, Integer.parseInt(Login.userId));
		personalProfile = ProfileService.getPersonalProfile(Login.userId);
		
		txtDatetime.setText(DateUtils.formatDate(currentDate, "MMM dd, yyyy - h:mmaa"));
		mCurrentLocationResult = new MyLocation.LocationResult() {

			@Override
			public void gotLocation(Location location) {
				//Got the location!
				if(location != null)
				{
					// GeoPoint stores microdegrees, so latitude 37.5 becomes 37500000. The point
					// goes into the static MyLocation.mCurrentLocation, where other code can read
					// it.
					MyLocation.mCurrentLocation = new GeoPoint((int)(location.getLatitude() * 1E6),
							(int)(location.getLongitude() * 1E6));
					
					
					Geocoder gc = new Geocoder(AccidentKit.this, Locale.getDefault());
					StringBuilder sb = new StringBuilder();
					try {  
		                // Only one address is requested. Its lines are joined with spaces,
		                // followed by the locality and postal code when present.
		                List<Address> addresses = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);  
		                if (addresses.size() > 0) { 
		                    Address address = addresses.get(0);  
		                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)  
		                        sb.append(address.getAddressLine(i)).append(" ");
		                    
		                    if(address.getLocality()!=null)
		                    	sb.append(address.getLocality()).append(" ");  
		                    if(address.getPostalCode() != null)
		                    	sb.append(address.getPostalCode()); 
		                } 
		            } catch (IOException e) {
		            	// When the geocoder fails, sb stays empty, so the check below writes the
		            	// same coordinates again.
		            	txtLocation.setText(Double.toString((double)MyLocation.mCurrentLocation.getLatitudeE6() / 1.0E6) + ", " + 
								Double.toString((double)MyLocation.mCurrentLocation.getLongitudeE6() / 1.0E6));
		                e.printStackTrace();
		            }
					
					// A blank address falls back to coordinates divided back into degrees; for
					// example, 37500000 microdegrees shows as 37.5.
					if(sb.toString() != null && !sb.toString().trim().equals("")){
						txtLocation.setText(sb.toString());
					}
					else{
						txtLocation.setText(Double.toString((double)MyLocation.mCurrentLocation.getLatitudeE6() / 1.0E6) + ", " + 
								Double.toString((double)MyLocation.mCurrentLocation.getLongitudeE6() / 1.0E6));
					}
				}
			}
		};
		mMyLocation = new MyLocation();
		// The result arrives later through gotLocation, so the location field stays unchanged
		// until then and is never filled if the location is null.
		mMyLocation.getLocation(this, mCurrentLocationResult);
	}

	private void initUI() {

		// bind UI controls
		txtDatetime = (TextView) findViewById(R.id.txtDatetime);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		imgImageHint = (ImageView) findViewById(R.id.imgImageHint);
		scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);
		photoList = (LinearLayout) findViewById(R.id.photoList);
		btnTakePhoto = (ImageView) findViewById(R.id.btnTakePhoto);
		imgRecordHint = (ImageView) findViewById(R.id.imgRecordHint);
		txtNote = (EditText) findViewById(R.id.txtNote);
		btnRecord = (ImageView) findViewById(R.id.btnRecord);
		btnSend = (ImageView) findViewById(R.id.btnSend);

		btnTakePhotoAction = (Button) findViewById(R.id.btnTakePhotoAction);
		btnChooseFromLibrary = (Button) findViewById(R.id.btnChooseFromLibrary);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		photoActionLayout = findViewById(R.id.photoActionLayout);
		photoActionSliding = (SlidingLinearLayout) findViewById(R.id.photoActionSlidingLayout);

		// Consumes every touch on the overlay, so taps cannot reach the views behind it while the
		// photo action panel is up.
		photoActionLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void initAction() {
		imgImageHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Toast.makeText(
						AccidentKit.this,
						"Use this to take photos of your accident, other driver's licenses and insurance cards",
						Toast.LENGTH_LONG).show();
			}
		});

		btnTakePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The overlay is made visible before the panel slides in; hidePhotoActionLayout
				// sets it back to GONE after the slide-out finishes.
				photoActionLayout.setVisibility(View.VISIBLE);
				photoActionSliding.show();
			}
		});

		imgRecordHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(
						AccidentKit.this,
						"Interview any witnesses that come forward. Also, include your own voice recording describing the incident.",
						Toast.LENGTH_LONG).show();
			}
		});

		btnRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same button toggles. The first tap starts recording and shows the stop icon;
				// the next tap stops and restores the record icon.
				if (isRecording) {
					btnRecord.setBackgroundResource(R.drawable.accident_record);
					isRecording = false;
					stopRecordingVoiceMessage();
					
					// The label number is filepaths.size(), the count of recordings started so
					// far, so the first recording appears as "Sound 1" followed by its file name.
					txtNote.setText(txtNote.getText().toString() + "\n Sound " + filepaths.size() + ": \n" + filename);
					txtNote.setSelection(txtNote.getText().toString().length() - 1);
				} else {
					btnRecord.setBackgroundResource(R.drawable.btn_stoprecord);
					isRecording = true;
					recordingVoiceMessage();
				}
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> attachments = new ArrayList<String>();
				// Images come first in the attachments, followed by the first MAX_SOUND_SENT sound
				// files in recording order.
				attachments.addAll(imageList);
				attachments.addAll(filepaths.subList(0, Math.min(filepaths.size(), MAX_SOUND_SENT)));
				
				// A missing agent email becomes an empty string, so the composer is never passed a
				// null recipient.
				String insuranceEmail = mInsuranceProfile.getInsuranceAgentEmail();
				if(insuranceEmail == null){
					insuranceEmail = "";
				}
				FunctionUtil.shareEmailWithAttachment(AccidentKit.this, insuranceEmail, 
						Login.userEmail, "My Auto Cloud - Accident Kit", buildContent(), attachments);
			}
		});

		btnTakePhotoAction.setOnClickListener(this);
		btnChooseFromLibrary.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}
	
	/**
	 * Builds the email body as HTML lines joined by <br/>. The name is the first name plus a
	 * space, then the last name, with any null part left out. A profile with only a first name
	 * gives that name followed by a trailing space.
	 */
	private String buildContent(){
		StringBuilder builder = new StringBuilder();
		
		String username = "";
		if(personalProfile.getFirstName() != null){
			username += personalProfile.getFirstName() + " ";
		}
		if(personalProfile.getLastName() != null){
			username += personalProfile.getLastName();
		}
		builder.append("User's name: " + username);
		builder.append("<br/>");
		
		
		// A null policy and an empty one both produce "Policy: " with nothing after it.
		if(mInsuranceProfile.getInsurancePolicy() != null && !mInsuranceProfile.getInsurancePolicy().equalsIgnoreCase("")){
			builder.append("Policy: " + mInsuranceProfile.getInsurancePolicy());
		}
		else{
			builder.append("Policy: ");
		}
		builder.append("<br/>");
		
		builder.append("Date/time: " + DateUtils.formatDate(currentDate, "MM/dd/yyyy h:mmaa"));
		builder.append("<br/>");
		
		builder.append("Location: " + txtLocation.getText().toString());
		builder.append("<br/>");
		
		// Newlines in the note become <br /> so typed lines and sound labels keep their breaks in
		// the HTML body.
		builder.append("Note: " + txtNote.getText().toString().replace("\n", "<br />"));
		builder.append("<br/>");
		
		return builder.toString();
	}
	
	private void recordingVoiceMessage() {
		// The click handler has already set isRecording and the stop icon, so both are reset here
		// when there is no card to record to.
		if (!FunctionUtil.checkSDCard()) {
			AlertHelper.showMessageAlert(AccidentKit.this, "Warning",
					"There's no sdcard in your phone");
			isRecording = false;
			btnRecord.setBackgroundResource(R.drawable.accident_record);
		} else {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// A 200 ms vibration signals that recording is about to start.
			vibrator.vibrate(200);
			runRecordingVoiceMessage();
		}
	}

	private void runRecordingVoiceMessage() {
		// The current time in milliseconds makes each recording's file name unique per start; the
		// extension constant goes with the THREE_GPP output format set below.
		filename = Calendar.getInstance().getTimeInMillis() + "_sound" + UtilConstant.GPP_EXTENSION;
		filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filename;
		setProgressBarIndeterminateVisibility(true);
		// MediaRecorder requires this order: audio source, output format, encoder and output file
		// before prepare, then start. Reordering these calls makes the recorder throw
		// IllegalStateException.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(filepath);

		try {
			mRecorder.prepare();
			mRecorder.start();
			// The path is added only once start succeeds, so a failed attempt never reaches the
			// note or the attachments.
			filepaths.add(filepath);
		} catch (RuntimeException | IOException e) {
			// e.g. the microphone is busy: nothing records, so the next tap starts again
			e.printStackTrace();
			mRecorder.release();
			isRecording = false;
			btnRecord.setBackgroundResource(R.drawable.accident_record);
			AlertHelper.showMessageAlert(AccidentKit.this, "Warning",
					"The voice note could not be recorded");
		}
	}

	/**
	 * stop must follow a successful start; callers only reach this while isRecording is true.
	 * release then frees the recorder.
	 */
	public void stopRecordingVoiceMessage() {
		mRecorder.stop();
		mRecorder.release();
	}

	@Override
	public void onDestroy() {
		// A recording still running when the screen closes is stopped, so the microphone is freed.
		if (isRecording) {
			stopRecordingVoiceMessage();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Handles the three photo panel buttons, which registered this activity as their listener
		// in initAction.
		switch (v.getId()) {
		case R.id.btnCancel:
			if (photoActionSliding.isShowed()) {
				hidePhotoActionLayout();
			}
			break;

		case R.id.btnTakePhotoAction:
			if (!FunctionUtil.checkSDCard()) {
				AlertHelper.showMessageAlert(AccidentKit.this, "Warning",
						"There's no sdcard in your phone");
			} else {

				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// Without an output URI the camera app returns a small thumbnail in the "data"
				// extra, which onActivityResult reads.
				startActivityForResult(cameraIntent, REQ_CODE_TAKE_PHOTO);
			}

			break;

		case R.id.btnChooseFromLibrary:
			Intent pickIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The picked content URI is turned into a file path by ImageUtil when the result comes
			// back.
			startActivityForResult(pickIntent, REQ_CODE_CHOOSE_FROM_LIB);
			break;
		default:
			break;
		}
	}

	private void hidePhotoActionLayout() {
		// The listener is set before hide so the overlay goes GONE only after the slide-out
		// animation finishes.
		photoActionSliding
				.setOnAnimationEnd(new SlidingLinearLayout.AnimationEnd() {

					@Override
					public void onAnimationComplete() {
						photoActionLayout.setVisibility(View.GONE);
					}
				});
		photoActionSliding.hide();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch (requestCode) {
		case REQ_CODE_CHOOSE_FROM_LIB:
			// A cancelled pick changes nothing, and the panel stays open.
			if (resultCode == RESULT_OK) {
				Uri selectedImage = imageReturnedIntent.getData();
				String filePath = ImageUtil.getPickedFilePath(this, selectedImage);
				
				// Past MAX_IMAGES_SENT the photo is still shown in the strip but is not attached
				// to the email; a pick without a file path is not attached either.
				if (filePath != null && totalImageSent < MAX_IMAGES_SENT ) {
					imageList.add(filePath);
					totalImageSent ++;
				}
				
				try {
					// The photo is decoded and shown even past the attachment cap.
					photo = ImageUtil.decodeFile(filePath);
					displayPhoto();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				hidePhotoActionLayout();
			}
			break;
		case REQ_CODE_TAKE_PHOTO:

			// A cancelled capture carries no "data" extra, so only the panel is closed.
			if (imageReturnedIntent != null
					&& imageReturnedIntent.getExtras() != null
					&& imageReturnedIntent.getExtras().containsKey("data")) {
				photo = (Bitmap) imageReturnedIntent.getExtras().get("data");
				String picturePath = savePicture();
				
				// A null path means the save failed, so nothing is attached, though the photo
				// is still displayed.
				if (picturePath != null && totalImageSent < MAX_IMAGES_SENT){
					imageList.add(picturePath);
					totalImageSent ++;
				}
				displayPhoto();
			}

			hidePhotoActionLayout();
			break;
		}

	}

	/**
	 * Writes photo as a JPEG at quality 85 to external storage, named by the current milliseconds.
	 * Returns the absolute path, or null when compress reports failure or any exception occurs.
	 */
	private String savePicture() {
		try {
			File file = new File(Environment.getExternalStorageDirectory()
					.toString(), Calendar.getInstance().getTimeInMillis() + ".jpg");
			OutputStream fOut = new FileOutputStream(file);

			/*
			 * Compress the bitmap. And saves the comressed data
			 */
			if (photo.compress(Bitmap.CompressFormat.JPEG, 85, fOut)) {
				fOut.flush();
				fOut.close();
				return file.getAbsolutePath();

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void displayPhoto() {
		// Each call adds a new tile; earlier tiles stay in the strip.
		ImageView photoImage = new ImageView(this);
		photoImage.setBackgroundDrawable(new BitmapDrawable(photo));
		
		// Tiles are 100 dp with 10 dp margins, e.g. 150 and 15 pixels at density 1.5.
		float density = getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (100 * density), (int) (100 * density));
		int margin = (int) (10 * density);
		lp.setMargins(margin, margin, margin, margin);
		photoImage.setLayoutParams(lp);
		photoImage.requestFocus();
		photoList.addView(photoImage);
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Scrolls the strip to its right end so the newest tile is in view.
				scrollview.fullScroll(View.FOCUS_RIGHT);				
			}
		});
	}
}
