/*
 * Minimal RecyclerView holder that only wraps an item view; the themed card holders extend it.
 */
package com.brasatia.rasail.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
