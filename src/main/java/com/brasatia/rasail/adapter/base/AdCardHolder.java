/*
 * Holds the views of one native-ad card row in a RecyclerView and can hide that card; the ad click
 * listeners in this package take it as their holder.
 */
package com.brasatia.rasail.adapter.base;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AdCardHolder extends RecyclerView.ViewHolder{
    Context context;
    CardView cardView;
    android.widget.TextView titleView;
    android.widget.TextView bodyView;
    android.widget.ImageView iconView;
    android.widget.ImageView bannerView;
    android.widget.Button ctaButton;

    /**
     * Collapses the card with GONE so it takes no space. Any exception, such as one from an unset
     * cardView, is printed instead of thrown.
     */
    public void hide(){

        try{
            cardView.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected AdCardHolder(View itemView){
        super(itemView);
    }
}
