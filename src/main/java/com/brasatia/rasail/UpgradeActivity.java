/*
 * Shows an update prompt: a title in a font from assets, a message read from the currAppMsg
 * preference with a built-in default, and two buttons. One opens the app's store page; the other
 * closes the screen. Both the cancel button and onDestroy store the current time under
 * "check_update", so leaving by any path records when the prompt was last dismissed.
 */
package com.brasatia.rasail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;

public class UpgradeActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate and used whenever the timestamp is saved.
     */
    Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.appContext = getApplicationContext();
        this.context = this;
        setContentView(R.layout.activity_upgrade);
        TextView updateMsg = (TextView) findViewById(R.id.update_msg);
        TextView titleTV = (TextView) findViewById(R.id.update_title);
        // If the font file can't be loaded, the error is printed and the title keeps its default
        // typeface.
        try {
            titleTV.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/1_roman.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateMsg.setText(AppUtil.getStringPref(this, AppConstants.PrefKeys.currAppMsg,
                "\u064a\u062a\u0648\u0641\u0631 \u0625\u0635\u062f\u0627\u0631 \u062c\u062f\u064a\u062f \u0645\u0646 \u0627\u0644\u062a\u0637\u0628\u064a\u0642\u060c\u060c\u060c \u062d\u062f\u062b \u0627\u0644\u0627\u0646"));
        ((Button) findViewById(R.id.go_to_play_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.VIEW");
                try {
                    // The market: link is tried first; if starting it throws, for example when no
                    // app handles it, the web store URL is tried, and a second failure is only
                    // printed.
                    intent.setData(Uri.parse("market://details?id=com.brasatia.rasail"));
                    UpgradeActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.brasatia.rasail"));
                        UpgradeActivity.this.startActivity(intent);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            }
        });
        ((Button) findViewById(R.id.update_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish leads to onDestroy, which saves the same timestamp again.
                AppUtil.setTimestampNow(UpgradeActivity.this.context, "check_update");
                UpgradeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.setTimestampNow(this.context, "check_update");
    }
}
