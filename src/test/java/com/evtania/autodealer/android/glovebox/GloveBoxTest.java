/*
 * Drives the glove box screens under Robolectric through the shared AppDriver helpers. gloveBox
 * opens the glove box from the main screen, firstVehicle and updateMiles work the mileage list and
 * its dialogs, and fix and addPhoto feed the accident kit a location and photo results. Two
 * shadows replace device services: StreetGeocoder, applied to every test, returns whatever list
 * the test assigned, and Microphone, applied only to the voice-note test, counts started
 * recorders. After each simulated tap or result the main looper is idled, and server work is
 * awaited with waitFor, so assertions see what the screens posted.
 */
package com.evtania.autodealer.android.glovebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtania.autodealer.android.AddInfo;
import com.evtania.autodealer.android.AppDriver;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.MainScreen;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.carport.CarportTest;
import com.evtania.autodealer.android.profile.InsuranceRoadsideTest;
import com.evtania.autodealer.android.profile.ProfileExtendWarrantyListActivity;
import com.evtania.autodealer.android.profile.ProfileInsuranceActivity;
import com.evtania.autodealer.android.profile.ProfileRoadsideAssistanceListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = GloveBoxTest.StreetGeocoder.class)
public class GloveBoxTest extends AppDriver {

	/** The device's geocoder: answers the addresses the test gives it. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		/**
		 * Static, so one list serves every Geocoder; the tests that read the kit's location assign
		 * it before opening the kit.
		 */
		static List<Address> addresses = new ArrayList<Address>();

		/**
		 * Ignores the coordinates and maxResults: every lookup returns the same list object, so an
		 * empty list means no address is found.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	/**
	 * Taps the glove box icon on the main screen and hands that screen to next, whose result
	 * callers use as the glove box.
	 */
	public static GloveBox gloveBox(MainScreen home) throws Exception {
		click(home, R.id.imgGloveBox);
		return next(home);
	}

