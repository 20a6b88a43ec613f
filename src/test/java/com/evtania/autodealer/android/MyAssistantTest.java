package com.evtania.autodealer.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evtania.autodealer.android.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = MyAssistantTest.PostRecordingWebView.class)
public class MyAssistantTest extends AppDriver {

	/** Robolectric's WebView keeps no record of postUrl: this one keeps the last post. */
	@Implements(WebView.class)
	public static class PostRecordingWebView extends ShadowWebView {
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
		PostRecordingWebView web = Shadow.extract(assistant.findViewById(R.id.webView1));
		waitFor(() -> web.postedUrl != null);
		assertEquals("https://dealerportal.example/webservices/user_login.php", web.postedUrl);
		assertEquals("username=bob.nguyen&password=hillcrest4", new String(web.postedData, "UTF-8"));
	}
}
