/*
 * Shows a special item's title and message. On each bind it restyles the title with a font asset
 * and plays a rotation animator on the item image. bind stores the model, then fills the two text
 * views from its title and msg fields.
 */
package com.brasatia.rasail.holder;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.data.SpecialItemModel;

public class SpecialItemViewHolder extends RecyclerView.ViewHolder {

    public TextView textView, titleView;

    private SpecialItemModel item;

    public SpecialItemViewHolder(View view) {
        super(view);
        try{
            titleView =(TextView)view.findViewById(R.id.item_title);
            textView =(TextView)view.findViewById(R.id.item_text);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateView(View view) {
        try{
            // Clears any view animation on the root item before starting the inflated animator; a
            // fresh animator is loaded on every call.
            itemView.clearAnimation();
            Animator animator = AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.title_rotate);
            animator.setTarget(view);

            animator.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bind(SpecialItemModel model) {
        item=model;
        try{
            Typeface typeface=Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/105.ttf");
            titleView.setTypeface(typeface);
            // The font and the animation run before the texts are set, and any failure there is
            // printed, so the text below still gets set.
            animateView(itemView.findViewById(R.id.item_image));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        titleView.setText(item.title);
        textView.setText(item.msg);
    }
}
