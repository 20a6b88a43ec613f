/*
 * Tests the profile hub reached from the main screen's options menu and the screens behind it:
 * personal details, and the extended warranty list with its request, entry and edit forms. Every
 * test starts from profile, which signs in and, for an account that lands on AddInfo, registers a
 * vehicle first so the main screen is reached. Form warnings are read with warningOnSave, and data
 * loaded from the server is awaited with waitFor before it is read.
 */
package com.evtania.autodealer.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtania.autodealer.android.AddInfo;
import com.evtania.autodealer.android.AppDriver;
import com.evtania.autodealer.android.MainScreen;
import com.evtania.autodealer.android.MyAssistant;
import com.evtania.autodealer.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppDriver {

	/** Signs in from the app's start and opens the options menu's profile item. */
	static ProfileActivity profile(String email) throws Exception {
		Activity home = signIn(email);
		// An account without a vehicle lands on AddInfo, so a dealer and VIN are submitted before
		// the menu is reached.
		if (home instanceof AddInfo) {
			type(home, R.id.txtDealerId, "101");
			type(home, R.id.txtVIN, "2HGFC2F5XKH123456");
			click(home, R.id.btnSubmit);
			home = next(home);
		}
		assertTrue(home instanceof MainScreen);
		// The shadow clicks the options menu item directly, without opening the menu.
		shadowOf(home).clickMenuItem(R.id.profile);
		return next(home);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps Save and returns the warning it raises. */
	static String warningOnSave(Activity activity) {
		// Every form here saves with btnEdit.
		click(activity, R.id.btnEdit);
		return lastAlert();
	}

	@Test
	public void hubOpensItsFiveScreens() throws Exception {
		ProfileActivity hub = profile("bob@example.com");
		int[] images = {R.id.imgPersonal, R.id.imgInsurance, R.id.imgRoadsideAssistance, R.id.imgExtendWarranty,
				R.id.imgAssistant};
		Class<?>[] screens = {ProfilePersonalActivity.class, ProfileInsuranceActivity.class,
				ProfileRoadsideAssistanceListActivity.class, ProfileExtendWarrantyListActivity.class, MyAssistant.class};
		for (int i = 0; i < images.length; i++) {
			click(hub, images[i]);
			// Compared by the class name in each started intent, one intent per tap.
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void personalProfileIsShownCheckedAndSaved() throws Exception {
		ProfileActivity hub = profile("carla@example.com");
		click(hub, R.id.imgPersonal);
		ProfilePersonalActivity personal = next(hub);
		// The details come from the server, so the label is polled until the account's e-mail
		// arrives.
		waitFor(() -> text(personal, R.id.lblEmail).equals("carla@example.com"));

		click(personal, R.id.btnEdit);
		EditPersonalActivity edit = next(personal);
		waitFor(() -> text(edit, R.id.txtEmail).equals("carla@example.com"));
		// A single space counts as no e-mail; format is checked next, then the mobile number.
		type(edit, R.id.txtEmail, " ");
		assertEquals("Please input email address", warningOnSave(edit));
		type(edit, R.id.txtEmail, "carla@");
		assertEquals("Invalid email address format", warningOnSave(edit));
		type(edit, R.id.txtEmail, "carla.diaz@example.com");
		type(edit, R.id.txtMobile, "12-ab");
		assertEquals("Invalid phone format", warningOnSave(edit));

		type(edit, R.id.txtFirstName, "Carla");
		type(edit, R.id.txtMobile, "555-200-4000");
		type(edit, R.id.txtEmail, "ann@example.com");
		click(edit, R.id.btnEdit);
		// An e-mail held by another account is refused by the server with a toast, and the form
		// stays open for another try.
		waitFor(() -> "E-mail address ann@example.com is already in use".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		type(edit, R.id.txtEmail, "carla.diaz@example.com");
		click(edit, R.id.btnEdit);
		waitFor(edit::isFinishing);
		assertEquals("Your information has been updated.", ShadowToast.getTextOfLatestToast());

		// onResume is called directly so the personal screen reloads what was just saved.
		personal.onResume();
		waitFor(() -> text(personal, R.id.lblEmail).equals("carla.diaz@example.com"));
		assertEquals("Carla", text(personal, R.id.lblFirstName));
		assertEquals("555-200-4000", text(personal, R.id.lblMobile));
	}

	@Test
	public void warrantyIsRequestedEnteredCheckedAndEdited() throws Exception {
		ProfileActivity hub = profile("dan@example.com");
		// The list holds one dealer for this account; its first vehicle row has no arrow while no
		// warranty exists.
		ListView lv = warranties(hub);
		View row = vehicleRow(lv);
		assertEquals("Riverside Honda",
				((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.txtDisplayName)).getText().toString());
		assertEquals("2019 Honda Civic", ((TextView) row.findViewById(R.id.lblVehicleDisplay)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.arrow).getVisibility());

		// The request: Ok posts user_need_warranty; the list then shows the vehicle as waiting.
		row.findViewById(R.id.btnNeedAWarranty).performClick();
		// The request dialog's neutral button sends it; reopening the list then shows the request
		// button's inactive drawable.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		lv = warranties(hub);
		assertEquals(R.drawable.btn_need_warranty_inactive,
				shadowOf(vehicleRow(lv).findViewById(R.id.btnNeedAWarranty).getBackground()).getCreatedFromResId());

		// A warranty entered for the vehicle without one: required fields, then e-mail and phone.
		vehicleRow(lv).performClick();
		// The row was built with the list's context, which is the warranty screen, so the started
		// entry form is read from that screen.
		UserEditExtendWarrantyActivity enter = next((Activity) lv.getContext());
		// A new warranty's expiration date starts as today in MM/dd/yyyy form.
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), text(enter, R.id.txtExpirationDate));
		type(enter, R.id.txtExpirationDate, "");
		type(enter, R.id.txtExtendedeEmail, "help@shield.example");
		type(enter, R.id.txtExtendedPhone, "555-300-1000");
		// Required fields are checked before e-mail and phone, which are valid here, so the alert
		// lists all five missing fields.
		assertEquals("Fields Carrier, Policy, Expiration date, Expiration mileage, Deductible are required",
				warningOnSave(enter));
		type(enter, R.id.txtExtendedCarrier, "Shield Auto");
		type(enter, R.id.txtExtendedPolicy, "SA-1");
		type(enter, R.id.txtExpirationDate, "06/30/2029");
		type(enter, R.id.txtExpirationMileage, "90000");
		type(enter, R.id.txtExtendedDeductible, "100");
		// With the required fields filled, the e-mail format is checked before the phone.
		type(enter, R.id.txtExtendedeEmail, "help@");
		assertEquals("Invalid email address format", warningOnSave(enter));
		type(enter, R.id.txtExtendedeEmail, "help@shield.example");
		type(enter, R.id.txtExtendedPhone, "55");
		assertEquals("Invalid phone format", warningOnSave(enter));
		type(enter, R.id.txtExtendedPhone, "555-300-1000");
		click(enter, R.id.btnEdit);
		waitFor(enter::isFinishing);
		assertEquals("Your information is updated.", ShadowToast.getTextOfLatestToast());

		// Now finished: an arrow; the row opens the warranty, whose edit checks its fields.
		lv = warranties(hub);
		// Once saved, the row shows an arrow, hides the request button and opens the warranty view
		// instead of the entry form.
		assertEquals(View.VISIBLE, vehicleRow(lv).findViewById(R.id.arrow).getVisibility());
		assertEquals(View.GONE, vehicleRow(lv).findViewById(R.id.btnNeedAWarranty).getVisibility());
		vehicleRow(lv).performClick();
		ProfileExtendWarrantyActivity view = next((Activity) lv.getContext());
		assertEquals("Shield Auto", text(view, R.id.lblExtendedCarrier));
		assertEquals("2019 Honda Civic", text(view, R.id.txtName));
		click(view, R.id.btnEdit);
		EditExtendWarrantyActivity edit = next(view);
		type(edit, R.id.txtExtendedCarrier, "");
		type(edit, R.id.txtExtendedPolicy, " ");
		// Carrier empty and policy blank: the plural message names both; with only the policy
		// missing, the singular form is used.
		assertEquals("Fields Carrier, Policy are required", warningOnSave(edit));
		type(edit, R.id.txtExtendedCarrier, "Shield Auto");
		assertEquals("Field Policy is required", warningOnSave(edit));
		type(edit, R.id.txtExtendedPolicy, "SA-2");
		type(edit, R.id.txtExtendedeEmail, "help");
		assertEquals("Invalid email address format", warningOnSave(edit));
		type(edit, R.id.txtExtendedeEmail, "help@shield.example");
		type(edit, R.id.txtExtendedPhone, "phone");
		assertEquals("Invalid phone format", warningOnSave(edit));
		type(edit, R.id.txtExtendedPhone, "555-300-1000");
		click(edit, R.id.btnEdit);
		// Saving the edit returns to the view, which shows the new policy.
		assertEquals("SA-2", text(next(edit), R.id.lblExtendedPolicy));

		// Reopened from the hub, the list reads the edited warranty back.
		lv = warranties(hub);
		vehicleRow(lv).performClick();
		assertEquals("SA-2", text(next((Activity) lv.getContext()), R.id.lblExtendedPolicy));
	}

	/** Opens the warranty list from the hub and waits for its one dealer. */
	private static ListView warranties(ProfileActivity hub) throws Exception {
		// A new warranty screen is opened on each call, and its list fills after loading, so its
		// single dealer entry is awaited.
		click(hub, R.id.imgExtendWarranty);
		ListView lv = (ListView) next(hub).findViewById(R.id.lvVehicle);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		return lv;
	}

	/** The first vehicle of the first dealer, as the list draws it now. */
	private static View vehicleRow(ListView lv) {
		// The adapter is asked for a dealer view with no view to reuse, so the row reflects the
		// adapter's current data rather than a row drawn earlier.
		View dealer = lv.getAdapter().getView(0, null, lv);
		return ((LinearLayout) dealer.findViewById(R.id.llVehicleItems)).getChildAt(0);
	}
}
