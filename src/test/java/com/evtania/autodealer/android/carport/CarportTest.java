/*
 * Walks the carport screens against the test server. It covers the vehicle list grouped by dealer,
 * the add-vehicle form with its VIN lookup and photo pick, the edit screen's per-field updates,
 * photo capture, cancel and delete, and the refusals once the vehicle is gone. Each test signs up
 * a new address, so server data from other runs cannot change the counts it checks. Helpers hide
 * the layout: row waits for a dealer row, vehicle skips separator views, and screen plus text read
 * labels from a window. Providers under local authorities serve library and cloud photos, and
 * direct service posts add or delete vehicles behind the screens' backs.
 */
package com.evtania.autodealer.android.carport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtania.autodealer.android.AddInfo;
import com.evtania.autodealer.android.AppDriver;
import com.evtania.autodealer.android.Login;
import com.evtania.autodealer.android.MainScreen;
import com.evtania.autodealer.android.MultiDealer;
import com.evtania.autodealer.android.MyAssistant;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.profile.ProfileExtendWarrantyListActivity;
import com.evtania.autodealer.android.profile.ProfileRoadsideAssistanceListActivity;
import com.evtania.autodealer.android.service.BaseAddVehicleService;
import com.evtania.autodealer.android.service.BaseSimpleService;
import com.evtania.autodealer.android.servicepages.ScheduleAppointment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CarportTest extends AppDriver {

	@Test
	public void carportListsVehiclesByDealerAndOpensOne() throws Exception {
		// A new user has exactly one vehicle, at dealer 101, so row 0 and vehicle 0 are that
		// vehicle.
		CarportGeneralActivity carport = openCarport(homeOfNewUser());
		View dealer = row(carport, 0);
		assertEquals("Riverside Honda", text(dealer, R.id.txtDisplayName));
		View vehicle = vehicle(dealer, 0);
		assertEquals("2019", text(vehicle, R.id.txtYear));
		assertEquals("Civic", text(vehicle, R.id.txtName));
		assertEquals("Honda", text(vehicle, R.id.txtBrand));

		// Tapping a vehicle opens its profile view, and each of its buttons starts one screen,
		// checked pairwise below.
		vehicle.performClick();
		CarportViewProfileActivity view = next(carport);
		assertEquals("2HGFC2F5XKH123456", text(screen(view), R.id.txtVin));
		assertEquals("Civic", text(screen(view), R.id.lblName));
		int[] buttons = {R.id.btnDetailRoadside, R.id.btnDetailschedule, R.id.btnDetailWarranty, R.id.btnDetailAssistant};
		Class<?>[] screens = {ProfileRoadsideAssistanceListActivity.class, ScheduleAppointment.class,
				ProfileExtendWarrantyListActivity.class, MyAssistant.class};
		for (int i = 0; i < buttons.length; i++) {
			click(view, buttons[i]);
			// getNextStartedActivity consumes the intent, so each round sees only its own button's
			// start.
			assertEquals(screens[i].getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void addVehicleLooksUpTheVinAndPostsItWithAPhoto() throws Exception {
		AddVehicleActivity add = addVehicleOfNewUser();
		type(add, R.id.txtVin, "1FMCU9GD5KUA12345");
		// The lookup runs when the VIN field loses focus, and waiting on the name label shows that
		// it came back.
		leaveVin(add);
		waitFor(() -> "Escape".equals(text(screen(add), R.id.lblName)));
		assertEquals("2019", text(screen(add), R.id.lblYear));
		assertEquals("Ford", text(screen(add), R.id.lblBrand));
		type(add, R.id.txtLicensePlate, "CAR 123");
		type(add, R.id.txtCurrentMillage, "1500");
		type(add, R.id.txtAnnualMillage, "12000");

		// A real PNG on disk lets the library provider hand back a decodable picture.
		File picture = File.createTempFile("car", ".png");
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", picture);
		// path is static and is set before the provider is registered under the library authority.
		PhotoLibrary.path = picture.getPath();
		Robolectric.setupContentProvider(PhotoLibrary.class, "library");
		click(add, R.id.imgVehicle);
		// Tapping the picture reveals the photo actions.
		assertEquals(View.VISIBLE, add.findViewById(R.id.photoActionLayout).getVisibility());
		click(add, R.id.btnChooseFromLibrary);
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://library/1")));
		assertNotNull(((ImageView) add.findViewById(R.id.imgVehicle)).getDrawable());

		click(add, R.id.btnAdd);
		CarportGeneralActivity carport = next(add);
		assertEquals("Add vehicle successfully", ShadowToast.getTextOfLatestToast());
		// Three children mean two vehicles with one separator between them, so the new vehicle is
		// at index 1.
		waitFor(() -> ((ViewGroup) row(carport, 0).findViewById(R.id.llVehicleItems)).getChildCount() == 3);
		View added = vehicle(row(carport, 0), 1);
		assertEquals("Escape", text(added, R.id.txtName));
		// The thumbnail's tag holds the photo URL the server stored, and the drawable arrives only
		// later.
		String photo = (String) added.findViewById(R.id.imgCarThumbnail).getTag();
		assertTrue(photo, photo.contains("/uploaded/vehicles/"));
		waitFor(() -> ((ImageView) added.findViewById(R.id.imgCarThumbnail)).getDrawable() != null);
	}

	@Test
	public void addVehicleRefusesAnUnknownVinAndMissingFields() throws Exception {
		AddVehicleActivity add = addVehicleOfNewUser();
		type(add, R.id.txtVin, "ZZZ8E9G51GNU12345");
		// Clearing toasts first means the wait ends on the lookup's toast, not an older one.
		ShadowToast.reset();
		leaveVin(add);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("VIN ZZZ8E9G51GNU12345 was not recognised", ShadowToast.getTextOfLatestToast());
		// A failed lookup fills no labels.
		assertEquals("", text(screen(add), R.id.lblYear));

		type(add, R.id.txtVin, "");
		click(add, R.id.btnAdd);
		// All missing fields are listed in one alert. With two of them filled, only the third is
		// named.
		assertEquals("Fields Vehicle number, Current Mileage, Annual Mileage are required", lastAlert());
		type(add, R.id.txtVin, "2HGFC2F5XKH123456");
		type(add, R.id.txtCurrentMillage, "10");
		click(add, R.id.btnAdd);
		assertEquals("Field Annual Mileage is required", lastAlert());
		// Neither refusal leaves the form.
		assertNull(shadowOf(add).peekNextStartedActivity());

		pickFromCloud(add);
		// A cloud pick that cannot be opened sets no picture.
		assertNull(((ImageView) add.findViewById(R.id.imgVehicle)).getDrawable());
	}

	@Test
	public void editAndDeleteVehicles() throws Exception {
		MainScreen home = homeOfNewUser();
		// The second vehicle is added on the server before the carport opens, so the list shows
		// both.
		String second = addOnServer("1FMCU9GD5KUA12345");
		CarportGeneralActivity carport = openCarport(home);
		vehicle(row(carport, 0), 0).performClick();
		CarportProfileActivity edit = edit(next(carport));

		type(edit, R.id.txtCurrentMillage, "20000");
		click(edit, R.id.btnUpdateCurrentMillage);
		// Each mileage has its own update button with its own confirmation alert.
		waitFor(() -> "The current mileage is updated.".equals(lastAlert()));
		type(edit, R.id.txtAnnualMillage, "");
		click(edit, R.id.btnEdit);
		// Saving the whole form with the annual mileage blank is refused.
		assertEquals("Field Annual Mileage is required", lastAlert());
		type(edit, R.id.txtAnnualMillage, "9000");
		click(edit, R.id.btnUpdateAnnualMillage);
		waitFor(() -> "The Annual Mileage is updated.".equals(lastAlert()));

		click(edit, R.id.imgVehicle);
		click(edit, R.id.btnTakePhotoAction);
		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		// The camera result carries the bitmap in the data extra.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		type(edit, R.id.txtLicensePlate, "NEW 42");
		click(edit, R.id.btnEdit);
		CarportViewProfileActivity view = next(edit);
		assertEquals("NEW 42", text(screen(view), R.id.txtLicensePlate));
		assertEquals("20000", text(screen(view), R.id.txtCurrentMillage));
		assertEquals("9000", text(screen(view), R.id.txtAnnualMillage));
		assertNotNull(((ImageView) view.findViewById(R.id.imgVehicle)).getDrawable());

		// Cancel and back both return to the view, which still shows the saved plate.
		edit = edit(view);
		click(edit, R.id.BtnCancel);
		edit = edit(next(edit));
		edit.onBackPressed();
		assertEquals("NEW 42", text(screen(next(edit)), R.id.txtLicensePlate));
		// The original carport screen is reused to open the second vehicle.
		vehicle(row(carport, 0), 1).performClick();
		edit = edit(next(carport));
		type(edit, R.id.txtLicensePlate, "ESC 1");
		type(edit, R.id.txtCurrentMillage, "100");
		type(edit, R.id.txtAnnualMillage, "9000");
		// The second vehicle is saved without a photo, so after reopening only the first carries
		// an uploaded URL.
		click(edit, R.id.btnEdit);
		next(edit);

		carport = openCarport(home);
		assertFalse(String.valueOf(vehicle(row(carport, 0), 1).findViewById(R.id.imgCarThumbnail).getTag())
				.contains("/uploaded/vehicles/"));
		View saved = vehicle(row(carport, 0), 0);
		assertTrue(((String) saved.findViewById(R.id.imgCarThumbnail).getTag()).contains("/uploaded/vehicles/"));
		saved.performClick();
		view = next(carport);
		assertEquals("NEW 42", text(screen(view), R.id.txtLicensePlate));
		assertEquals("9000", text(screen(view), R.id.txtAnnualMillage));
		edit = edit(view);
		// Deleting the current vehicle makes the remaining one current. It returns to the carport
		// with a single child, since one vehicle needs no separator.
		delete(edit);
		CarportGeneralActivity left = next(edit);
		assertEquals(second, Login.vehicleId);
		waitFor(() -> ((ViewGroup) row(left, 0).findViewById(R.id.llVehicleItems)).getChildCount() == 1);

		vehicle(row(left, 0), 0).performClick();
		CarportProfileActivity last = edit(next(left));
		// Deleting the last vehicle leaves none, so the app opens MultiDealer and marks the
		// vehicle id -1.
		delete(last);
		waitFor(() -> shadowOf(last).peekNextStartedActivity() != null);
		assertEquals(MultiDealer.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
		assertEquals("-1", Login.vehicleId);
	}

	/** Signs a new e-mail up from the app's start: AddInfo with dealer 101 and a VIN, then home. */
	private static MainScreen homeOfNewUser() throws Exception {
		// nanoTime makes the address unique per call.
		AddInfo addInfo = signIn("carport" + System.nanoTime() + "@example.com");
		type(addInfo, R.id.txtDealerId, "101");
		type(addInfo, R.id.txtVIN, "2HGFC2F5XKH123456");
		click(addInfo, R.id.btnSubmit);
		return next(addInfo);
	}

	private static CarportGeneralActivity openCarport(MainScreen home) throws Exception {
		click(home, R.id.imgCarport);
		CarportGeneralActivity carport = next(home);
		// Calling row here waits until the first dealer row is shown before returning.
		row(carport, 0);
		return carport;
	}

	private static AddVehicleActivity addVehicleOfNewUser() throws Exception {
		CarportGeneralActivity carport = openCarport(homeOfNewUser());
		click(carport, R.id.imgAddVehicle);
		AddVehicleActivity add = next(carport);
		// The add screen is started with the new user's dealer id.
		assertEquals("101", add.getIntent().getStringExtra(AddVehicleActivity.DEALER_ID));
		return add;
	}

	/** A second vehicle for the signed-in user, posted as AddVehicleActivity posts it. */
	private static String addOnServer(String vin) {
		// The query-string list is empty and everything goes in the body. Login.userId is read
		// here, so the vehicle belongs to whoever signed in last.
		ArrayList<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("DealerId", "101"));
		body.add(new BasicNameValuePair("UserId", Login.userId));
		body.add(new BasicNameValuePair("VIN", vin));
		return new BaseAddVehicleService().parseSingleObjectPost(BaseAddVehicleService.ADD_VEHICLE_URL,
				new ArrayList<NameValuePair>(), body).getVehicleId();
	}

	/** The list's row at the position, once it shows. */
	private static View row(CarportGeneralActivity carport, int position) throws Exception {
		ListView list = (ListView) carport.findViewById(R.id.lvDealer);
		// Rows exist only once the list has laid them out, so this waits until it holds more than
		// position children.
		waitFor(() -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	/** A dealer row's vehicle; separator lines stand between vehicles. */
	private static View vehicle(View row, int index) {
		// Vehicles sit at even children: index 1 is child 2, after vehicle 0 and a separator.
		return ((ViewGroup) row.findViewById(R.id.llVehicleItems)).getChildAt(index * 2);
	}

	private static CarportProfileActivity edit(CarportViewProfileActivity view) throws Exception {
		click(view, R.id.btnEdit);
		// The view closes itself when editing starts, and the editor opens a new view on save,
		// cancel or back.
		assertTrue(view.isFinishing());
		return next(view);
	}

	private static void delete(CarportProfileActivity edit) {
		click(edit, R.id.btnDelete);
		// Deletion waits for the confirmation dialog, and pressing its positive button confirms
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void leaveVin(AddVehicleActivity add) {
		// Focusing the VIN field and then another field makes the VIN field lose focus, which
		// starts the lookup.
		add.findViewById(R.id.txtVin).requestFocus();
		add.findViewById(R.id.txtLicensePlate).requestFocus();
	}

	private static View screen(Activity activity) {
		// The decor view holds the whole window, so text lookups reach any view on the screen.
		return activity.getWindow().getDecorView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void editVehicleTellsOfRefusedUpdatesAndKeepsTheSavedValues() throws Exception {
		CarportGeneralActivity carport = openCarport(homeOfNewUser());
		vehicle(row(carport, 0), 0).performClick();
		CarportProfileActivity edit = edit(next(carport));
		// The failed cloud pick runs first, so its toast is not counted after the reset.
		pickFromCloud(edit);
		String plate = text(screen(edit), R.id.txtLicensePlate), mileage = text(screen(edit), R.id.txtCurrentMillage);
		// The refusal names the current vehicle id, read before that vehicle is deleted on the
		// server.
		String refused = "Vehicle " + Login.vehicleId + " was not found";
		deleteOnServer(Login.vehicleId);
		ShadowToast.reset();
		int[] buttons = {R.id.btnUpdateCurrentMillage, R.id.btnUpdateAnnualMillage, R.id.btnEdit};
		type(edit, R.id.txtLicensePlate, "NEW 42");
		type(edit, R.id.txtCurrentMillage, "20000");
		type(edit, R.id.txtAnnualMillage, "9000");
		for (int i = 0; i < buttons.length; i++) {
			final int shown = i + 1;
			click(edit, buttons[i]);
			// After the reset each click must add exactly one toast, so the count goes 1, 2, then
			// 3.
			waitFor(() -> ShadowToast.shownToastCount() == shown);
			assertEquals(refused, ShadowToast.getTextOfLatestToast());
		}
		// Refused saves keep the editor open.
		assertNull(shadowOf(edit).peekNextStartedActivity());
		click(edit, R.id.BtnCancel);
		CarportViewProfileActivity view = next(edit);
		// The view shows the values read before the edits, so nothing typed was saved.
		assertEquals(plate, text(screen(view), R.id.txtLicensePlate));
		assertEquals(mileage, text(screen(view), R.id.txtCurrentMillage));
	}

	/** A cloud picker's provider: its rows name the picture but give no file path. */
	public static class CloudPhotos extends PhotoLibrary {
		/**
		 * Every query gets the same single row, whatever URI or columns are asked for.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			cursor.addRow(new Object[] { "car.jpg" });
			return cursor;
		}
	}

	/** Chooses a picture from the cloud picker, as the user would; the screen says it can't be opened. */
	private static void pickFromCloud(Activity activity) {
		// The cloud authority is registered on each call, so both tests that use it find the
		// provider.
		Robolectric.setupContentProvider(CloudPhotos.class, "cloud");
		click(activity, R.id.imgVehicle);
		click(activity, R.id.btnChooseFromLibrary);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://cloud/1")));
		assertEquals("The photo could not be opened", ShadowToast.getTextOfLatestToast());
	}

	/** Deletes a vehicle on the server, as the user's other phone would. */
	public static void deleteOnServer(String vehicleId) {
		// Only the vehicle id is posted, and the query-string list stays empty.
		ArrayList<NameValuePair> body = new ArrayList<NameValuePair>();
		body.add(new BasicNameValuePair("VehicleId", vehicleId));
		new BaseSimpleService().parseSingleObjectPost(BaseSimpleService.DELETE_VEHICLE_URL, new ArrayList<NameValuePair>(), body);
	}
}
