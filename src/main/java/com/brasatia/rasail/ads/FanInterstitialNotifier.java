package com.brasatia.rasail.ads;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.j;
import com.facebook.ads.l;
import com.brasatia.rasail.util.AppUtil;

/**
 * Second FAN interstitial with no showClickAds gate; it reports load results by sending intents
 * rather than through return values.
 */
public class FanInterstitialNotifier {
    private static final FanInterstitialNotifier instance = new FanInterstitialNotifier();
    private Context context;
    private j interstitial = null;

    public static FanInterstitialNotifier getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        setUpInterstitial();
    }

    private void loadInterstitial() {
        try {
            // The catch also absorbs the failure when setUpInterstitial has not created the
            // interstitial.
            if (!interstitial.c()) {
                interstitial.a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpInterstitial() {
        if (context == null) {
            return;
        }

        interstitial = new j(context, "YOUR_FAN_PLACEMENT_ID");
        interstitial.a(new l() {
            @Override
            public void e(com.facebook.ads.b ad) {

            }

            @Override
            public void a(com.facebook.ads.b ad, com.facebook.ads.d error) {
                try {
                    Intent intent = new Intent();
                    // Receivers match on the action string FULLADS_FAILED, so renaming it breaks
                    // them; the same holds for FULLADS_LOADED below.
                    intent.setAction("FULLADS_FAILED");
                    android.support.v4.content.d.a(context).a(intent);
                    AppUtil.logInt("full_interstitial onAdFailedToLoad", error.a());
                    AppUtil.isNetworkAvailable();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void a(com.facebook.ads.b ad) {
                Intent intent = new Intent();
                intent.setAction("FULLADS_LOADED");
                android.support.v4.content.d.a(context).a(intent);
            }

            @Override
            public void b(com.facebook.ads.b ad) {

            }

            @Override
            public void c(com.facebook.ads.b ad) {

            }

            @Override
            public void d(com.facebook.ads.b ad) {
                // Sets FanInterstitialManager's countdown to 0.
                FanInterstitialManager.getInstance().resetCountdown();
            }
        });
        loadInterstitial();
    }

    public boolean showInterstitial() {
        try {
            if (interstitial.c()) {
                interstitial.d();
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
