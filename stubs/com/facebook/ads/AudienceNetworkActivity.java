// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkActivity, the screen an interstitial shows in (the ad service is not rebuilt).
package com.facebook.ads;

import com.google.android.gms.ads.AdActivity;

/** The same full-screen placeholder as the AdMob stand-in's, reporting to the Facebook interstitial. */
public class AudienceNetworkActivity extends AdActivity {

    static final String EXTRA_TITLE = EXTRA_HEADLINE;

    private final InterstitialAd ad = InterstitialAd.showing;

    @Override
    protected void onShown() {
        if (ad != null) ad.onDisplayed();
    }

    @Override
    protected void onClosedByUser() {
        if (ad != null) ad.onDismissed();
    }
}
