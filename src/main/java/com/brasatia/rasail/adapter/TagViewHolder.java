/*
 * Holds a tag's text view and reports each click on it to a settable listener, passing the adapter
 * position as both start and end along with the current text.
 */
package com.brasatia.rasail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.callback.ItemActionListener;

class TagViewHolder extends RecyclerView.ViewHolder {

    public final TextView tagText;
    ItemActionListener listener;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }


    public TagViewHolder(View view) {
        super(view);

        this.tagText = (TextView) view.findViewById(R.id.tag_text);
        tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, clicks are ignored. getAdapterPosition can return NO_POSITION
                // (-1) while a layout update is pending, and that value is passed on unchanged.
                if (TagViewHolder.this.listener != null)
                    listener.onItemActionWithText(getAdapterPosition(), getAdapterPosition(), tagText.getText().toString());
            }
        });


    }
}
