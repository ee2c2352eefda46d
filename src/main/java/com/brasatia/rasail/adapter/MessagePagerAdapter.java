/*
 * Shows one message per page in a ViewPager, styling each page's text from stored font
 * preferences. instantiateItem inflates and styles the page, adds it to the container and returns
 * the view itself as the page key. isViewFromObject compares views against that key, and
 * destroyItem removes that view. getCount and getMessage read the list given to the constructor,
 * so changes to that list appear through them.
 */
package com.brasatia.rasail.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class MessagePagerAdapter extends PagerAdapter {
    android.support.v7.app.AppCompatActivity activity;
    private List<MsgModel> messages = new ArrayList<>();

    public MsgModel getMessage(int index) {
        return messages.get(index);
    }

    public MessagePagerAdapter(Activity activity, List<MsgModel> messages) {
        // The cast requires an AppCompatActivity; passing a plain Activity throws
        // ClassCastException here.
        this.activity = (android.support.v7.app.AppCompatActivity) activity;
        this.messages = messages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.message_pager_item, container, false);
        try {
            TextView messageText = (TextView) view.findViewById(R.id.msg_text);
            ImageView newImg = (ImageView) view.findViewById(R.id.is_new_img);
            messageText.setTextColor(ContextCompat.getColor(activity, R.color.message_text));
            // The size is in sp, read from the "font_size" preference with a default of 20.
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtil.getIntPref("font_size", 20));
            messageText.setText(messages.get(position).msg);
            newImg.setVisibility(messages.get(position).isNew ? View.VISIBLE : View.INVISIBLE);
            messageText.setTextIsSelectable(true);
            // setTextAlignment exists only from API 17, so older devices keep the layout's
            // alignment; the value comes from "font_align" and defaults to text start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                messageText.setTextAlignment(AppUtil.getIntPref("font_align", View.TEXT_ALIGNMENT_TEXT_START));
                messageText.setText(messages.get(position).msg);
            }

            int style = AppUtil.getIntPref("font_style", Typeface.NORMAL);
            String name = AppUtil.getStringPref("font_name", "0");

            // A font name of "0" selects the default typeface; any other name is loaded from
            // assets under "fonts/" and given the stored style.
            if (name.equals("0"))
                messageText.setTypeface(Typeface.DEFAULT, style);
            else {
                Typeface tf =
                        Typeface.createFromAsset(activity.getAssets(), "fonts/" + name);
                messageText.setTypeface(tf, style);
            }

            // If any step above throws, the exception is printed and the view is still returned
            // but never added to the container.
            container.addView(view, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The tag records which page index this view shows.
        view.setTag(position);

        if (activity != null && activity.getResources() != null) {
            // A 180 degree turn about the Y axis mirrors the page horizontally. The condition
            // holds whenever the activity has resources.
            view.setRotationY(180.0F);
        }

        return view;
    }

}
