/*
 * Expand/collapse control row. A tap on the arrow image or anywhere on the row reports 27 or 26 to
 * the listener, chosen by model.isShown(). It then swaps the icon and calls model.click().
 */
package com.brasatia.rasail.holder;

import android.view.View;
import android.widget.ImageView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.adapter.base.ClickableHolder;
import com.brasatia.rasail.callback.ItemActionListener;
import com.brasatia.rasail.data.OpenMoreModel;

public class OpenMoreViewHolder extends ClickableHolder {

    private ItemActionListener listener;
    private ImageView moreButton;
    private OpenMoreModel model;

    public OpenMoreViewHolder(View itemView, ItemActionListener listener) {
        super(itemView);

        this.listener = listener;
        moreButton = (ImageView) itemView.findViewById(R.id.open_more_btn);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (OpenMoreViewHolder.this.listener != null) {


                    // isShown() is read before click(), so it reflects the state before this tap.
                    // Shown reports 27 and resets the more icon to 0°, while hidden reports 26 and
                    // turns the arrow to 180° over 10 ms.
                    if (model.isShown()) {
                        OpenMoreViewHolder.this.listener.onItemAction(getAdapterPosition(), 27);
                        moreButton.animate().setDuration(10).rotation(0);
                        moreButton.setImageResource(R.drawable.ic_more_horiz_black_24dp);
                    } else {
                        OpenMoreViewHolder.this.listener.onItemAction(getAdapterPosition(), 26);
                        moreButton.setImageResource(R.drawable.ic_arrow_drop_down_circle_black_24dp);
                        moreButton.animate().setDuration(10).rotation(180);
                    }

                    model.click();
                }

            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Row taps reuse the button's handler, so both paths report the same codes.
                moreButton.performClick();

            }
        });

    }

    /**
     * Must be called before the first tap, since the click handler reads model without a null
     * check.
     */
    public void setModel(OpenMoreModel model) {
        this.model = model;
    }
}
