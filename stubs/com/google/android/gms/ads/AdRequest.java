package com.google.android.gms.ads;

/**
 * Stand-in for play-services-ads' ad request, written from the app's callers: a plain request with
 * no targeting; ERROR_CODE_NO_FILL is the code a load that gets no ad ends with.
 */
public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
