/*
 * Drives the assistant screen from sign-in and checks the login post its web view makes. A shadow
 * replaces WebView.postUrl with one that records the URL and body, so the test reads them off the
 * view instead of loading a page. The second test points the app at a closed local port and
 * expects no post, only the connection-failure toast.
 */
package com.evtania.autodealer.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evtania.autodealer.android.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = MyAssistantTest.PostRecordingWebView.class)
public class MyAssistantTest extends AppDriver {

	/** Robolectric's WebView keeps no record of postUrl: this one keeps the last post. */
	@Implements(WebView.class)
	public static class PostRecordingWebView extends ShadowWebView {
		/**
		 * Both stay null until the screen posts, and the tests poll postedUrl for that.
		 */
		String postedUrl;
		byte[] postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = postData;
		}
	}

	@Test
	public void assistantPostsTheUserNameAndPasswordToThePortal() throws Exception {
		MainScreen home = signIn("bob@example.com");
		shadowOf(home).clickMenuItem(R.id.profile);
		ProfileActivity hub = next(home);
		click(hub, R.id.imgAssistant);
		MyAssistant assistant = next(hub);
		// Shadow.extract returns the recording shadow because the class-level Config installs it
		// for every WebView.
		PostRecordingWebView web = Shadow.extract(assistant.findViewById(R.id.webView1));
		waitFor(() -> web.postedUrl != null);
		assertEquals("https://dealerportal.example/webservices/user_login.php", web.postedUrl);
		// The form-encoded body carries the account's stored user name and password, which differ
		// from the sign-in address.
		assertEquals("username=bob.nguyen&password=hillcrest4", new String(web.postedData, "UTF-8"));
	}

	@Test
	public void aProfileThatCannotBeFetchedIsNotPostedAndTheFailureShows() throws Exception {
		MainScreen home = signIn("bob@example.com");
		// Waiting for the dealer id first lets the home screen's own fetch finish against the
		// running server before the address is switched.
		waitFor(() -> "102".equals(MainScreen.dealerId));
		String running = System.getProperty("autodealer.server");
		System.setProperty("autodealer.server", "http://127.0.0.1:1"); // nothing answers there
		try {
			click(home, R.id.imgAssistant);
			MyAssistant assistant = next(home);
			PostRecordingWebView web = Shadow.extract(assistant.findViewById(R.id.webView1));
			// Waits for either outcome, so a wrongful post ends the wait as promptly as the toast
			// does.
			waitFor(() -> web.postedUrl != null || ShadowToast.getLatestToast() != null);
			assertNull(web.postedUrl);
			assertEquals("Problem with your internet connection now, please check it again",
					ShadowToast.getTextOfLatestToast());
		} finally {
			// Restoring the property in finally keeps later tests on the running server even when
			// an assertion fails.
			System.setProperty("autodealer.server", running);
		}
	}
}
