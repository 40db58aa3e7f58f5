// Stand-in for Google Mobile Ads' AdView (play-services-ads): a plain View, made in code (nothing inflates
// adview_layout), that keeps its AdSize and ad unit.
// No ad is fetched: loadAd logs the request and the listener hears onAdLoaded on the main looper (the listener set
// by then, so one set just after loadAd hears it too). Log tag "AdView".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdView";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        Log.d(TAG, "setAdSize " + adSize);
        this.adSize = adSize;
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
        Log.d(TAG, "loadAd " + request + " unit " + adUnitId + " size " + adSize);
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
}
