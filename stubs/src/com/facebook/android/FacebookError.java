// Plain stand-in for the Facebook SDK's error type (sign-in service not available here).
package com.facebook.android;

public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
