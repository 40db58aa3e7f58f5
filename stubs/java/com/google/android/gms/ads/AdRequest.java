// Stand-in for Google Mobile Ads' AdRequest (play-services-ads): a request with nothing in it; its Builder makes one.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    @Override
    public String toString() {
        return "AdRequest";
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
