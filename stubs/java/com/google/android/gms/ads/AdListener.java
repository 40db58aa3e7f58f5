// Stand-in for Google Mobile Ads' AdListener (play-services-ads): the events an ad reports. Nothing here; subclasses pick.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
