/*
 * Binds a category model into a linear row showing its title, formatted message count and extra
 * text. The constructor looks up the row's views once. bind fills those views and stores the model
 * as the container's tag. It also installs a click handler that forwards the category's message
 * type, the model and the current adapter position to the adapter's listener.
 */
package com.brasatia.rasail.adapter.base;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.adapter.MixedListAdapter;
import com.brasatia.rasail.data.CatModel;

import java.util.Locale;

public class LinearCategoryHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView countView;
    public TextView extraTextView;

    public LinearLayout container;

    Context context;
    CatModel category;
    MixedListAdapter.ItemClickListener listener;


    private int position = RecyclerView.NO_POSITION;

    public LinearCategoryHolder(View view, Context context, MixedListAdapter.ItemClickListener listener){
        super(view);

        this.context = context;
        container = (LinearLayout) view.findViewById(R.id.cv);
        titleView = (TextView) container.findViewById(R.id.text1);
        countView = (TextView) container.findViewById(R.id.countTxt);
        extraTextView = (TextView) container.findViewById(R.id.extra_text);
        this.listener = listener;
    }

    public void bind(CatModel category){

        this.category = category;

        String title = this.category.title;

        try{
            // The custom font is read from assets on every bind; a missing asset is printed and
            // the default typeface stays.
            Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/font2.otf");
            titleView.setTypeface(type);
        }catch (Exception e){
            e.printStackTrace();
        }

        titleView.setText(title);
        container.setTag(this.category);
        // The US locale keeps comma grouping whatever the device language, so 12345 shows as
        // 12,345.
        countView.setText(String.format(Locale.US, "%,d", this.category.msgCount));

        extraTextView.setVisibility(View.VISIBLE);
        extraTextView.setText(this.category.text);

        // The handler reads the category field at click time, so it reports whatever was bound
        // last; with a null listener the click is ignored.
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onItemClick(LinearCategoryHolder.this.category.msgType, LinearCategoryHolder.this.category, getAdapterPosition());
                }
            }
        });

        countView.setTextColor(ContextCompat.getColor(context,R.color.cat_text2));

        try{
            // setBackground needs API 16, so older versions keep the layout's own background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(ContextCompat.getDrawable(context, R.drawable.cat_bg));

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
