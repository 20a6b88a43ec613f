/*
 * Opens the dealer portal's login page inside a WebView using the current user's stored
 * credentials. A background task loads the user's profile by Login.userId, and on completion the
 * username and password are sent as a form POST. If no profile is available, a connection-problem
 * message is shown instead.
 */
package com.evtania.autodealer.android;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtania.autodealer.android.object.UserProfileXmlResult;
import com.evtania.autodealer.android.uibusiness.ProfileService;
import com.evtania.autodealer.android.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

public class MyAssistant extends Activity {
	private WebView webView;
	private UserProfileXmlResult mUserProfile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_assistant);
		
		webView = (WebView) findViewById(R.id.webView1);
		// A placeholder profile gives the background task a non-null object to lock on; the
		// fetched profile replaces it.
		mUserProfile = new UserProfileXmlResult();
		new GetData().execute();
	}
	
	// Form-encodes a value; a null value is sent as "null"
	private static String encode(String value) {
		try {
			// String.valueOf turns null into "null" before encoding, and since UTF-8 is always
			// supported on Java, the fallback branch returns the raw text. For example, "a b&c"
			// becomes "a+b%26c".
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	private class GetData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			// Null covers both an exception during the fetch and a service that returned no
			// profile.
			if(mUserProfile != null) {
				String url = "https://dealerportal.example/webservices/user_login.php";
				String postData = "username="+encode(mUserProfile.getUserName())+"&password="+encode(mUserProfile.getPassword());
				webView.setWebViewClient(new WebViewClient(){
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return false; // Prevent opening URLs in default phone web browser
					}
				});
				
				  webView.getSettings().setLoadWithOverviewMode(true);
				  webView.getSettings().setUseWideViewPort(true);
				    webView.getSettings().setBuiltInZoomControls(true);
				webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64")); 
			} else {
				Utils.showConnectionProblem(MyAssistant.this);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			
			synchronized (mUserProfile) {
				try {
						mUserProfile = ProfileService.getPersonalProfile(Login.userId);
				} catch (Exception e) {
					e.printStackTrace();
					// no profile: nothing is posted, and the user is told
					mUserProfile = null;
				}
				
				return null;
			}
		}
	}

}
