/*
 * Binds a category model into a relative-layout row with its title, formatted message count and a
 * badge for new messages. Unlike the linear holder, this one sets the title font and the click
 * handler once, in the constructor. The handler reads the category field at click time, so each
 * bind only updates the texts, the tag and the badge.
 */
package com.brasatia.rasail.adapter.base;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.adapter.MixedListAdapter;
import com.brasatia.rasail.data.CatModel;

import java.util.Locale;

public class RelativeCategoryHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView countView;
    public TextView newCountView;

    public RelativeLayout container;

    Context context;
    CatModel category;
    MixedListAdapter.ItemClickListener listener;


    private int position = RecyclerView.NO_POSITION;

    public RelativeCategoryHolder(View view, Context context, MixedListAdapter.ItemClickListener listener){
        super(view);

        this.context = context;

        container = (RelativeLayout) view.findViewById(R.id.cv);
        titleView = (TextView) container.findViewById(R.id.text1);
        countView = (TextView) container.findViewById(R.id.countTxt);
        newCountView = (TextView) container.findViewById(R.id.new_count);
        this.listener = listener;

        try{
            // Loading the font once here avoids reading the asset again on every bind.
            Typeface type = Typeface.createFromAsset(this.context.getAssets(),"fonts/font2.otf");
            titleView.setTypeface(type);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Forwards a click only when a listener is set and getAdapterPosition() is not NO_POSITION. Exceptions,
        // such as a tap before bind() set the category, are logged.
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try{
                    if (RelativeCategoryHolder.this.listener != null) {

                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            RelativeCategoryHolder.this.listener.onItemClick(category.msgType, category, getAdapterPosition());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void bind(CatModel category){

        this.category = category;

        String title = this.category.title;

        titleView.setText(title);
        container.setTag(this.category);
        // US-locale formatting groups thousands with commas, so 1500 becomes 1,500.
        countView.setText(String.format(Locale.US, "%,d", this.category.msgCount));

        // A positive count shows the badge: 7 shows "7+" and replays the grow animation. Zero or a
        // negative count hides the badge but keeps its space.
        if(this.category.newCount > 0){
            newCountView.setVisibility(View.VISIBLE);
            newCountView.setText(Integer.toString(this.category.newCount) + "+");
            // Clearing first restarts the animation rather than leaving an earlier run on a
            // recycled view.
            newCountView.clearAnimation();

            Animation textAnim = AnimationUtils.loadAnimation(context, R.anim.grow);


            newCountView.startAnimation(textAnim);
        }else{
            newCountView.setVisibility(View.INVISIBLE);
            // Stops any animation left over from an earlier bind of this recycled view.
            newCountView.clearAnimation();
        }

        context.getResources().getInteger(R.integer.cats_columns);
    }
}
