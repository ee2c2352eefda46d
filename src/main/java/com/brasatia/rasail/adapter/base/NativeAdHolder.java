/*
 * Shows a Google unified native ad inside a row's ad panel. The constructor tints the panel's
 * progress bar with the accent colour. showNativeAd resets the stored native-ad retry counter and
 * takes the next ad from the shared NativeAdManager. It then inflates the ad layout, fills it
 * through populateAdView and swaps it in for whatever the panel held. populateAdView binds each
 * asset view to the ad, styles the headline and button, chooses video or image media and hides
 * optional assets the ad lacks.
 */
package com.brasatia.rasail.adapter.base;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.brasatia.rasail.R;
import com.brasatia.rasail.ads.NativeAdManager;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.ColorStates;

import java.util.List;

public class NativeAdHolder extends RecyclerView.ViewHolder {

    private FrameLayout adPanel;

    public NativeAdHolder(View itemView, Context context){
        super(itemView);

        adPanel = (FrameLayout) itemView.findViewById(R.id.ad_panel);

        try{
            ProgressBar progressBar = (ProgressBar) adPanel.findViewById(R.id.progressBar);
            // MULTIPLY blends the accent colour into the spinner drawable; if the progress bar is
            // absent, the exception is only printed.
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(progressBar.getContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Gives the button a rounded rectangle with 5px corners and a 2px outline in strokecolor over
     * fillcolor, and sets the text to the outline colour. On failure the button keeps its old
     * look.
     */
    private void styleButton(Button btn, int strokecolor, int fillcolor){

        try{
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(5);
            gd.setStroke(2, strokecolor);
            gd.setColor(fillcolor);


            btn.setBackgroundDrawable(gd);



            btn.setTextColor(strokecolor);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The asset views are registered with adView before their texts are set, and setNativeAd comes
     * last, so the SDK sees every asset view when the ad is attached.
     */
    private void populateAdView(UnifiedNativeAd nativeAd,
                                UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                super.onVideoEnd();
            }
        });

        // The call-to-action, icon and headline views are cast to Button, ImageView and TextView
        // below, so the layout must use those types.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // The icon is optional; without one, the icon view keeps its layout default.
        if (nativeAd.getIcon() != null)
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

        try{
            Typeface type = Typeface.createFromAsset(itemView.getContext().getAssets(),"fonts/font2.otf");
            ((TextView) adView.getHeadlineView()).setTypeface(type);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{

            ContextCompat.getColor(itemView.getContext(), R.color.app_color8);
            int background = ContextCompat.getColor(itemView.getContext(), R.color.app_color20);
            // The outline uses the default colour of the theme colour state list, and the fill is
            // app_color20.
            int stroke = ColorStates.createThemeColorStates(itemView.getContext()).getDefaultColor();
            styleButton((Button) adView.getCallToActionView(), stroke, background);
        }catch (Exception e){
            e.printStackTrace();
        }

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Show the media view for video ads, otherwise the first image.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            // Only the first image is shown; an empty list leaves the image view blank.
            List<NativeAd.Image> images = nativeAd.getImages();
            if(images.size() > 0)
                mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        // Optional assets are hidden when the ad doesn't provide them.
        if (nativeAd.getPrice() == null) {
            // INVISIBLE rather than GONE keeps the row's spacing. The shared vline divider is set
            // by the price check and then by the store check, so the store check decides its final
            // state: a price with no store leaves it hidden.
            adView.getPriceView().setVisibility(View.INVISIBLE);
            adView.findViewById(R.id.vline).setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            adView.findViewById(R.id.vline).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
            adView.findViewById(R.id.vline).setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            adView.findViewById(R.id.vline).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    public void showNativeAd(){

        // The retry counter is reset before fetching, even if no ad turns out to be available.
        AppUtil.setIntPref(AppConstants.PrefKeys.nativeAdsTries, 0);

        try{

            UnifiedNativeAd ad = NativeAdManager.getInstance().nextAd();
            // With no ad, the panel keeps its current content, such as the progress bar.
            if(ad == null)
                return;

            int sdk = android.os.Build.VERSION.SDK_INT;
            LayoutInflater vi = (LayoutInflater) itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent, so root layout params are not applied;
            // addView below attaches it.
            UnifiedNativeAdView aview = (UnifiedNativeAdView) vi.inflate(R.layout.item_app_install_adv_ad, null);

            populateAdView(ad, aview);
            // Clearing first keeps a single ad in the panel when the holder shows another one.
            adPanel.removeAllViews();
            adPanel.addView(aview);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
