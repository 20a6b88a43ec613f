/*
 * Static helpers that launch Android intents from a given Activity: phone calls, email with or
 * without attachments, and opening a URL. They also check that external storage is mounted and
 * create the storage directory. A confirmed call goes through a dialog, then callNumber, then
 * formatNumber, and finally an ACTION_CALL intent, which dials at once and needs the CALL_PHONE
 * permission. The single-recipient shareEmail checks its argument, wraps it in an array and
 * delegates to the array overload.
 */
package com.evtania.autodealer.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.widget.Toast;

import com.evtania.autodealer.android.constant.UtilConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FunctionUtil {
    /**
     * this function to call phone number
     * @param activity
     * @param phoneNumber
     */
    public static void callNumber(final Activity activity, final String phoneNumber) {
        // Only null and "" are rejected. A string of spaces passes this check and becomes "tel:"
        // once formatNumber strips it.
        if (phoneNumber != null && !phoneNumber.equals("")) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + formatNumber(phoneNumber)));
            activity.startActivity(callIntent);
        } else {
            Toast msg = Toast.makeText(activity, "Phone number is invalid.", Toast.LENGTH_LONG);
            msg.show();
        }
    }

    public static void callNumberWithConfirmation(final Activity activity, String title, final String phoneNumber) {

        // There is only a positive button; any other way of closing the dialog places no call. The
        // message shows the number exactly as passed in.
        AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
        alertbox.setTitle(title);
        alertbox.setMessage("Would you like to call " + phoneNumber + "?");
        alertbox.setPositiveButton("Call", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                callNumber(activity, phoneNumber);
            }
        });
        alertbox.show();
    }

    private static String formatNumber(String phoneNumber) {
        // Removes dots, spaces, dashes and parentheses, so "(12) 34-56.78" becomes "12345678".
        // Other characters such as "+" are kept.
        String newPhoneNumber = phoneNumber.replace(".", "");
        return newPhoneNumber.trim().replace(" ", "").replace("-", "").replace("(", "")
                .replace(")", "");
    }

    public static void shareEmail(Activity activity, String[] recipients, String subject, String content) {
        if (recipients == null || recipients.length == 0) {
            Toast msg = Toast.makeText(activity, "Recipient is empty.", Toast.LENGTH_LONG);
            msg.show();
        } else {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            // The content is parsed as HTML into styled text, which goes into the text extra.
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(content));
            emailIntent.setType("text/html");
            activity.startActivity(emailIntent);
        }
    }

    public static void shareEmailWithAttachment(Activity activity, String recipient, String cc, String subject,
            String content, List<String> filepaths) {
        // recipient and cc are wrapped in one-element arrays without checks, so a null cc becomes
        // an array that holds null. filepaths must not be null; an empty list attaches nothing.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { recipient });
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { cc });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(content));

        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String file : filepaths) {
            // Uri.fromFile builds file scheme URIs from the given paths.
            uris.add(Uri.fromFile(new File(file)));
        }
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        emailIntent.setType("text/html");
        activity.startActivity(emailIntent);
    }

    public static void shareEmail(Activity activity, String recipient, String subject, String content) {
        // Rejects null or empty before delegating, because the array overload only checks the
        // array itself.
        if (recipient == null || recipient.equals("")) {
            Toast msg = Toast.makeText(activity, "Recipient is empty.", Toast.LENGTH_LONG);
            msg.show();
        } else {
            shareEmail(activity, new String[] { recipient }, subject, content);
        }
    }

    public static void openUrl(Activity activity, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(browserIntent);
    }

    /**
     * To check sdcard mount or not
     * @return
     */
    public static boolean checkSDCard() {
        // MEDIA_MOUNTED means the storage is mounted with both read and write access.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    public static File createFileDir() {
        File recordingDir = new File(UtilConstant.SDCARD_STORAGE);
        // mkdir creates only the last path segment and its result is ignored, so the returned File
        // may not exist if the parent is missing or creation fails.
        if (recordingDir != null && !recordingDir.exists()) {
            recordingDir.mkdir();
        }
        return recordingDir;
    }
}
