// Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics): makes Trackers; nothing is sent anywhere.
// Log tag "GoogleAnalytics".
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Each getInstance call makes a new instance, unlike the library's one shared instance, and
 * newTracker applies none of the config resource's settings.
 */
public final class GoogleAnalytics {
    private static final String TAG = "GoogleAnalytics";

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context.getApplicationContext());
    }

    public Tracker newTracker(int configResId) {
        String name;
        try {
            name = context.getResources().getResourceEntryName(configResId);
        } catch (RuntimeException e) {
            name = "?";
        }
        Log.d(TAG, "newTracker 0x" + Integer.toHexString(configResId) + " (" + name + ")");
        return new Tracker();
    }
}
