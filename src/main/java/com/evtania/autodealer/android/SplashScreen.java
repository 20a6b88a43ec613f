/*
 * Shows the splash layout for up to three seconds, then closes itself and opens Login. Before
 * that, it stores a record through PassDao. A background thread counts elapsed time in 100 ms
 * steps while mActive is true, and a touch clears mActive so the wait ends early.
 */
package com.evtania.autodealer.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.evtania.autodealer.android.data.PassDao;

public class SplashScreen extends Activity {

	// Splash duration in milliseconds
	private boolean mActive = true;
	/**
	 * Upper bound for the wait loop; waited grows only while mActive is true.
	 */
	private int mSplashTime = 3000;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.flash_screen);
		PassDao pDao = new PassDao(this);
		pDao.insert("1", "");

		// Thread Start
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Splash screen pause time
					while (mActive && (waited < mSplashTime)) {

						// Checks mActive every 100 ms, so a touch ends the wait within one step.
						sleep(100);

						if (mActive) {

							waited += 100;
						}

					}
				} catch (InterruptedException e) {

					e.printStackTrace();

				} finally {

					// Once the user has left with Back, the splash is finishing and opens nothing
					if (!isFinishing()) {
						// Runs after a full wait, an early touch or an interruption alike.
						SplashScreen.this.finish();

						Intent intent = new Intent(SplashScreen.this, Login.class);
						startActivity(intent);
					}

				}
			}
		};

		splashTread.start();

	}

	// A touch ends the splash early

	@Override
	public boolean onTouchEvent(MotionEvent evt) {

		if (evt.getAction() == MotionEvent.ACTION_DOWN) {

			// The splash thread sees this on its next wake-up and leaves the loop.
			mActive = false;

		}

		return true;

	}
}
