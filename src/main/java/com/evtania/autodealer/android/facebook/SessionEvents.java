/*
 * Keeps two process-wide listener lists and fans login results out to them: a screen registers an
 * AuthListener, and onLoginSuccess or onLoginError calls every registered listener in the order it
 * was added. The lists are static, so a registration outlives the screen that made it until that
 * screen removes it. LogoutListener registrations are held the same way.
 */
package com.evtania.autodealer.android.facebook;

import java.util.LinkedList;

/**
 * Hands the Facebook login outcome on to the listeners that the sharing screens register.
 */
public class SessionEvents {

	private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener) {
		mAuthListeners.remove(listener);
	}

	public static void removeLogoutListener(LogoutListener listener) {
		mLogoutListeners.remove(listener);
	}

	/**
	 * Listeners must not add or remove themselves from inside the callback, because the loop walks
	 * the live list and its iterator then throws ConcurrentModificationException.
	 */
	public static void onLoginSuccess() {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthFail(error);
		}
	}

	public static interface AuthListener {

		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	public static interface LogoutListener {

		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
