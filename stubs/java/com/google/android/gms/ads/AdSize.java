// Stand-in for Google Mobile Ads' AdSize (play-services-ads): the one size the app uses, known by its name.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }

    @Override
    public String toString() {
        return "MEDIUM_RECTANGLE";
    }
}
