/*
 * Shows a title, a description and an optional image for one list row, and styles the title with a
 * font asset once in the constructor.
 */
package com.brasatia.rasail.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.adapter.base.ClickableHolder;
import com.brasatia.rasail.data.TitleModel;

public class TitleViewHolder extends ClickableHolder {

    ImageView imageView;
    TextView titleView, textView;

    public TitleViewHolder(View view) {
        super(view);
        imageView=(ImageView)view.findViewById(R.id.item_image);
        titleView =(TextView)view.findViewById(R.id.item_title);
        textView =(TextView)view.findViewById(R.id.item_text);

        Typeface typeface=Typeface.createFromAsset(view.getContext().getAssets(), "fonts/105.ttf");
        titleView.setTypeface(typeface);


    }

    public void bind(TitleModel model) {
        titleView.setText(model.title);
        textView.setText(model.description);
        // A null drawable collapses the image so it takes no space. The else branch makes it
        // visible again, which is needed because a recycled holder may have hidden it for an
        // earlier row.
        if (model.drawable == null) {
            imageView.setVisibility(View.GONE);
        }
        else {
            imageView.setImageDrawable(model.drawable);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
