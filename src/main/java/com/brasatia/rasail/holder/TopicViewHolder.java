/*
 * Shows one topic row with its image, text and a selection mark, and reports taps through the
 * listener given to the constructor. bind stores the model and fills all views, while
 * updateSelection only refreshes the mark, so a selection change does not reload the image. A tap
 * sends code 28 with the stored topic's topic_id, so bind or updateSelection must have run first.
 */
package com.brasatia.rasail.holder;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.callback.ItemActionListener;
import com.brasatia.rasail.data.TopicModel;
import com.squareup.picasso.Picasso;

public class TopicViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView, selectedIcon;
    public TextView textView;

    /**
     * Set by bind and updateSelection and read by the click handler.
     */
    private TopicModel topic;
    ItemActionListener listener;

    public TopicViewHolder(View view, ItemActionListener listener) {
        super(view);
        this.listener=listener;
        try{
            textView =(TextView)view.findViewById(R.id.topicText);
            imageView=(ImageView)view.findViewById(R.id.topicImage);
            selectedIcon =(ImageView)view.findViewById(R.id.topicSelect);
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (listener != null) {
                        listener.onItemActionWithText(getAdapterPosition(), 28, topic.topic_id);
                    }
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    public void updateSelection(TopicModel model) {
        topic=model;
        selectedIcon.setVisibility(topic.selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void bind(TopicModel model) {
        topic=model;

        try {
            Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/font2.otf");
            textView.setTypeface(typeface);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Writes back into the model rather than only the view: removes every occurrence of a
        // fixed word followed by a space, then trims the ends.
        topic.topic_text=topic.topic_text.replace("مسجات ","").trim();

        selectedIcon.setVisibility(topic.selected ? View.VISIBLE : View.INVISIBLE);

        // Loading runs asynchronously and the image is set into imageView later; both callback
        // methods are empty.
        Picasso.with(itemView.getContext())
                .load(topic.topic_image)
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {

                    }
                });
        textView.setText(topic.topic_text);
    }

}
