/*
 * Checks the insurance and roadside assistance screens reached from the glove box: stored values
 * shown, edits saved in place, and the warnings each form raises. saveInsurance is public and
 * static because the glove box test also uses it to give the accident kit an insurance agent. Each
 * test signs in, opens the glove box and moves between screens with next, reading warnings through
 * lastAlert and confirmations through toasts.
 */
package com.evtania.autodealer.android.profile;

import static com.evtania.autodealer.android.glovebox.GloveBoxTest.gloveBox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtania.autodealer.android.AppDriver;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.glovebox.GloveBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InsuranceRoadsideTest extends AppDriver {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Each call opens a new insurance screen, so it shows what was saved last.
	 */
	static ProfileInsuranceActivity openInsurance(GloveBox box) throws Exception {
		click(box, R.id.imgInsurance);
		return next(box);
	}

	/** Opens the insurance form from the glove box, fills it in and taps Save. */
	public static EditInsuranceActivity saveInsurance(GloveBox box, String company, String policy, String phone,
			String email) throws Exception {
		ProfileInsuranceActivity insurance = openInsurance(box);
		// btnEdit on the insurance screen opens the form, and the form's own btnEdit saves; the
		// form is returned so callers can check whether it finished or which alert it raised.
		click(insurance, R.id.btnEdit);
		EditInsuranceActivity edit = next(insurance);
		type(edit, R.id.txtInsuranceCompany, company);
		type(edit, R.id.txtInsurancePolicy, policy);
		type(edit, R.id.txtInsurancePhone, phone);
		type(edit, R.id.txtInsuranceEmail, email);
		click(edit, R.id.btnEdit);
		return edit;
	}

	@Test
	public void insuranceIsKeptOnTheDeviceAndEditedInPlace() throws Exception {
		GloveBox box = gloveBox(signIn("bob@example.com"));
		// A valid save finishes the form and confirms with a toast.
		assertTrue(saveInsurance(box, "Safe Mutual", "P-77", "555-123-4567", "agent@insure.example").isFinishing());
		assertEquals("Your information is updated.", ShadowToast.getTextOfLatestToast());

		ProfileInsuranceActivity shown = openInsurance(box);
		assertEquals("Safe Mutual", text(shown, R.id.lblInsuranceCompany));
		assertEquals("P-77", text(shown, R.id.lblInsurancePolicy));
		assertEquals("555-123-4567", text(shown, R.id.lblInsurancePhone));
		assertEquals("agent@insure.example", text(shown, R.id.lblInsuranceEmail));

		// The form opens filled with the stored values, and saving it changes the stored policy in
		// place.
		click(shown, R.id.btnEdit);
		EditInsuranceActivity edit = next(shown);
		assertEquals("P-77", text(edit, R.id.txtInsurancePolicy));
		type(edit, R.id.txtInsurancePolicy, "P-78");
		click(edit, R.id.btnEdit);
		assertEquals("P-78", text(openInsurance(box), R.id.lblInsurancePolicy));

		// An empty e-mail is accepted; the phone is shown as typed, but its dial URI drops the
		// spaces.
		saveInsurance(box, "Safe Mutual", "P-78", "+44 20 7946 0000", "");
		assertEquals("tel:+442079460000", started(openInsurance(box), R.id.lblInsurancePhone).getDataString());
	}

	@Test
	public void insuranceNeedsAValidPhoneAndAValidEmailOnlyWhenOneIsGiven() throws Exception {
		GloveBox box = gloveBox(signIn("bob@example.com"));
		// With a bad e-mail, the alert names the e-mail while the phone is valid.
		EditInsuranceActivity edit = saveInsurance(box, "Safe Mutual", "P-77", "555-123-4567", "agent@");
		assertEquals("Invalid insurance email format", lastAlert());

		type(edit, R.id.txtInsuranceEmail, "agent@insure.example");
		// Two digits are too short for a phone.
		type(edit, R.id.txtInsurancePhone, "12");
		click(edit, R.id.btnEdit);
		assertEquals("Invalid phone format", lastAlert());

		// With the e-mail cleared, the phone is still checked, and the form stays open while any
		// warning is raised.
		type(edit, R.id.txtInsuranceEmail, "");
		type(edit, R.id.txtInsurancePhone, "phone");
		click(edit, R.id.btnEdit);
		assertEquals("Invalid phone format", lastAlert());
		assertFalse(edit.isFinishing());

		// Parentheses, spaces and dashes pass, and the phone is stored as typed.
		type(edit, R.id.txtInsurancePhone, "(555) 123-4567");
		click(edit, R.id.btnEdit);
		assertTrue(edit.isFinishing());
		assertEquals("(555) 123-4567", text(openInsurance(box), R.id.lblInsurancePhone));
	}

	@Test
	public void roadsideHelpIsAddedViewedEditedAndDeletedBesideTheMakersNumber() throws Exception {
		GloveBox box = gloveBox(signIn("bob@example.com"));
		click(box, R.id.imgRoadsideAssistance);
		ProfileRoadsideAssistanceListActivity list = next(box);
		// carInfo's first row pairs the vehicle maker's name with its roadside number; user
		// entries go in roadsideInfo, empty at first.
		ViewGroup maker = (ViewGroup) ((ViewGroup) list.findViewById(R.id.carInfo)).getChildAt(0);
		assertEquals("Toyota: ", ((TextView) maker.getChildAt(0)).getText().toString());
		assertEquals("800-444-4195", ((TextView) maker.getChildAt(1)).getText().toString());
		assertEquals(0, ((ViewGroup) list.findViewById(R.id.roadsideInfo)).getChildCount());

		click(list, R.id.btnAdd);
		AddRoadsideAssistanceActivity add = next(list);
		type(add, R.id.txtRoadsideCarrier, "Road Help");
		type(add, R.id.txtRoadsidePolicy, "RH-1");
		// A phone too short is refused before anything is added.
		type(add, R.id.txtRoadsidePhone, "12");
		click(add, R.id.btnEdit);
		assertEquals("Invalid phone format", lastAlert());
		type(add, R.id.txtRoadsidePhone, "800-555-0100");
		click(add, R.id.btnEdit);
		assertEquals("Successfully added new Roadside Assistance information.", ShadowToast.getTextOfLatestToast());

		// After adding, next is given the add form and returns the list again, whose first entry
		// opens the saved help.
		list = next(add);
		((ViewGroup) list.findViewById(R.id.roadsideInfo)).getChildAt(0).performClick();
		ProfileRoadsideAssistanceActivity view = next(list);
		assertEquals("Road Help", text(view, R.id.lblRoadsideCarrier));
		assertEquals("800-555-0100", text(view, R.id.lblRoadsidePhone));

		click(view, R.id.btnEdit);
		EditRoadsideAssistanceActivity edit = next(view);
		assertEquals("RH-1", text(edit, R.id.txtRoadsidePolicy));
		// A blank of spaces counts as missing; with several fields missing, one alert names them
		// all.
		type(edit, R.id.txtRoadsidePolicy, " ");
		click(edit, R.id.btnEdit);
		assertEquals("Field policy is required", lastAlert());
		type(edit, R.id.txtRoadsideCarrier, "");
		type(edit, R.id.txtRoadsidePhone, "");
		click(edit, R.id.btnEdit);
		assertEquals("Fields carrier, policy, roadside assistance phone number are required", lastAlert());
		type(edit, R.id.txtRoadsideCarrier, "Road Help");
		type(edit, R.id.txtRoadsidePolicy, "RH-2");
		type(edit, R.id.txtRoadsidePhone, "800-555-0101");
		click(edit, R.id.btnEdit);

		// Saving the edit returns to the view, which shows the new policy.
		view = next(edit);
		assertEquals("RH-2", text(view, R.id.lblRoadsidePolicy));
		click(view, R.id.btnRoadsideDelete);
		assertEquals("Successfully deleted Roadside Assistance information.", ShadowToast.getTextOfLatestToast());
		// After deleting, a freshly opened list has no roadside entries.
		click(box, R.id.imgRoadsideAssistance);
		assertEquals(0, ((ViewGroup) next(box).findViewById(R.id.roadsideInfo)).getChildCount());
	}
}
