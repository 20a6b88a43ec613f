// Plain stand-in for the C2DM push service client: no registration can complete here.
package com.google.android.c2dm;

import android.content.Context;

public class C2DMessaging {

    /**
     * Sends no registration request, unlike C2DM, which starts one.
     */
    public static void register(Context context, String senderId) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }
}
