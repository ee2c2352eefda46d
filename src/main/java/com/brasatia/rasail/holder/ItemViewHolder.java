/*
 * Holds the title, text and image views of one list row and fills them from a SpecialItemModel.
 * bind stores the item, sets a title font from assets, copies the title and message text, and has
 * Picasso load the img value into the image view. A click anywhere on the row sends the adapter
 * position, the number 1 and the stored item's id to the listener, so bind or setItem must run
 * before a click can carry an id.
 */
package com.brasatia.rasail.holder;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.callback.ItemActionListener;
import com.brasatia.rasail.data.SpecialItemModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView textView;
    public ImageView imageView;
    /**
     * Set by bind or setItem and read by the row click handler. A click before either call reaches
     * item.id on null; that exception is caught and printed.
     */
    private SpecialItemModel item;
    ItemActionListener listener;

    public ItemViewHolder(View view,ItemActionListener listener) {
        super(view);
        this.listener = listener;
        try {
            titleView = (TextView) view.findViewById(R.id.item_title);
            textView = (TextView) view.findViewById(R.id.item_text);
            imageView = (ImageView) view.findViewById(R.id.item_image);
        }catch (Exception e){
            e.printStackTrace();
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (listener != null) {
                        listener.onItemActionWithText(getAdapterPosition(),1,item.id);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    public void setItem(SpecialItemModel item){
        this.item = item;
    }
    public void bind(SpecialItemModel item) {
        this.item=  item;

        try {
            // The typeface is created from assets again on every bind. If the asset is missing,
            // the exception is caught and the title keeps its current typeface.
            Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/font2.otf");
            titleView.setTypeface(tf);

        }catch (Exception e){
            e.printStackTrace();
        }


        titleView.setText(this.item.title);
        textView.setText(this.item.msg);
        // Picasso loads the image asynchronously. Both callbacks are empty, so success or failure
        // changes nothing else in the row.
        Picasso.with(itemView.getContext()).load(this.item.img).into(imageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });

    }
}
