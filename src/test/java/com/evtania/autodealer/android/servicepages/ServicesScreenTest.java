/*
 * Covers the service page the same way the sales tests cover SaleScreen: the contact actions and
 * the specials, schedule and sharing tiles are checked through the Intents they start. openService
 * waits until MainScreen's static dealerId shows the expected dealer before it taps Services. The
 * last test counts toasts rather than log lines to check that each Facebook tap posts once.
 */
package com.evtania.autodealer.android.servicepages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtania.autodealer.android.AddInfo;
import com.evtania.autodealer.android.AppDriver;
import com.evtania.autodealer.android.MainScreen;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.ShareByEmail;
import com.evtania.autodealer.android.salespage.SaleScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ServicesScreenTest extends AppDriver {

	private static ServicesScreen openService(MainScreen home, String dealerId) throws Exception {
		waitFor(() -> dealerId.equals(MainScreen.dealerId));
		click(home, R.id.imgServices);
		return next(home);
	}

	@Test
	public void servicePageCallsAndMailsTheContactOpensSpecialsScheduleAndSharing() throws Exception {
		ServicesScreen service = openService(signIn("bob@example.com"), "102");
		assertEquals("Linda Fox", ((TextView) service.findViewById(R.id.contactName)).getText().toString());

		click(service, R.id.imgContact);
		assertEquals(View.VISIBLE, service.findViewById(R.id.contactActionLayout).getVisibility());
		assertEquals("tel:5553022000", started(service, R.id.btnCall).getDataString());
		assertEquals("service@hillcrest-toyota.example",
				started(service, R.id.btnEmail).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		assertEquals("http://hillcrest-toyota.example/service-offers", started(service, R.id.imgSpecials).getDataString());
		assertEquals(ScheduleAppointment.class.getName(),
				started(service, R.id.imgScheduleService).getComponent().getClassName());
		click(service, R.id.imgShare);
		Intent share = started(service, R.id.btnShareEmail);
		assertEquals(ShareByEmail.class.getName(), share.getComponent().getClassName());
		// The service page marks the shared mail with IS_SALE "false".
		assertEquals("false", share.getStringExtra(ShareByEmail.IS_SALE));

		// Back from the menu's Home, opened for a result, before any Facebook share.
		shadowOf(service).clickMenuItem(R.id.home);
		shadowOf(service).receiveResult(shadowOf(service).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
	}

	@Test
	public void emptyServiceEmailAndSpecialsShowToastsInsteadOfOpening() throws Exception {
		// This account signs in to AddInfo. Entering dealer 103 and a VIN and submitting leads to
		// home for that dealer, whose service email and service special url are expected to be
		// empty.
		AddInfo addInfo = signIn("lakeview.owner@example.com");
		type(addInfo, R.id.txtDealerId, "103");
		type(addInfo, R.id.txtVIN, "1FMCU9GD5KUA12345");
		click(addInfo, R.id.btnSubmit);
		ServicesScreen service = openService(next(addInfo), "103");

		click(service, R.id.imgContact);
		// started gives null when the tap opens nothing. Each toast is checked right after its
		// tap, because only the latest toast is read.
		assertEquals(null, started(service, R.id.btnEmail));
		assertEquals("Service's email is empty", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started(service, R.id.imgSpecials));
		assertEquals("Special url is empty", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagesReopenedByAndroidWithoutTheDealerInfoOpen() throws Exception {
		// As when Android restarts the app on one of these pages: the dealer info is not loaded yet.
		assertEquals(null, MainScreen.dealerInfo);
		// setup() takes each screen through create, start and resume with no dealer info loaded,
		// and neither screen may finish itself.
		assertFalse(Robolectric.buildActivity(ServicesScreen.class).setup().get().isFinishing());
		assertFalse(Robolectric.buildActivity(SaleScreen.class).setup().get().isFinishing());
	}

	@Test
	public void eachFacebookShareTapPostsOnce() throws Exception {
		ServicesScreen service = openService(signIn("bob@example.com"), "102");
		click(service, R.id.imgShare);
		int before = ShadowToast.shownToastCount();
		click(service, R.id.btnShareFacebook);
		waitFor(() -> "Message shared successfully.".equals(ShadowToast.getTextOfLatestToast()));
		// The pause and an always-true waitFor give toasts that arrive late from the first tap
		// time to be counted in once.
		Thread.sleep(300);
		waitFor(() -> true);
		int once = ShadowToast.shownToastCount() - before;
		click(service, R.id.btnShareFacebook);
		waitFor(() -> ShadowToast.shownToastCount() >= before + 2 * once);
		Thread.sleep(300);
		waitFor(() -> true);
		// The second tap must add exactly as many toasts as the first; for example, before 0 and
		// once 1 must end at 2.
		assertEquals(before + 2 * once, ShadowToast.shownToastCount());
	}
}
