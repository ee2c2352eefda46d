// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAdOptions (the ad service is not rebuilt).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {

    private final VideoOptions videoOptions;
    private final boolean requestMultipleImages;
    private final int adChoicesPlacement;

    private NativeAdOptions(Builder builder) {
        this.videoOptions = builder.videoOptions;
        this.requestMultipleImages = builder.requestMultipleImages;
        this.adChoicesPlacement = builder.adChoicesPlacement;
    }

    /**
     * Only this flag can be read back here; the library class also has getters for the video
     * options and AdChoices placement.
     */
    public boolean shouldRequestMultipleImages() {
        return requestMultipleImages;
    }

    public static final class Builder {
        private VideoOptions videoOptions;
        private boolean requestMultipleImages;
        private int adChoicesPlacement = 1;

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
