/*
 * Builds a vertical icon-and-title view for each tab as it is added, then hands the tab on to
 * TabLayout. addTab attaches a view only when the tab has none, so a view the caller set stays as
 * it is. createTabView tints the icon and the title with one selected/default colour list, so a
 * change in selection recolours both together.
 */
package com.brasatia.rasail.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.rasail.R;

/**
 * TabLayout whose tabs each carry a custom view: an icon (R.id.tab_icon) above the page title.
 * Tabs added by setupWithViewPager get it too. A tab with no icon of its own shows a plain dot.
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(createTabView(tab));
        }
        super.addTab(tab, position, setSelected);
    }

    private LinearLayout createTabView(Tab tab) {
        Context context = getContext();
        // The state_selected set must come first: a ColorStateList picks the first set that
        // matches, and the empty set matches any state, so putting it first would show the default
        // colour on selected tabs too.
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{ContextCompat.getColor(context, R.color.tab_icon_selected),
                        ContextCompat.getColor(context, R.color.tab_icon_default)});

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        // Converts 24 dp to pixels for this display, for example 72 px at density 3.0; the dot
        // then measures half of that, 36 px.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        Drawable icon = tab.getIcon();
        if (icon == null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFFFFFFF);
            dot.setSize(iconSize / 2, iconSize / 2);
            icon = dot;
        }
        // mutate keeps the tint off other drawables sharing the same state, and wrap lets
        // setTintList take effect on releases before API 21.
        icon = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTintList(icon, colors);

        ImageView iconView = new ImageView(context);
        // Every tab's icon carries this same id, so a lookup has to start from that tab's own
        // custom view.
        iconView.setId(R.id.tab_icon);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconView.setImageDrawable(icon);
        layout.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView titleView = new TextView(context);
        titleView.setId(android.R.id.text1);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setTextColor(colors);
        titleView.setText(tab.getText());
        layout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}
