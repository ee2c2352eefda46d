/*
 * Shows a fixed palette of 14 colour resources as 56 dp square swatches in a four-column grid,
 * under an optional title, and returns the tapped colour as an activity result. Callers call
 * setTitleRes first, then startForResult, which reads the static title into the intent at that
 * moment. In onActivityResult they call getPickedColor, which gives null when the result has no
 * colour extra.
 */
package com.brasatia.rasail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Colour picker that DrawActivity opens for the text, background, second and shadow colours.
 * It shows the app's colour palette as swatches and returns the one tapped; Back returns nothing.
 */
public class AppColorPickerActivity extends AppCompatActivity {

    private static final String EXTRA_TITLE = "title_res";
    private static final String EXTRA_COLOR = "picked_color";

    /**
     * The swatches follow this order, four per row, so the 14 colours make three full rows and a
     * fourth row of two.
     */
    private static final int[] PALETTE = {
            R.color.c1, R.color.c2, R.color.c3, R.color.c4, R.color.c5,
            R.color.c6, R.color.c7, R.color.c8, R.color.c9, R.color.c10,
            R.color.draw_color1, R.color.draw_color2,
            android.R.color.black, android.R.color.white
    };

    /**
     * Title of the next picker started with startForResult.
     */
    private static int titleRes = 0;

    /**
     * titleRes is static and startForResult does not reset it, so a title stays for every later
     * picker until it is set again; 0 shows no title.
     */
    public static void setTitleRes(int resId) {
        titleRes = resId;
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AppColorPickerActivity.class);
        // The title is copied into the intent here, so a later setTitleRes call does not change a
        // picker that is already open.
        intent.putExtra(EXTRA_TITLE, titleRes);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The colour picked, or null when the picker was left without a choice.
     */
    public static Integer getPickedColor(Intent data) {
        // A colour can be any int, black included, so whether a choice was made is read from the
        // presence of the extra, not from its value.
        if (data == null || !data.hasExtra(EXTRA_COLOR)) {
            return null;
        }
        return data.getIntExtra(EXTRA_COLOR, Color.BLACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is cancelled by default, so leaving with Back returns no colour extra; a
        // swatch tap replaces this result before finishing.
        setResult(RESULT_CANCELED);
        int pad = dp(16);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        int title = getIntent().getIntExtra(EXTRA_TITLE, 0);
        if (title != 0) {
            setTitle(title);
            TextView titleView = new TextView(this);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setPadding(0, 0, 0, pad);
            root.addView(titleView);
        }

        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(4);
        for (int res : PALETTE) {
            // The resource becomes an ARGB int; this value is both painted and returned.
            final int color = ContextCompat.getColor(this, res);
            View swatch = new View(this);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            shape.setStroke(dp(1), Color.GRAY);
            swatch.setBackgroundDrawable(shape);
            // The alpha is masked off, so opaque white 0xFFFFFFFF reads as "#FFFFFF".
            swatch.setContentDescription(String.format("#%06X", 0xFFFFFF & color));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_COLOR, color));
                    finish();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = dp(56);
            params.height = dp(56);
            params.setMargins(dp(6), dp(6), dp(6), dp(6));
            grid.addView(swatch, params);
        }
        root.addView(grid);

        // The ScrollView wraps the whole layout so the grid can scroll on short screens.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    /**
     * Converts dp to whole pixels by rounding; at density 2, dp(56) gives 112.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
