/*
 * Shows a row whose title and body come from the rate_title and rate_text preferences, falling
 * back to string resources, with the title font loaded from assets. Tapping the row stores isRated
 * as true and then sends action 20 with the adapter position to the listener. updateColors reads
 * the divider, message and detail colours from the theme and applies them to the line, title and
 * body views.
 */
package com.brasatia.rasail.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.adapter.Marker;
import com.brasatia.rasail.adapter.base.BaseViewHolder;
import com.brasatia.rasail.callback.ItemActionListener;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;

public class RateViewHolder extends BaseViewHolder {
    
    ItemActionListener listener;
    /**
     * Used for the fallback strings and for the preference write in the click handler. If it is
     * null, getResources throws inside each try and that text is skipped.
     */
    Context context = null;
    Marker adapter = null;
    public RateViewHolder(View itemView,Context context, final ItemActionListener listener) {
        super(itemView);
        this.listener = listener;
        this.context = context;
        TextView rateButton;
        TextView rateTitle;

        // Each view is handled in its own try, so a missing id or a failing preference read only
        // skips that one view's text.
        try {
            rateTitle = (TextView)itemView.findViewById(R.id.rtitle);
            rateTitle.setText(AppUtil.getStringPref("rate_title",this.context.getResources().getString(R.string.rate_us_title)));
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            rateButton = (TextView)itemView.findViewById(R.id.rbody);
            rateButton.setText(AppUtil.getStringPref("rate_text", this.context.getResources().getString(R.string.rate_us_text)));

        }catch (Exception e){
            e.printStackTrace();
        }

        // The title is looked up again here, so a font failure is isolated from the text setup
        // above.
        try {
            Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/font2.otf");
            ((TextView)itemView.findViewById(R.id.rtitle)).setTypeface(tf);

        }catch (Exception e){
            e.printStackTrace();
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRated is written before the listener call, so it stays true even if the
                // listener throws.
                AppUtil.setBooleanPref(RateViewHolder.this.context, AppConstants.PrefKeys.isRated,true);
                try {
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(),20);
                    }
                }catch (Exception e){
                    try {
                        e.printStackTrace();
                    }catch (Exception ce){
                        ce.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sets colours only, not text. Each view has its own try, so one missing view does not stop
     * the others from being coloured.
     */
    public void updateColors(){

        try {
            itemView.findViewById(R.id.line).setBackgroundColor(AppUtil.getThemeColor(R.attr.dividerColor));
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            ((TextView)itemView.findViewById(R.id.rtitle)).setTextColor(AppUtil.getThemeColor(R.attr.messageTextColor));
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            ((TextView)itemView.findViewById(R.id.rbody)).setTextColor(AppUtil.getThemeColor(R.attr.detailTextColor));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
