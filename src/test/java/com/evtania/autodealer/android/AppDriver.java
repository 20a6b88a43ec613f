/*
 * Base class that runs the app under Robolectric with XmlShadow, against a DealerServer that is
 * started once per JVM and addressed through the autodealer.server property read by
 * RestClient.resolveUrl. Before each test it clears the signed-in state kept in static fields of
 * Login and MainScreen. The helpers drive screens by view id, wait by polling while idling the
 * main looper, and follow each started intent by building the next activity from it.
 */
package com.evtania.autodealer.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DealerServer;

/**
 * Drives the app as a user would: from SplashScreen, against the dealer web-service replacement
 * that it starts once and points the app at through autodealer.server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = XmlShadow.class)
public abstract class AppDriver {

	protected static DealerServer server;

	/** Starts the replacement unless autodealer.server already names a running one. */
	@BeforeClass
	public static void startServer() throws Exception {
		// A property that is already set wins, so a run can point at an outside server. The server
		// field is static, so later test classes in the same JVM reuse the first server started.
		if (System.getProperty("autodealer.server") == null) {
			if (server == null) {
				server = DealerServer.start(0, Paths.get("stubs/dealers.txt"));
			}
			// The address is built from the port the server reports, not from the argument passed
			// to start.
			System.setProperty("autodealer.server", "http://127.0.0.1:" + server.port());
		}
	}

	/** The device's photo library: a picked image is a file, named by the row's DATA column. */
	public static class PhotoLibrary extends ContentProvider {
		/**
		 * Must be set before the provider is registered. Every query answers with this single
		 * value, whatever Uri or columns were asked for, so ImageUtil.getPickedFilePath receives
		 * it as the file path.
		 */
		public static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/*";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** Each test starts signed out, as the app does. */
	@Before
	public void signedOut() {
		// These static fields survive from one test to the next in the same JVM; without this
		// reset, a test could start already signed in.
		Login.userId = "";
		Login.userEmail = "";
		Login.vehicleId = "";
		Login.listBrand = new ArrayList<String>();
		MainScreen.dealerInfo = null;
		MainScreen.dealerId = null;
	}

	/** Runs the UI thread until the condition holds, while background work goes on. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls for up to 30 seconds in 20 ms steps. Each round first idles the main looper to run
		// work that worker threads posted, then checks the condition, so the condition sees the UI
		// state that work produced. The sleep gives worker threads time to post.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** Opens the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		final Activity current = from;
		// Waits with peek so the intent stays queued; getNextStartedActivity then removes it, so
		// each started screen is opened only once.
		waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The launcher: the splash, ended by a touch, leads to Login. */
	public static Login startApp() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return next(splash);
	}

	/** Signs in from the app's start, accepting the terms, and opens the screen Login leads to. */
	public static <T extends Activity> T signIn(String email) throws Exception {
		Login login = startApp();
		type(login, R.id.txtEmail, email);
		click(login, R.id.btnSubmit);
		// Login either shows TermsAndServicesDialog first or starts the next screen at once, and
		// waiting for whichever comes first covers both cases.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TermsAndServicesDialog
				|| shadowOf(login).peekNextStartedActivity() != null);
		Dialog terms = ShadowDialog.getLatestDialog();
		if (terms instanceof TermsAndServicesDialog) {
			terms.findViewById(R.id.btnAccept).performClick();
		}
		return next(login);
	}

	/** The message of the latest alert, or null when none has shown. */
	public static String lastAlert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// valueOf turns a null message into the text "null" rather than returning null.
		return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
	}

	/** Taps a view and gives the intent of the screen it opened. */
	public static Intent started(Activity activity, int id) {
		click(activity, id);
		return shadowOf(activity).getNextStartedActivity();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		// Idling after the click runs whatever the handler posted, so a check made right after
		// sees its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
