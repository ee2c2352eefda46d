/*
 * Holds the loading row's progress bar, looked up from the item view, and keeps the context it was
 * given.
 */
package com.brasatia.rasail.adapter.base;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.brasatia.rasail.R;

public class ProgressHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;
    Context context;

    public ProgressHolder(View itemView, Context context){
        super(itemView);

        this.context = context;

        // The bar is found by id in the item view; if the layout lacks that id, the field is null.
        progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar1);


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            int[] colors = new int[] { 0xffffffff, 0xffff0000};
        }
    }

}
