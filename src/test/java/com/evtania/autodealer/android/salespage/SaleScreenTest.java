/*
 * Drives the sales page end to end on top of AppDriver: each test signs in as bob, waits until
 * MainScreen's static dealerId reads 102, taps the Sales tile and works on the SaleScreen that
 * opens. Taps are checked through the Intent they start (action, data, target class, extras) or
 * through the visibility of the contact and share layouts. The Facebook tests never see the post
 * itself. They read the log lines SaleScreen writes under its own tag that begin with "got
 * response", and posts() counts those lines so that a tap's effect is measured as a difference.
 */
package com.evtania.autodealer.android.salespage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtania.autodealer.android.AppDriver;
import com.evtania.autodealer.android.MainScreen;
import com.evtania.autodealer.android.R;
import com.evtania.autodealer.android.ShareByEmail;
import com.evtania.autodealer.android.carport.CarportGeneralActivity;
import com.evtania.autodealer.android.glovebox.GloveBox;
import com.evtania.autodealer.android.profile.ProfileRoadsideAssistanceListActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SaleScreenTest extends AppDriver {

	private static SaleScreen openSales() throws Exception {
		MainScreen home = signIn("bob@example.com");
		// The Sales tile is tapped only once the dealer for this account is known; dealerId is
		// static, so this wait reads app-wide state that is filled in after sign-in.
		waitFor(() -> "102".equals(MainScreen.dealerId));
		click(home, R.id.imgSales);
		return next(home);
	}

	@Test
	public void salesPageCallsAndMailsTheContactOpensLinksAndTiles() throws Exception {
		SaleScreen sale = openSales();
		assertEquals("Kevin Park", ((TextView) sale.findViewById(R.id.contactName)).getText().toString());

		click(sale, R.id.imgContact);
		assertEquals(View.VISIBLE, sale.findViewById(R.id.contactActionLayout).getVisibility());
		Intent call = started(sale, R.id.btnCall);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5553021000", call.getDataString());
		Intent mail = started(sale, R.id.btnEmail);
		assertEquals("sales@hillcrest-toyota.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		click(sale, R.id.btnCancel);
		// The contact layout is expected to be GONE only after the main looper has run a second of
		// delayed work, so the hide is not checked right after the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, sale.findViewById(R.id.contactActionLayout).getVisibility());

		assertEquals("http://hillcrest-toyota.example/new-and-used", started(sale, R.id.imgInventory).getDataString());
		assertEquals("http://hillcrest-toyota.example/offers", started(sale, R.id.imgSpecials).getDataString());
		assertEquals(CarportGeneralActivity.class.getName(), started(sale, R.id.imgCarport).getComponent().getClassName());
		assertEquals(ProfileRoadsideAssistanceListActivity.class.getName(),
				started(sale, R.id.imgRoadside).getComponent().getClassName());
		assertEquals(GloveBox.class.getName(), started(sale, R.id.imgGloveBox).getComponent().getClassName());

		click(sale, R.id.imgShare);
		assertEquals(View.VISIBLE, sale.findViewById(R.id.shareActionLayout).getVisibility());
		Intent share = started(sale, R.id.btnShareEmail);
		assertEquals(ShareByEmail.class.getName(), share.getComponent().getClassName());
		// IS_SALE travels as the string "true" from the sales page; the service page sends "false"
		// for the same extra.
		assertEquals("true", share.getStringExtra(ShareByEmail.IS_SALE));

		// Back from the menu's Profile, opened for a result, before any Facebook share.
		shadowOf(sale).clickMenuItem(R.id.profile);
		shadowOf(sale).receiveResult(shadowOf(sale).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
	}

	@Test
	public void facebookPostCarriesTheSharingTextWebsiteAndIcon() throws Exception {
		SaleScreen sale = openSales();
		click(sale, R.id.imgShare);
		click(sale, R.id.btnShareFacebook);

		// The post completes in the background, so the test waits for both a logged reply and the
		// success toast before it reads the log.
		waitFor(() -> posts() > 0 && "Message shared successfully.".equals(ShadowToast.getTextOfLatestToast()));
		String posted = ShadowLog.getLogsForTag("SaleScreen").stream().map(log -> log.msg)
				.filter(msg -> msg.startsWith("got response")).findFirst().get();
		// The logged reply must carry the sharing text built from the contact name, the dealer
		// website as link and the dealer icon as picture.
		assertTrue(posted, posted.contains("description=" + SaleScreen.buildSharingContent("Kevin Park")));
		assertTrue(posted, posted.contains("link=http://hillcrest-toyota.example"));
		String icon = MainScreen.dealerInfo.getDealerIcon();
		// The icon is first checked to be non-empty, because with an empty icon
		// contains("picture=") would pass whatever was posted.
		assertTrue(posted, !icon.isEmpty() && posted.contains("picture=" + icon));
	}

	/**
	 * Counts the replies logged so far under the SaleScreen tag; callers compare counts before and
	 * after a tap rather than assuming the count starts at zero.
	 */
	private static long posts() {
		return ShadowLog.getLogsForTag("SaleScreen").stream().filter(log -> log.msg.startsWith("got response")).count();
	}

	@Test
	public void eachFacebookShareTapPostsOnce() throws Exception {
		SaleScreen sale = openSales();
		click(sale, R.id.imgShare);
		long before = posts();
		click(sale, R.id.btnShareFacebook);
		waitFor(() -> posts() > before);
		// The pause lets any late replies from the first tap arrive, so once holds everything one
		// tap produces, for example 1.
		Thread.sleep(300);
		long once = posts() - before;
		click(sale, R.id.btnShareFacebook);
		Thread.sleep(300);
		// A second tap must add exactly once more. With before 0 and once 1, the total must end at
		// 2, and the assert after the wait fails at 3 if that tap posted twice.
		waitFor(() -> posts() >= before + 2 * once);
		assertEquals(before + 2 * once, posts());
	}
}
