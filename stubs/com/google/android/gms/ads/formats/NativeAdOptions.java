package com.google.android.gms.ads.formats;

/**
 * Stand-in for play-services-ads' native ad options, written from the app's callers: holds the
 * options asked for; the stand-in's ads have no images to apply them to.
 */
public final class NativeAdOptions {

    private final boolean requestMultipleImages;
    private final int imageOrientation;

    private NativeAdOptions(boolean requestMultipleImages, int imageOrientation) {
        this.requestMultipleImages = requestMultipleImages;
        this.imageOrientation = imageOrientation;
    }

    public static final class Builder {

        private boolean requestMultipleImages;
        private int imageOrientation;

        public Builder setRequestMultipleImages(boolean multipleImages) {
            requestMultipleImages = multipleImages;
            return this;
        }

        public Builder setImageOrientation(int orientation) {
            imageOrientation = orientation;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(requestMultipleImages, imageOrientation);
        }
    }
}
