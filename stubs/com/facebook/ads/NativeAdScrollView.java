// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdScrollView (the ad service is not rebuilt).
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A horizontal row of the manager's loaded ads, each view made by the app's provider. */
public class NativeAdScrollView extends LinearLayout {

    private final AdViewProvider provider;
    private final List<NativeAd> shownAds = new ArrayList<>();
    private final List<View> shownViews = new ArrayList<>();

    public NativeAdScrollView(Context context, NativeAdsManager manager, AdViewProvider provider) {
        super(context);
        this.provider = provider;

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(row);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int count = manager.getUniqueNativeAdCount();
        for (int i = 0; i < count; i++) {
            NativeAd ad = manager.nextNativeAd();
            View view = provider.createView(ad, count);
            if (view != null) {
                row.addView(view);
                shownAds.add(ad);
                shownViews.add(view);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (int i = 0; i < shownAds.size(); i++) {
            provider.destroyView(shownAds.get(i), shownViews.get(i));
        }
    }

    public interface AdViewProvider {
        View createView(NativeAd ad, int position);

        void destroyView(NativeAd ad, View view);
    }
}
