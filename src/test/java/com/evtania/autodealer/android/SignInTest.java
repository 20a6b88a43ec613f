/*
 * Covers the path from the login screen to home. The tests check e-mail validation, the terms
 * dialog on an address's first sign-in, the vehicle form for a user without vehicles, the dealer
 * grid for a user with several dealers, and the home tiles and menu. Each test starts from the
 * app's start and follows the screens each step opens, asserting on the started intent, the alert
 * text or the toast.
 */
package com.evtania.autodealer.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evtania.autodealer.android.carport.CarportGeneralActivity;
import com.evtania.autodealer.android.glovebox.GloveBox;
import com.evtania.autodealer.android.profile.ProfileActivity;
import com.evtania.autodealer.android.profile.ProfileRoadsideAssistanceListActivity;
import com.evtania.autodealer.android.salespage.SaleScreen;
import com.evtania.autodealer.android.servicepages.ScheduleAppointment;
import com.evtania.autodealer.android.servicepages.ServicesScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppDriver {

	/**
	 * Reads and consumes the next started activity, so each call in a loop sees only the screen
	 * opened by the latest tap.
	 */
	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loginRefusesEmptyAndMalformedEmail() throws Exception {
		Login login = startApp();
		click(login, R.id.btnSubmit);
		assertEquals("Please input email address", lastAlert());
		type(login, R.id.txtEmail, "ann.example.com");
		click(login, R.id.btnSubmit);
		assertEquals("Invalid email address format", lastAlert());
		// A refused address leaves no user id set.
		assertEquals("", Login.userId);
	}

	@Test
	public void firstSignInShowsTermsOnceAndTheEmailIsRemembered() throws Exception {
		Login login = startApp();
		type(login, R.id.txtEmail, "signin.terms@example.com");
		click(login, R.id.btnSubmit);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TermsAndServicesDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
		AddInfo addInfo = next(login);

		// Backing out of AddInfo clears the user id and returns to Login.
		addInfo.onBackPressed();
		assertEquals("", Login.userId);
		assertTrue(next(addInfo) instanceof Login);

		// A new start shows the remembered address. Submitting it goes straight to AddInfo without
		// the terms, since they were accepted once.
		login = startApp();
		assertEquals("signin.terms@example.com", ((EditText) login.findViewById(R.id.txtEmail)).getText().toString());
		click(login, R.id.btnSubmit);
		assertTrue(next(login) instanceof AddInfo);
		assertFalse(ShadowDialog.getLatestDialog() instanceof TermsAndServicesDialog);

		// This address is a tail of the earlier one, yet the terms still show, so acceptance is
		// tied to the whole address.
		Login other = startApp();
		type(other, R.id.txtEmail, "terms@example.com");
		click(other, R.id.btnSubmit);
		// Waiting for either a dialog or a started screen ends the wait in both cases, so the
		// assertion below reports which one happened.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TermsAndServicesDialog
				|| shadowOf(other).peekNextStartedActivity() != null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof TermsAndServicesDialog);
	}

	@Test
	public void firstVehicleNeedsDealerAndVinThenOpensHome() throws Exception {
		AddInfo addInfo = signIn("signin.vehicle@example.com");
		click(addInfo, R.id.btnSubmit);
		// Checks run in order: both fields missing, then the dealer alone.
		assertEquals("VIN and Dealer ID are required fields", lastAlert());
		type(addInfo, R.id.txtVIN, "1FMCU9GD5KUA12345");
		click(addInfo, R.id.btnSubmit);
		assertEquals("Dealer ID is required", lastAlert());
		type(addInfo, R.id.txtDealerId, "999");
		click(addInfo, R.id.btnSubmit);
		// An unknown dealer id comes back as a toast containing that id.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("999"));

		type(addInfo, R.id.txtDealerId, "103");
		type(addInfo, R.id.txtVehicleMileage, "12000");
		click(addInfo, R.id.btnSubmit);
		MainScreen home = next(addInfo);
		waitFor(() -> MainScreen.dealerInfo != null);
		assertEquals("103", MainScreen.dealerId);
		// For this dealer the sales tile is disabled while services stays usable.
		assertFalse(home.findViewById(R.id.imgSales).isClickable());
		assertTrue(home.findViewById(R.id.imgServices).isClickable());
	}

	@Test
	public void severalDealersAreChosenOnTheGrid() throws Exception {
		MultiDealer multiDealer = signIn("ann@example.com");
		GridView grid = (GridView) multiDealer.findViewById(R.id.gvDealer);
		// The grid fills after loading, and two cells mean both dealers arrived.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		android.view.View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("1 Vehicle", ((TextView) row.findViewById(R.id.txtVehicleNumber)).getText().toString());
		// Clicking cell 1 opens home for that dealer, whose id is checked once dealerInfo loads.
		grid.performItemClick(row, 1, 1);
		MainScreen home = next(multiDealer);
		waitFor(() -> MainScreen.dealerInfo != null);
		assertEquals("102", MainScreen.dealerId);
		assertNotNull(home);

		// With the vehicle id reset, back on the grid is refused with a toast and the screen stays
		// open.
		Login.vehicleId = "-1";
		multiDealer.onBackPressed();
		assertEquals("Please choose a dealer to continue", ShadowToast.getTextOfLatestToast());
		assertFalse(multiDealer.isFinishing());
	}

	@Test
	public void homeTilesAndMenuOpenTheirScreens() throws Exception {
		MainScreen home = signIn("bob@example.com");
		waitFor(() -> MainScreen.dealerInfo != null);
		assertEquals("102", MainScreen.dealerId);
		assertNotNull(home.findViewById(R.id.banner).getBackground());
		assertTrue(home.findViewById(R.id.imgSales).isClickable());

		// The two arrays pair by index: the tile at i must start the screen at i.
		int[] tiles = { R.id.imgSales, R.id.imgServices, R.id.imgCarport, R.id.imgRoadside, R.id.imgGloveBox,
				R.id.imgAssistant, R.id.imgSchedule };
		Class<?>[] screens = { SaleScreen.class, ServicesScreen.class, CarportGeneralActivity.class,
				ProfileRoadsideAssistanceListActivity.class, GloveBox.class, MyAssistant.class, ScheduleAppointment.class };
		for (int i = 0; i < tiles.length; i++) {
			click(home, tiles[i]);
			assertEquals(screens[i].getName(), started(home));
		}

		int[] items = { R.id.sales, R.id.service, R.id.carport, R.id.glovebox, R.id.profile };
		Class<?>[] menuScreens = { SaleScreen.class, ServicesScreen.class, CarportGeneralActivity.class, GloveBox.class,
				ProfileActivity.class };
		for (int i = 0; i < items.length; i++) {
			// clickMenuItem returns true only when the screen handled the item.
			assertTrue(shadowOf(home).clickMenuItem(items[i]));
			assertEquals(menuScreens[i].getName(), started(home));
		}
	}
}
