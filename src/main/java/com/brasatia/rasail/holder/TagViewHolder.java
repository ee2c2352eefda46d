/*
 * Shows one tag label in a list. A tap on the whole item goes to the public listener field with
 * code 24 and the label text as currently shown.
 */
package com.brasatia.rasail.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.adapter.base.ClickableHolder;
import com.brasatia.rasail.callback.ItemActionListener;
import com.brasatia.rasail.data.TagModel;

public class TagViewHolder extends ClickableHolder {

    TextView titleView;
    public ItemActionListener listener;

    public TagViewHolder(View view) {
        super(view);

        titleView=(TextView)view.findViewById(R.id.text1);

        Typeface typeface=Typeface.createFromAsset(view.getContext().getAssets(), "fonts/font2.otf");
        titleView.setTypeface(typeface);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The text is read from the view at tap time, so it is whatever the last bind
                    // set.
                    listener.onItemActionWithText(getAdapterPosition(), 24, titleView.getText().toString());
                }
            }
        });
    }

    public void bind(TagModel model) {
        titleView.setText(model.title);
    }

}
