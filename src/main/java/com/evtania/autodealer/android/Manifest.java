/*
 * Holds the app's cloud-to-device messaging permission name as a constant.
 */
package com.evtania.autodealer.android;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="com.evtania.autodealer.android.permission.C2D_MESSAGE";
    }
}
