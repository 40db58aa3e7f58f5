// Stand-in for BaseGameUtils of the Play Games samples' BaseGameUtils library (served by no registry): the two sign-in
// helpers the launcher calls. Messages show in AlertDialogs. Log tag "BaseGameUtils".
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {
    private static final String TAG = "BaseGameUtils";

    /**
     * Starts the result's resolution and answers true; where it has none, shows fallbackMessage and answers false.
     * A resolution that can't be sent makes the client connect again, and answers false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
            int requestCode, String fallbackMessage) {
        Log.d(TAG, "resolveConnectionFailure " + result + " request " + requestCode);
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                Log.d(TAG, "resolution could not start: " + e + "; connecting again");
                client.connect();
                return false;
            }
        }
        showMessage(activity, fallbackMessage);
        return false;
    }

    /** Shows the string resource messageId in a dialog. */
    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int messageId) {
        Log.d(TAG, "showActivityResultError request " + requestCode + " result " + resultCode);
        showMessage(activity, activity.getString(messageId));
    }

    private static void showMessage(Activity activity, String message) {
        Log.d(TAG, "dialog: " + message);
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }
}
