// Stand-in for Google Analytics' Tracker (play-services-analytics): each hit is logged, nothing is sent.
// Log tag "Tracker"; a hit logs as "send screen=<screen name or null> <fields>", fields being the hit's map
// in HitBuilders' order, e.g. "send screen=MainMenuScreen2 {hitType=event, category=c, action=a, label=l}".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    private static final String TAG = "Tracker";

    private volatile String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        Log.d(TAG, "setScreenName " + screenName);
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d(TAG, "send screen=" + screenName + " " + hit);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.d(TAG, "enableAdvertisingIdCollection " + enabled);
    }

    public void enableExceptionReporting(boolean enabled) {
        Log.d(TAG, "enableExceptionReporting " + enabled);
    }
}
