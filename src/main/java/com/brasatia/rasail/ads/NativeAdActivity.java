/*
 * Full-screen activity that shows one AdMob unified native ad taken from NativeAdManager. The user
 * leaves through a skip button or the back key. onCreate fetches the next ad, and showAd inflates
 * the ad layout, fills it through populateAdView and starts a five-second countdown on the skip
 * button. Skip and back cancel the timer and finish with result code 123, while end finishes
 * without setting a result. A non-null ad is expected; AdMobInterstitialManager starts this
 * activity only after NativeAdManager.hasAds reports ads.
 */
package com.brasatia.rasail.ads;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;
import com.brasatia.rasail.R;
import com.brasatia.rasail.util.AppUtil;

public class NativeAdActivity extends android.support.v7.app.AppCompatActivity {
    private UnifiedNativeAdView adView;
    private LinearLayout adContainer;
    private CountDownTimer skipTimer;
    Button skipButton;

    UnifiedNativeAd nativeAd;

    private void setUpAd() {
        showAd();
    }

    private void showAd() {
        setContentView(R.layout.activity_native_ad);
        adContainer = findViewById(R.id.ad_container);
        // Inflated with attachToRoot false so layout params come from adContainer, then added by
        // hand after removeAllViews so the container holds only this ad view.
        adView =
                (UnifiedNativeAdView)
                        LayoutInflater.from(this)
                                .inflate(R.layout.ad_app_install_full, adContainer, false);
        populateAdView(nativeAd, adView);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adContainer.setVisibility(View.VISIBLE);

        skipButton = adView.findViewById(R.id.skip_ad);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (skipTimer != null) {
                    // Cancelling first stops pending ticks from updating the button after the
                    // activity finishes.
                    skipTimer.cancel();
                }
                finishWithResult();
            }
        });
        // Counts down the seconds on the skip button, then hides it.
        skipTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division floors to whole seconds, so the +1 shows the seconds left
                // rounded up: 4999 ms gives 4+1=5 and 999 ms gives 0+1=1.
                long sec = millisUntilFinished / 1000;
                skipButton.setText(String.valueOf(sec + 1));
            }

            public void onFinish() {
                skipButton.setText(getString(R.string.skip) + " " + "0");
                // Once five seconds pass the button is hidden, so skip works only during the
                // countdown; back still finishes with the same result code.
                skipButton.setVisibility(View.GONE);
            }
        };
        skipTimer.start();
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with the assets of the given native ad.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView the view to be populated
     */
    private void populateAdView(UnifiedNativeAd nativeAd,
                                UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        if (vc.hasVideoContent()) {
            AppUtil.logDebug("getAspectRatio", vc.getAspectRatio());
        }

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Each asset view is registered with the ad view before setNativeAd, so the SDK can
        // attribute clicks and impressions to it.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        adView.setMediaView((MediaView) adView.findViewById(R.id.appinstall_media));

        adView.setAdChoicesView((AdChoicesView) adView.findViewById(R.id.ad_choices_item));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Rating and icon are optional assets, so hide their views when missing.
        if (nativeAd.getStarRating() == null) {
            // INVISIBLE rather than GONE keeps the view's space, so the layout doesn't shift when
            // an optional asset is absent.
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        AppUtil.logDebug("Images ads", nativeAd.getImages().size());
        // Called last, after every asset view is registered and filled, so the SDK binds the ad to
        // the complete view.
        adView.setNativeAd(nativeAd);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the next ad in NativeAdManager's rotation, so repeated launches cycle through the
        // loaded ads.
        nativeAd = NativeAdManager.getInstance().nextAd();

        setUpAd();
    }

    private void end() {
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        finish();
    }


    private void finishWithResult() {
        int result = 123;
        setResult(result);
        finish();

    }

    @Override
    public void onBackPressed() {
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        finishWithResult();
    }

    /**
     * Public with a single View parameter, the form a layout's onClick attribute calls; it cancels
     * the timer and finishes without a result code.
     */
    public void end(View v) {
        end();
    }
}
