// Stand-in for Google Mobile Ads' AdView (play-services-ads): a plain View that takes its AdSize's room once set.
// No ad is fetched: loadAd logs the request and the listener hears onAdLoaded on the main looper (the listener set
// by then, so one set just after loadAd hears it too). Log tag "AdView".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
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

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        Log.d(TAG, "setAdSize " + adSize);
        this.adSize = adSize;
        requestLayout();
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.widthDp * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.heightDp * density), heightMeasureSpec));
    }
}
