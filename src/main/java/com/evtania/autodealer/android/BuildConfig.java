package com.evtania.autodealer.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
