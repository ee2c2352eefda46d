/*
 * Holds one feedback card in a RecyclerView list and turns taps on its four image buttons into
 * listener calls. Each button passes the holder's current adapter position and a fixed code: 21,
 * 22 and 23 for the three face images, and 18 for the close button. The listener is set after
 * construction through setListener and may stay null, in which case taps do nothing. The
 * constructor also applies one font asset to the title and body texts.
 */
package com.brasatia.rasail.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.callback.ItemActionListener;

public class FeedbackViewHolder extends RecyclerView.ViewHolder {

    /**
     * Read at tap time, not at construction, so a listener set later through setListener still
     * receives taps on handlers attached earlier.
     */
    ItemActionListener listener ;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    Context context=null;

    LinearLayout container;

    public FeedbackViewHolder(View view, Context context) {
        super(view);
        this.context=context;
        // The four buttons and two text views are all looked up inside this layout rather than the
        // whole item view.
        container=(LinearLayout)view.findViewById(R.id.cv);
        container.findViewById(R.id.img_happy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        // getAdapterPosition is read at tap time, so the call reports where the
                        // card sits now; it can be RecyclerView.NO_POSITION (-1) while the item is
                        // being removed.
                        listener.onItemAction(getAdapterPosition(), 21);
                    }
                }
                catch (Exception e) {
                    try {
                        e.printStackTrace();
                    }
                    catch (Exception x) {
                        x.printStackTrace();
                    }
                }
            }
        });

        container.findViewById(R.id.img_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 22);
                    }
                }
                catch (Exception e) {
                    try {
                        e.printStackTrace();
                    }
                    catch (Exception x) {
                        x.printStackTrace();
                    }
                }
            }
        });

        container.findViewById(R.id.img_sad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 23);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        container.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 18);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A font loading failure is caught and printed, leaving the default typeface; the click
        // handlers above are already attached by this point.
        try {
        Typeface typeface=Typeface.createFromAsset(context.getAssets(), "fonts/font2.otf");
        ((TextView)container.findViewById(R.id.rtitle)).setTypeface(typeface);
        ((TextView)container.findViewById(R.id.rbody)).setTypeface(typeface);
        }
        catch (Exception x) {
            x.printStackTrace();
        }

    }

}
