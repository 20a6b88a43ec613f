/*
 * Exercises scheduling a service appointment through the screens and the dealer service behind
 * AppDriver's server. Helpers open the schedule from the home tile, switch vehicles through
 * VehicleList, and pick services in ServiceList, handing its result back to the schedule by hand.
 * Each sending test notes how many appointments the server held before the tap and reads the new
 * one at that index, so earlier appointments do not disturb it. Request fields are compared as
 * sent: ids, the date as MM/dd/yyyy HH:mm, and the service ids joined by @$%.
 */
package com.evtania.autodealer.android.servicepages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evtania.autodealer.android.AppDriver;
import com.evtania.autodealer.android.MainScreen;
import com.evtania.autodealer.android.MultiDealer;
import com.evtania.autodealer.android.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScheduleAppointmentTest extends AppDriver {

	/** Bob's home (dealer 102), then its Schedule tile, with his vehicle fetched by id. */
	private static ScheduleAppointment openFromHome() throws Exception {
		MainScreen home = signIn("bob@example.com");
		waitFor(() -> MainScreen.dealerInfo != null && "102".equals(MainScreen.dealerId));
		click(home, R.id.imgSchedule);
		ScheduleAppointment schedule = next(home);
		// The schedule fetches the signed-in user's vehicle by id after it opens, so the helper
		// returns only once the vehicle's name has arrived.
		waitFor(() -> "Prius".equals(text(schedule, R.id.lblName)));
		return schedule;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Other Vehicle: waits for the given number of dealers and taps the first vehicle of one. */
	private static ScheduleAppointment otherVehicle(ScheduleAppointment schedule, int dealerCount, int dealer)
			throws Exception {
		click(schedule, R.id.btnSelect);
		VehicleList vehicles = next(schedule);
		ListView dealers = (ListView) vehicles.findViewById(R.id.lvDealer);
		// Dealers load asynchronously, so the list is used only once it holds the expected number
		// of rows.
		waitFor(() -> dealers.getAdapter().getCount() == dealerCount);
		// getView builds the row for the given dealer position. The first view inside its
		// llVehicleItems is tapped, which opens a new ScheduleAppointment for that vehicle.
		LinearLayout items = (LinearLayout) dealers.getAdapter().getView(dealer, null, dealers)
				.findViewById(R.id.llVehicleItems);
		items.getChildAt(0).performClick();
		return next(vehicles);
	}

	/** Opens ServiceList from the schedule, ticks the given rows, ends it with Done or Back. */
	private static ServiceList chooseServices(ScheduleAppointment schedule, boolean done, int... rows)
			throws Exception {
		click(schedule, R.id.viewServices);
		ServiceList services = next(schedule);
		ListView list = (ListView) services.findViewById(R.id.lvServices);
		// The dealer's menu is expected to hold three services. Rows are then tapped by position,
		// and tapping a row a second time unticks it, as
		// anUntickedServiceIsNotSentAndTheRefusalShows relies on.
		waitFor(() -> list.getAdapter().getCount() == 3);
		for (int row : rows) {
			list.performItemClick(null, row, 0);
		}
		if (done) {
			click(services, R.id.btnDone);
		} else {
			services.onBackPressed();
		}
		// Robolectric does not return a finished activity's result to its caller, so it is
		// delivered here, with the intent that started ServiceList identifying which request it
		// answers. After Back, ServiceList's own result code and intent are still passed on, and
		// the test expects them to hold the earlier choice.
		shadowOf(schedule).receiveResult(services.getIntent(), shadowOf(services).getResultCode(),
				shadowOf(services).getResultIntent());
		return services;
	}

	/**
	 * A row counts as ticked when its imgSelect is visible in a freshly built row view.
	 */
	private static boolean ticked(ServiceList services, int row) {
		ListView list = (ListView) services.findViewById(R.id.lvServices);
		return list.getAdapter().getView(row, null, list).findViewById(R.id.imgSelect)
				.getVisibility() == View.VISIBLE;
	}

	@Test
	public void schedulesAServiceFromTheHomeTile() throws Exception {
		ScheduleAppointment fetched = openFromHome();
		assertEquals("2015", text(fetched, R.id.lblYear));
		// btnAppointment opens the dealer's scheduler web page rather than the in-app form.
		click(fetched, R.id.btnAppointment);
		assertEquals("http://hillcrest-toyota.example/schedule",
				shadowOf(fetched).getNextStartedActivity().getDataString());

		// Picking the vehicle again through Other Vehicle gives a new schedule screen; bob's list
		// shows one dealer, and its first vehicle is taken.
		ScheduleAppointment schedule = otherVehicle(fetched, 1, 0);
		assertEquals("Prius", text(schedule, R.id.lblName));

		click(schedule, R.id.txtDatetime);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2030, 0, 15);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentHour(9);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentMinute(30);
		dialog.findViewById(R.id.save_time).performClick();
		assertEquals("9:30AM - Jan 15", text(schedule, R.id.txtDatetime));

		// Rows 0 and 2 are chosen. The summary lists one bulleted name per line, and their ids go
		// out as 21 and 23 joined by @$%.
		chooseServices(schedule, true, 0, 2);
		assertEquals("* Oil change\n* Wheel alignment\n", text(schedule, R.id.txtService));
		type(schedule, R.id.txtNote, "Squeaks when braking");
		// lblCall is tapped before sending, and the request is then expected to carry IsEmailMe 0.
		click(schedule, R.id.lblCall);
		int before = server.appointments().size();
		click(schedule, R.id.btnSchedule);
		// The screen finishing is the signal that the send succeeded.
		waitFor(() -> schedule.isFinishing());

		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your request for service has been submitted."));
		Map<String, String> appointment = server.appointments().get(before);
		assertEquals("2", appointment.get("UserId"));
		assertEquals("102", appointment.get("DealerId"));
		assertEquals("3", appointment.get("VehicleId"));
		assertEquals("01/15/2030 09:30", appointment.get("Datetime"));
		assertEquals("21@$%23", appointment.get("ServiceList"));
		assertEquals("Squeaks when braking", appointment.get("Notes"));
		assertEquals("0", appointment.get("IsEmailMe"));
	}

	@Test
	public void schedulesAVehicleOfAnotherDealerWithItsOwnDealersServices() throws Exception {
		// ann signs in to a dealer grid rather than a home screen, and tapping the first dealer
		// opens home for dealer 101.
		MultiDealer dealers = signIn("ann@example.com");
		GridView grid = (GridView) dealers.findViewById(R.id.gvDealer);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		MainScreen home = next(dealers);
		waitFor(() -> "101".equals(MainScreen.dealerId));
		click(home, R.id.imgSchedule);
		ScheduleAppointment schedule = next(home);
		// The first vehicle under the second dealer in the list is picked, although home belongs
		// to 101.
		ScheduleAppointment camry = otherVehicle(schedule, 2, 1);
		assertEquals("Camry", text(camry, R.id.lblName));

		chooseServices(camry, true, 0);
		int before = server.appointments().size();
		click(camry, R.id.btnSchedule);
		waitFor(() -> camry.isFinishing());
		// DealerId is still the home dealer, 101. The service id 21 has to come from the Camry's
		// own dealer's menu, because user_add_schedule checks services against the vehicle's
		// dealer.
		Map<String, String> appointment = server.appointments().get(before);
		assertEquals("101", appointment.get("DealerId"));
		assertEquals("21", appointment.get("ServiceList"));
	}

	@Test
	public void serviceListKeepsTheChoiceOnDoneAndGivesItBackOnBack() throws Exception {
		ScheduleAppointment schedule = openFromHome();
		chooseServices(schedule, true, 0, 2);

		// Row 1 is ticked and then Back is pressed. The open list still shows all three rows
		// ticked, but the result handed back keeps only the choice made with Done.
		ServiceList reopened = chooseServices(schedule, false, 1);
		assertTrue(ticked(reopened, 0));
		assertTrue(ticked(reopened, 1));
		assertTrue(ticked(reopened, 2));
		Intent back = shadowOf(reopened).getResultIntent();
		assertEquals("Oil change,Wheel alignment", back.getStringExtra(ServiceList.SELECTED_SERVICE_NAME));
		assertEquals("21@$%23", back.getStringExtra(ServiceList.SELECTED_SERVICE_ID));

		// Reopening with no taps shows what the schedule now holds: rows 0 and 2, without the tick
		// that Back discarded.
		ServiceList again = chooseServices(schedule, false);
		assertTrue(ticked(again, 0));
		assertFalse(ticked(again, 1));
		assertTrue(ticked(again, 2));
	}

	@Test
	public void anUntickedServiceIsNotSentAndTheRefusalShows() throws Exception {
		ScheduleAppointment schedule = openFromHome();
		chooseServices(schedule, true, 1);
		// Ticking row 1 with Done, then ticking it again with Done, leaves no service chosen, so
		// the summary is empty.
		chooseServices(schedule, true, 1);
		assertEquals("", text(schedule, R.id.txtService));
		int before = server.appointments().size();
		click(schedule, R.id.btnSchedule);
		// The toast text equals what user_add_schedule's required check gives for an empty
		// ServiceList, "At least one service" plus " is required". No appointment is added, and
		// the screen stays open.
		waitFor(() -> "At least one service is required".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(schedule.isFinishing());
		assertEquals(before, server.appointments().size());
	}
}
