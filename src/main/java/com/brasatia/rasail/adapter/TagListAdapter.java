/*
 * Shows a list of tag strings as rows that use the TagViewHolder from this package. addTag trims
 * and appends a tag and notifies only the new position. Each holder reports clicks through a
 * wrapper to this adapter's listener, passing the tag text along.
 */
package com.brasatia.rasail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasatia.rasail.R;
import com.brasatia.rasail.callback.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends RecyclerView.Adapter {
    /**
     * Public, so callers can edit it directly, but they must notify the adapter themselves after
     * doing so.
     */
    public List<String> tags = new ArrayList<>();
    ItemActionListener listener;

    public TagListAdapter() {

    }

    /**
     * The cast holds because onCreateViewHolder only returns TagViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTag((TagViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagViewHolder(parent, viewType);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void addTag(String tag) {
        // Empty and duplicate tags are accepted; for example, " news " added to a list of 2 is
        // stored as "news" at index 2, and that index is the one notified.
        tags.add(tag.trim());
        notifyItemInserted(tags.size() - 1);
    }

    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_item, parent, false);

        TagViewHolder viewHolder = new TagViewHolder(view);
        // The wrapper reads the adapter's listener at click time, so setListener also reaches
        // holders created earlier. Plain item actions are ignored.
        viewHolder.setListener(new ItemActionListener() {
            @Override
            public void onItemActionWithText(int start, int end, String label) {
                if (listener != null)
                    listener.onItemActionWithText(start, end, label);
            }

            @Override
            public void onItemAction(int start, int end) {

            }
        });
        return viewHolder;
    }

    public void bindTag(TagViewHolder holder, int position) {
        // Binding only sets the text; click handling is fixed when the holder is created.
        holder.tagText.setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
