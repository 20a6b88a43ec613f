/*
 * Checks the splash-to-login start: the login field is filled from the address PassDao holds, and
 * backing out of the splash cancels the move to login.
 */
package com.evtania.autodealer.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evtania.autodealer.android.data.PassDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppDriver {

	@Test
	public void splashLeadsToLoginWithTheLastEmailUsed() throws Exception {
		// A first start finds no remembered address, so the field is empty.
		assertEquals("", ((EditText) startApp().findViewById(R.id.txtEmail)).getText().toString());

		new PassDao(RuntimeEnvironment.getApplication()).update("ann@example.com");
		Login login = startApp();
		assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.txtEmail)).getText().toString());
	}

	@Test
	public void backOnTheSplashOpensNothingAfterIt() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		splash.onBackPressed();
		// Sleeping a few seconds gives any delayed start time to come due before the check.
		Thread.sleep(3500);
		waitFor(() -> true);
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}
}
