/*
 * Builds an Audience Network native-ad row. The constructor shows the card container and picks a
 * rendered ad height from the screen width. When the shared FanAdHolder reports an ad ready, it
 * wraps that ad in a horizontally scrolling NativeAdScrollView and adds it to the
 * horizontalScrollView layout. An anonymous view provider renders each ad with theme and resource
 * colours and unregisters the ad when its view is destroyed. Any failure in the constructor is
 * printed and leaves the row without an ad.
 */
package com.brasatia.rasail.adapter.base;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.brasatia.rasail.R;
import com.brasatia.rasail.ads.FanAdHolder;
import com.brasatia.rasail.util.AppUtil;

public class FacebookAdHolder extends RecyclerView.ViewHolder {

    LinearLayout cardContainer = null;
    View itemView;
    View adView = null;

    public FacebookAdHolder(View itemView, Context context){
        super(itemView);

        this.itemView = itemView;

        cardContainer = (LinearLayout) itemView.findViewById(R.id.card_container);

        try{

            cardContainer.setVisibility(View.VISIBLE);

            // Stays 0 when there is no configuration, which selects the narrow height below.
            int sw = 0;

            Configuration conf = itemView.getContext().getResources().getConfiguration();

            if(conf != null){
                sw = conf.screenWidthDp;
            }

            NativeAdView.Type size = NativeAdView.Type.HEIGHT_300;
            if(sw > 700)
                size = NativeAdView.Type.HEIGHT_100;


            // This is the height that takes effect: HEIGHT_120 for screens wider than 700dp (an
            // 800dp tablet, for example), otherwise HEIGHT_300 (a 360dp phone, for example).
            size = NativeAdView.Type.HEIGHT_300;

            if(sw > 700)
                size = NativeAdView.Type.HEIGHT_120;

            // Final copy so the anonymous provider below can read the chosen size.
            final NativeAdView.Type f_size = size;

            NativeAdScrollView ad = null;

            // Without a ready ad no scroll view is built, and the container stays empty.
            if(FanAdHolder.getInstance().isAdReady()){

                ad = new NativeAdScrollView(itemView.getContext(), FanAdHolder.getInstance().getAd(),new EmptyAdViewProvider(){
                    @Override
                    public View createView(NativeAd ad, int adsPerList) {


                        // Colours come partly from theme attributes through AppUtil and partly
                        // from fixed color resources resolved against the item view's context.
                        NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes()
                                    .setBackgroundColor(AppUtil.getThemeColor(R.attr.mainBgColor))
                                    .setDescriptionTextColor(ContextCompat.getColor(FacebookAdHolder.this.itemView.getContext(), R.color.cat_text))
                                    .setAutoplay(true)
                                    .setButtonColor(ContextCompat.getColor(FacebookAdHolder.this.itemView.getContext(), R.color.main_bg_color))
                                    .setButtonBorderColor(ContextCompat.getColor(FacebookAdHolder.this.itemView.getContext(), R.color.icon_color))
                                    .setButtonTextColor(ContextCompat.getColor(FacebookAdHolder.this.itemView.getContext(), R.color.icon_color))
                                    .setTitleTextColor(AppUtil.getThemeColor(R.attr.messageTextColor));


                        AppUtil.logDebug("FB Native Ads Render");

                        return NativeAdView.render(FacebookAdHolder.this.itemView.getContext(), ad, f_size, viewAttributes);
                    }

                    @Override
                    public void destroyView(NativeAd ad, View adView) {

                        // Detaches the ad's interaction tracking from the view being destroyed.
                        ad.unregisterView();
                    }

                });
            }

            if(ad != null)
                ((LinearLayout)cardContainer.findViewById(R.id.horizontalScrollView)).addView(ad);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void bind(){

    }
}
