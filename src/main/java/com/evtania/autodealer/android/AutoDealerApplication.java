/*
 * Keeps the running Application in a static field during onCreate so that static getHeightScreen
 * can read the display height in pixels; it relies on onCreate having already run.
 */
package com.evtania.autodealer.android;

import android.app.Application;
import android.util.Log;

public class AutoDealerApplication extends Application {
	public static final String TAG = AutoDealerApplication.class.getSimpleName();
	private static AutoDealerApplication mInstance;
	
	@Override
	public final void onCreate() {
		super.onCreate();
        Log.d(TAG, "onCreate");
        
        mInstance = this;
	}
	
	public static int getHeightScreen() {
    	return mInstance.getResources().getDisplayMetrics().heightPixels;
    }
}
