// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkActivity, the screen an interstitial shows in (the ad service is not rebuilt).
package com.facebook.ads;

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
public class AudienceNetworkActivity extends Activity {

    static final String EXTRA_TITLE = "com.facebook.ads.TITLE";
    static final String EXTRA_BODY = "com.facebook.ads.BODY";
    static final String EXTRA_COLOR = "com.facebook.ads.COLOR";

    private InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = InterstitialAd.showing;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(getIntent().getIntExtra(EXTRA_COLOR, Color.LTGRAY));

        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        title.setTextColor(Color.BLACK);
        title.setTextSize(28);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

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
        if (ad != null && savedInstanceState == null) {
            ad.onDisplayed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && isFinishing()) {
            ad.onDismissed();
        }
    }
}
