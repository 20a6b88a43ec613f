/*
 * Reads the token saved under TOKEN in the private preferences file KEY and, when one is there,
 * hands it to the given client. restore returns true only in that case, so a caller can tell a
 * resumed session from one that needs a fresh login.
 */
package com.evtania.autodealer.android.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Restores a Facebook session kept in the app's preferences into a new client.
 */
public class SessionStore {

	private static final String TOKEN = "access_token";
	private static final String KEY = "facebook-session";

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		String token = savedSession.getString(TOKEN, null);
		if (token != null) {
			session.setAccessToken(token);
		}
		return token != null;
	}
}
