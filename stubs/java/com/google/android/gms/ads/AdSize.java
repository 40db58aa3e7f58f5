// Stand-in for Google Mobile Ads' AdSize (play-services-ads): the one size the app uses, in dp.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "MEDIUM_RECTANGLE");

    final int widthDp;
    final int heightDp;
    private final String name;

    private AdSize(int widthDp, int heightDp, String name) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " " + widthDp + "x" + heightDp + "dp";
    }
}
