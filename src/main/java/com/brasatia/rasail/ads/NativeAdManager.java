/*
 * Loads AdMob unified native ads into an in-memory list and hands them out in rotation to
 * NativeAdActivity. AdMobInterstitialManager uses hasAds to decide whether the native fallback is
 * possible. initialize resets the nativeAdsTries preference; then, when the showNatives check
 * passes, it clears the stop flag and sends one batch request. Loaded ads are appended and kept,
 * so nextAd cycles over every ad loaded so far. stopAds sets a flag that blocks later requests but
 * leaves loaded ads usable.
 */
package com.brasatia.rasail.ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoOptions;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {

    private static final NativeAdManager instance = new NativeAdManager();
    private Context context;
    /**
     * Only grows here, by one entry per loaded ad; nextIndex points into it.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    private final Handler handler = new Handler();
    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                handler.removeCallbacks(stopRunnable);
                return;
            }
        }
    };
    private boolean stopped = false;
    private int nextIndex = 0;

    public static NativeAdManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        AppUtil.setIntPref(AppConstants.PrefKeys.nativeAdsTries, 0);
        if (!AppUtil.isCounterZero(AppConstants.PrefKeys.showNatives)) {
            return;
        }
        startAds();
        requestAds();
    }

    private void requestAds() {
        if (context == null) {
            return;
        }
        // The flag is checked only here, so stopAds prevents new batches but not ads arriving from
        // a request already sent.
        if (stopped) {
            AppUtil.logDebug("Stop Ads");
            return;
        }


        // Video ads start muted; these options reach the loader through NativeAdOptions.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .setClickToExpandRequested(true)
                .setCustomControlsRequested(true)
                .build();

        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setRequestMultipleImages(true)
                .setAdChoicesPlacement(1)
                .build();

        AdLoader adLoader = new AdLoader.Builder(context, "YOUR_ADMOB_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Runs for each ad that loads, appending it to the list that hasAds and
                        // nextAd read.
                        nativeAds.add(unifiedNativeAd);
                        try {
                            AppUtil.logDebug("Unified Native ads Created", unifiedNativeAd.getHeadline().toString());
                            AppUtil.logDebug("Unified AdMob Adv", nativeAds.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        try {
                            AppUtil.logDebug("Native ads Loaded");
                            // Clears any pending stopRunnable once a load succeeds.
                            handler.removeCallbacks(stopRunnable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failure is only logged; no new request is made here.
                        AppUtil.logDebug("Unified Native Adv Error Code " + String.valueOf(errorCode),
                                "The previous native ad failed to load. Attempting to load another.");
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
        // Number of ads to request; falls back to 2 when the stored value is not positive.
        int NUMBER_OF_ADS = AppUtil.getIntPref("NUMBER_OF_ADVANCED_ADS", 2);
        if (NUMBER_OF_ADS <= 0) NUMBER_OF_ADS = 2;
        // Requests the whole batch in one call, for example 2 ads when the preference is missing,
        // 0 or negative.
        adLoader.loadAds(AppUtil.buildAdRequest(), NUMBER_OF_ADS);
    }

    public boolean hasAds() {
        return nativeAds.size() > 0;
    }

    // Returns the loaded ads in turn, starting over after the last one.
    public UnifiedNativeAd nextAd() {
        // With two ads, calls return indexes 0 and 1, leaving nextIndex at 2; the next call resets
        // it to 0 before reading. On an empty list the method returns null and leaves nextIndex at
        // 0.
        if (nextIndex >= nativeAds.size()) {
            nextIndex = 0;
        }
        if (nativeAds.size() > 0) {
            return nativeAds.get(nextIndex++);
        } else {
            return null;
        }

    }

    private void startAds() {
        AppUtil.logDebug("Start Ads");
        stopped = false;
    }

    /**
     * Halts later requests; initialize calls startAds, which clears the flag again.
     */
    public void stopAds() {
        AppUtil.logDebug("Stop Ads");
        stopped = true;
    }

}
