/*
 * Applies the app theme to a card: the title typeface from assets, the card background, the
 * divider colour, and the title and body text colours from theme attributes. Each step has its own
 * try block, so one failing lookup, such as a missing view, is printed and the later steps still
 * run.
 */
package com.brasatia.rasail.adapter.base;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.util.AppUtil;

public class ThemedCardBodyHolder extends BaseViewHolder {

    CardView cardView;
    Context context;

    public void applyTheme(){

        try{
            // The font file is read from assets on each call.
            Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/105.ttf");
            ((TextView) cardView.findViewById(R.id.rtitle)).setTypeface(type);
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // card_bg is resolved with the card's own context rather than the stored context
            // field.
            cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.card_bg));
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            cardView.findViewById(R.id.line).setBackgroundColor(AppUtil.getThemeColor(R.attr.dividerColor));
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            ((TextView)cardView.findViewById(R.id.rtitle)).setTextColor(AppUtil.getThemeColor(R.attr.messageTextColor));
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            ((TextView)cardView.findViewById(R.id.rbody)).setTextColor(AppUtil.getThemeColor(R.attr.detailTextColor));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected ThemedCardBodyHolder(){
        super(null);
    }
}
