// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdActivity, the screen an interstitial shows in (the ad service is not rebuilt).
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A full-screen placeholder ad with a close button. */
public class AdActivity extends Activity {

    public static final String EXTRA_HEADLINE = "com.google.android.gms.ads.HEADLINE";
    public static final String EXTRA_BODY = "com.google.android.gms.ads.BODY";
    public static final String EXTRA_COLOR = "com.google.android.gms.ads.COLOR";

    private InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The real activity shows an ad the SDK served. This one shows the interstitial held in
        // InterstitialAd.showing, built from the intent's extras, with light grey when no colour
        // extra was set.
        ad = InterstitialAd.showing;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(getIntent().getIntExtra(EXTRA_COLOR, Color.LTGRAY));

        TextView headline = new TextView(this);
        headline.setText(getIntent().getStringExtra(EXTRA_HEADLINE));
        headline.setTextColor(Color.BLACK);
        headline.setTextSize(28);
        headline.setGravity(Gravity.CENTER);
        root.addView(headline);

        TextView body = new TextView(this);
        body.setText(getIntent().getStringExtra(EXTRA_BODY));
        body.setTextColor(Color.BLACK);
        body.setGravity(Gravity.CENTER);
        root.addView(body);

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        if (savedInstanceState == null) {
            onShown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            onClosedByUser();
        }
    }

    /** Tells the interstitial that it shows. */
    protected void onShown() {
        if (ad != null) ad.onOpened();
    }

    /** Tells the interstitial that it was closed. */
    protected void onClosedByUser() {
        if (ad != null) ad.onClosed();
    }
}
