// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdView (the ad service is not rebuilt).
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Renders a native ad as a card of the given height in the given colours. */
public class NativeAdView {

    public enum Type {
        HEIGHT_100(100),
        HEIGHT_120(120),
        HEIGHT_300(300);

        private final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }

        public int getHeight() {
            return heightDp;
        }
    }

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        if (attributes == null) {
            attributes = new NativeAdViewAttributes();
        }
        float density = context.getResources().getDisplayMetrics().density;
        int height = (int) (type.getHeight() * density);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(attributes.backgroundColor);
        card.setLayoutParams(new ViewGroup.LayoutParams((int) (300 * density), height));

        // The media block: a solid placeholder in the ad's colour, on the taller cards only.
        if (type == Type.HEIGHT_300) {
            View media = new View(context);
            media.setBackgroundColor(nativeAd.color());
            card.addView(media, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        TextView title = new TextView(context);
        title.setText(nativeAd.title());
        title.setTextColor(attributes.titleTextColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        card.addView(title);

        TextView body = new TextView(context);
        body.setText(nativeAd.body());
        body.setTextColor(attributes.descriptionTextColor);
        body.setMaxLines(2);
        card.addView(body);

        Button action = new Button(context);
        action.setText(nativeAd.callToAction());
        action.setTextColor(attributes.buttonTextColor);
        GradientDrawable background = new GradientDrawable();
        background.setColor(attributes.buttonColor);
        background.setStroke((int) (2 * density), attributes.buttonBorderColor);
        action.setBackground(background);
        card.addView(action);

        // The card only stores the view here. Registering a view in the Audience Network SDK also
        // logs impressions and handles clicks, and this card does neither.
        nativeAd.registerView(card);
        return card;
    }
}