	/**
	 * getNextStartedActivity takes the oldest unread started intent off the shadow's queue, so
	 * successive calls read successive taps in order; the class is loaded by name so it compares
	 * equal to a Class literal.
	 */
	static Class<?> started(Activity from) throws ClassNotFoundException {
		return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps a mileage button and answers its dialog with the value. */
	static void updateMiles(View row, int button, String value) {
		row.findViewById(button).performClick();
		// The dialog's custom view holds the input as its first child; the positive button submits
		// it, and idling the main looper runs what the submit posted.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the mileage screen anew on each call, so a second call shows values reloaded from the
	 * server rather than the rows already drawn.
	 */
	static View firstVehicle(GloveBox box) throws Exception {
		click(box, R.id.imgUpdateMiles);
		UpdateMilesActivity miles = next(box);
		ListView list = (ListView) miles.findViewById(R.id.lvDealer);
		// The list fills after the screen starts, so rows are read only once at least one exists.
		waitFor(() -> list.getChildCount() > 0);
		// Each list row is a dealer whose llVehicleItems holds one view per vehicle; the first
		// vehicle's view is returned.
		return ((LinearLayout) list.getChildAt(0).findViewById(R.id.llVehicleItems)).getChildAt(0);
	}

	@Test
	public void gloveBoxOpensItsFiveScreensAndRoadsideAssistanceShowsItsLayout() throws Exception {
		GloveBox box = gloveBox(signIn("bob@example.com"));
		int[] views = { R.id.imgUpdateMiles, R.id.imgInsurance, R.id.imgRoadsideAssistance,
				R.id.imgExtendWarranty, R.id.btnGloveBoxAccident };
		Class<?>[] screens = { UpdateMilesActivity.class, ProfileInsuranceActivity.class,
				ProfileRoadsideAssistanceListActivity.class, ProfileExtendWarrantyListActivity.class,
				AccidentKit.class };
		// The arrays pair by index: tapping views[i] must start screens[i].
		for (int i = 0; i < views.length; i++) {
			click(box, views[i]);
			assertEquals(screens[i], started(box));
		}

		// Built directly, since the loop above only checks which class each tap starts.
		Activity roadside = Robolectric.buildActivity(RoadsideAssistance.class).setup().get();
		// android.R.id.content wraps the inflated layout; the layout's first child carries the
		// title.
		ViewGroup layout = (ViewGroup) ((ViewGroup) roadside.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Roadside Assistance", ((TextView) layout.getChildAt(0)).getText().toString());
	}

	@Test
	public void updateMilesRefusesAnEmptyValueAndPostsBothMileages() throws Exception {
		// The declared type shows this account lands on AddInfo, so a vehicle with mileage 1000 is
		// registered before the glove box opens.
		AddInfo addInfo = signIn("miles7@example.com");
		type(addInfo, R.id.txtDealerId, "101");
		type(addInfo, R.id.txtVIN, "2HGFC2F5XKH123456");
		type(addInfo, R.id.txtVehicleMileage, "1000");
		type(addInfo, R.id.txtEstimatedMileage, "12000");
		click(addInfo, R.id.btnSubmit);
		GloveBox box = gloveBox(next(addInfo));

		View vehicle = firstVehicle(box);
		assertEquals("1000", ((TextView) vehicle.findViewById(R.id.lblMileage)).getText().toString());
		// An empty value is refused with a toast and the label keeps 1000.
		updateMiles(vehicle, R.id.btnUpdateMileage, "");
		assertEquals("Please enter value!", ShadowToast.getTextOfLatestToast());
		assertEquals("1000", ((TextView) vehicle.findViewById(R.id.lblMileage)).getText().toString());

		// Accepted values are posted and confirmed by an alert, not a toast, so lastAlert is
		// polled until the reply arrives.
		updateMiles(vehicle, R.id.btnUpdateMileage, "1500");
		waitFor(() -> "Current Mileage update is successful.".equals(lastAlert()));
		updateMiles(vehicle, R.id.btnUpdateAnnualMileage, "15000");
		waitFor(() -> "Annual Mileage update is successful.".equals(lastAlert()));

		// Reopening the screen proves the server kept 1500 and 15000, not just that the drawn
		// labels changed.
		View reloaded = firstVehicle(box);
		assertEquals("1500", ((TextView) reloaded.findViewById(R.id.lblMileage)).getText().toString());
		assertEquals("15000", ((TextView) reloaded.findViewById(R.id.lblAnnualMileage)).getText().toString());

		String refused = "Vehicle " + Login.vehicleId + " was not found";
		// With the vehicle deleted on the server, the next updates fail with a not-found message
		// naming its id.
		CarportTest.deleteOnServer(Login.vehicleId);
		// The parent is kept because the row may be redrawn after a refusal; the checks below read
		// vehicles.getChildAt(0) each time instead of the old reloaded view.
		ViewGroup vehicles = (ViewGroup) reloaded.getParent();
		updateMiles(reloaded, R.id.btnUpdateMileage, "1700");
		// After a refusal the label must show the last saved 1500, not the 1700 just typed;
		// likewise 15000 rather than 17000 below.
		waitFor(() -> refused.equals(lastAlert())
				&& "1500".equals(((TextView) vehicles.getChildAt(0).findViewById(R.id.lblMileage)).getText().toString()));
		updateMiles(vehicles.getChildAt(0), R.id.btnUpdateAnnualMileage, "17000");
		waitFor(() -> refused.equals(lastAlert()) && "15000"
				.equals(((TextView) vehicles.getChildAt(0).findViewById(R.id.lblAnnualMileage)).getText().toString()));
	}

	/**
	 * Builds a location for the given provider, with its time set to now instead of left at zero.
	 */
	static Location fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** Taps Add Photo, then the action, and answers the camera or library with the result. */
	static void addPhoto(AccidentKit kit, int action, Intent result) {
		// The Add Photo button only reveals the action layout; the camera or library is launched
		// by the second tap.
		click(kit, R.id.btnTakePhoto);
		assertEquals(View.VISIBLE, kit.findViewById(R.id.photoActionLayout).getVisibility());
		click(kit, action);
		// The result is matched to the intent the kit started for result, so the kit receives it
		// under its own request code.
		shadowOf(kit).receiveResult(shadowOf(kit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		// Handling the result hides the action layout again, ready for the next photo.
		assertEquals(View.GONE, kit.findViewById(R.id.photoActionLayout).getVisibility());
	}

	@Test
	public void accidentKitSendsTimePlaceThreePhotosVoiceNoteAndNoteToTheInsuranceAgent() throws Exception {
		// One address whose line, locality and postal code the kit joins with spaces into "12 Elm
		// Street Springfield 01101".
		Address address = new Address(Locale.US);
		address.setAddressLine(0, "12 Elm Street");
		address.setLocality("Springfield");
		address.setPostalCode("01101");
		StreetGeocoder.addresses = Arrays.asList(address);
		// Mounted storage keeps recording from failing with the no-sdcard alert seen in the
		// voice-note test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 40 by 30 bitmap serves as the camera's "data" extra and, written as PNG to the cache,
		// as the library file.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dent.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PhotoLibrary.path = picked.getAbsolutePath();
		Robolectric.setupContentProvider(PhotoLibrary.class, "media");

		GloveBox box = gloveBox(signIn("bob@example.com"));
		// Insurance is saved first: its e-mail becomes the recipient and its policy appears in the
		// message body.
		InsuranceRoadsideTest.saveInsurance(box, "Safe Mutual", "P-77", "555-123-4567", "agent@insure.example");
		click(box, R.id.btnGloveBoxAccident);
		AccidentKit kit = next(box);
		assertTrue(((TextView) kit.findViewById(R.id.txtDatetime)).getText().length() > 0);
		LocationManager locationManager = (LocationManager) kit.getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix arrives through the shadow LocationManager; the geocoder answers with the
		// address above whatever the coordinates.
		shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 42.1, -72.59));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("12 Elm Street Springfield 01101", ((TextView) kit.findViewById(R.id.txtLocation)).getText().toString());

		// One photo from the library and three from the camera; the photo list then holds four
		// children.
		addPhoto(kit, R.id.btnChooseFromLibrary, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		for (int i = 0; i < 3; i++) {
			addPhoto(kit, R.id.btnTakePhotoAction, new Intent().putExtra("data", bitmap));
		}
		assertEquals(4, ((ViewGroup) kit.findViewById(R.id.photoList)).getChildCount());

		type(kit, R.id.txtNote, "Hit at the light");
		// Two taps start and then stop a voice note, which is sent with the photos.
		click(kit, R.id.btnRecord);
		click(kit, R.id.btnRecord);
		click(kit, R.id.btnSend);

		// Send starts a multi-attachment e-mail whose body carries policy, location, note and a
		// "Sound 1:" line.
		Intent email = shadowOf(kit).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
		assertEquals("agent@insure.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String content = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(content, content.contains("Policy: P-77") && content.contains("Location: 12 Elm Street")
				&& content.contains("Hit at the light") && content.contains("Sound 1:"));
		// Four attachments are expected: the library file first, by its real path, and the voice
		// note at index 3, named with "_sound.3gp".
		ArrayList<Uri> files = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(4, files.size());
		assertEquals(picked.getAbsolutePath(), files.get(0).getPath());
		assertTrue(files.get(3).getPath().endsWith("_sound.3gp"));
	}

	@Test
	public void accidentKitShowsCoordinatesOfTheLastKnownFixWhenNoFixOrAddressComes() throws Exception {
		// An empty list means no lookup finds an address.
		StreetGeocoder.addresses = new ArrayList<Address>();
		GloveBox box = gloveBox(signIn("bob@example.com"));
		click(box, R.id.btnGloveBoxAccident);
		AccidentKit kit = next(box);
		LocationManager locationManager = (LocationManager) kit.getSystemService(Context.LOCATION_SERVICE);
		// No fix is simulated; only a last known network location is set, after the kit has
		// started.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
				fix(LocationManager.NETWORK_PROVIDER, 40.5, -74.25));
		// The clock moves 21 seconds so delayed work the kit posted within that span runs; the kit
		// then shows latitude and longitude joined by ", ".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals("40.5, -74.25", ((TextView) kit.findViewById(R.id.txtLocation)).getText().toString());
	}

	/** The device's microphone: while busy, a recorder's start fails, as on a device; stop needs a started recorder. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * busy and held are static so the test can set and read them across whatever recorder
		 * instances the kit creates.
		 */
		static boolean busy;
		/**
		 * Counts recorders started and not yet released.
		 */
		static int held;
		private boolean started;

		@Implementation
		protected void start() {
			// Throwing before started is set leaves the recorder unstarted and held unchanged.
			if (busy) {
				throw new RuntimeException("start failed");
			}
			started = true;
			held++;
		}

		@Implementation
		protected void stop() {
			// Stop without a started recorder throws; otherwise it releases, which lowers held.
			if (!started) {
				throw new IllegalStateException("stop called before start");
			}
			release();
		}

		@Implementation
		protected void release() {
			// Lowers held only for a started recorder, so stop followed by release counts once.
			if (started) {
				held--;
			}
			started = false;
		}
	}

	@Test
	@Config(shadows = Microphone.class)
	public void aVoiceNoteThatCannotStartCanBeTriedAgainAndARunningOneStopsWhenTheKitCloses() throws Exception {
		GloveBox box = gloveBox(signIn("bob@example.com"));
		click(box, R.id.btnGloveBoxAccident);
		// Built through an ActivityController from the glove box's started intent, so its
		// lifecycle can be driven through to destroy.
		ActivityController<AccidentKit> kit = Robolectric.buildActivity(AccidentKit.class,
				shadowOf(box).getNextStartedActivity()).setup();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(kit.get(), R.id.btnRecord);
		click(kit.get(), R.id.btnRecord);
		// With storage removed, the record taps end with the no-sdcard alert.
		assertEquals("There's no sdcard in your phone", lastAlert());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Microphone.busy = true;
		click(kit.get(), R.id.btnRecord);
		// A failed start raises an alert and leaves the kit able to try again.
		assertEquals("The voice note could not be recorded", lastAlert());
		Microphone.busy = false;
		// Reset so that only the next recording is counted.
		Microphone.held = 0;
		click(kit.get(), R.id.btnRecord);
		assertEquals(1, Microphone.held);
		// Pausing, stopping and destroying the kit must release the running recorder, bringing
		// held back to 0.
		kit.pause().stop().destroy();
		assertEquals(0, Microphone.held);
	}
}
