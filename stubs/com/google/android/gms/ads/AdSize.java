package com.google.android.gms.ads;

/**
 * Stand-in for play-services-ads' ad size, written from the app's callers: the standard banner,
 * 320x50 dp.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
