// Plain stand-in for the Facebook Android SDK client, a sign-in service that can't be had here.
// authorize() completes at once with a local token; request() and dialog() hand back what is posted.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;
    private String accessToken;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /**
     * Calls onComplete at once with a made-up token and ignores the permissions, while the SDK
     * shows a sign-in screen first.
     */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        accessToken = "local-" + appId;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        listener.onComplete(values);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Echoes the path as JSON, while the SDK fetches it over the network.
     */
    public String request(String graphPath) {
        return "{\"id\":\"" + graphPath + "\"}";
    }

    public String request(String graphPath, Bundle parameters, String httpMethod) {
        StringBuilder sb = new StringBuilder(httpMethod).append(' ').append(graphPath);
        for (String key : parameters.keySet()) {
            sb.append(' ').append(key).append('=').append(parameters.getString(key));
        }
        return sb.toString();
    }

    public void dialog(Activity context, String action, Bundle parameters, DialogListener listener) {
        listener.onComplete(new Bundle(parameters));
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }
}
