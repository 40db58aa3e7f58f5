// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads): loadAd loads at once (isLoaded is true
// from then; the listener hears onAdLoaded on the main looper); show() uses the ad up (isLoaded false until the
// next loadAd) and the listener hears onAdOpened then onAdClosed on the main looper, as if the player closed it.
// Nothing is shown. Log tag "InterstitialAd".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean loaded;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        Log.d(TAG, "setAdUnitId " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        Log.d(TAG, "setAdListener " + adListener);
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d(TAG, "loadAd " + request + " unit " + adUnitId);
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onAdLoaded");
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.d(TAG, "show: no ad loaded, nothing shown");
            return;
        }
        Log.d(TAG, "show unit " + adUnitId);
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onAdOpened");
                if (adListener != null) {
                    adListener.onAdOpened();
                }
                Log.d(TAG, "onAdClosed");
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
