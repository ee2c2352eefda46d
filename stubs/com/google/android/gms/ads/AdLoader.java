// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader (the ad service is not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads succeed at once: each requested ad is a placeholder whose texts and colours come from the
 * ad unit id and a running ad number.
 */
public class AdLoader {

    private static int adCounter = 0;

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
    private final AdListener adListener;
    private final NativeAdOptions nativeAdOptions;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.unifiedListener = builder.unifiedListener;
        this.adListener = builder.adListener;
        this.nativeAdOptions = builder.nativeAdOptions;
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        Log.d("AdLoader", "load " + maxNumberOfAds + " ads for " + adUnitId + ", "
                + adRequest.getTestDevices().size() + " test devices");
        // Requesting multiple images gives exactly two placeholder images here, while the SDK
        // returns as many as the served ad carries.
        int images = nativeAdOptions != null && nativeAdOptions.shouldRequestMultipleImages() ? 2 : 1;
        // Every requested ad is delivered synchronously inside loadAds and never fails. The SDK
        // loads over the network, calls back later and can report onAdFailedToLoad.
        for (int i = 0; i < maxNumberOfAds; i++) {
            if (unifiedListener != null) {
                unifiedListener.onUnifiedNativeAdLoaded(new PlaceholderAd(adUnitId, nextAdNumber(), images));
            }
        }
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /** The running number of placeholder ads made in this process, starting at 1. */
    static synchronized int nextAdNumber() {
        return ++adCounter;
    }

    /** A solid colour picked from the ad unit id and the ad number, so ads tell apart. */
    static int placeholderColor(String adUnitId, int number, int shift) {
        int hue = Math.abs((adUnitId == null ? 0 : adUnitId.hashCode()) + number * 67 + shift * 131) % 360;
        return Color.HSVToColor(new float[]{hue, 0.45f, 0.85f});
    }

    static Drawable placeholderDrawable(int color, int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setSize(width, height);
        return drawable;
    }

    private static final class PlaceholderImage extends NativeAd.Image {
        private final Drawable drawable;

        PlaceholderImage(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    private static final class PlaceholderAd extends UnifiedNativeAd {
        private final String adUnitId;
        private final int number;
        private final List<NativeAd.Image> images = new ArrayList<>();
        private final NativeAd.Image icon;
        private final VideoController videoController = new VideoController();

        PlaceholderAd(String adUnitId, int number, int imageCount) {
            this.adUnitId = adUnitId;
            this.number = number;
            for (int i = 0; i < imageCount; i++) {
                images.add(new PlaceholderImage(placeholderDrawable(placeholderColor(adUnitId, number, i + 1), 640, 360)));
            }
            this.icon = new PlaceholderImage(placeholderDrawable(placeholderColor(adUnitId, number, 0), 96, 96));
        }

        @Override
        public String getHeadline() {
            return "Ad " + number;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return images;
        }

        @Override
        public String getBody() {
            return "Placeholder ad " + number + " for " + adUnitId;
        }

        @Override
        public NativeAd.Image getIcon() {
            return icon;
        }

        @Override
        public String getCallToAction() {
            return "Open " + number;
        }

        /** The placeholder has no rating, so the app hides its stars. */
        @Override
        public Double getStarRating() {
            return null;
        }

        @Override
        public String getStore() {
            return "Store " + number;
        }

        @Override
        public String getPrice() {
            return number + ".00";
        }

        @Override
        public VideoController getVideoController() {
            return videoController;
        }

        @Override
        public String toString() {
            return "UnifiedNativeAd{" + getHeadline() + ", " + adUnitId + "}";
        }
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
        private AdListener adListener;
        private NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.unifiedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
