/*
 * Holder that registers itself as its item view's click listener; its own onClick is empty, so
 * subclasses override it to react to taps.
 */
package com.brasatia.rasail.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClickableHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ClickableHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
