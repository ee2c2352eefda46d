/*
 * Shows a mixed RecyclerItem list, choosing a layout for each item from a numeric type code.
 * getItemViewType gives a CatModel its own msgType, a TitleModel 20, and a Blank or any other item
 * 19. onCreateViewHolder turns that code into a holder, and onBindViewHolder computes the code
 * again so each cast matches the holder created for it. Category holders get the click listener
 * when they are constructed, so setItemClickListener should run before the list is shown.
 */
package com.brasatia.rasail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasatia.rasail.R;
import com.brasatia.rasail.adapter.base.ClickableHolder;
import com.brasatia.rasail.adapter.base.LinearCategoryHolder;
import com.brasatia.rasail.adapter.base.RelativeCategoryHolder;
import com.brasatia.rasail.data.Blank;
import com.brasatia.rasail.data.CatModel;
import com.brasatia.rasail.data.RecyclerItem;
import com.brasatia.rasail.data.TitleModel;
import com.brasatia.rasail.holder.TitleViewHolder;

import java.util.List;

public class MixedListAdapter extends RecyclerView.Adapter < RecyclerView.ViewHolder > {

    /**
     * Taken from the parent in onCreateViewHolder and passed to each category holder.
     */
    Context context=null;
    public List<RecyclerItem> items;
    /**
     * Each category holder receives this field's value when it is built, so later changes to the
     * field do not reach holders that already exist.
     */
    ItemClickListener listener = null;

    @Override
    public int getItemViewType(int position) {

        // A CatModel with msgType 2 gives code 2, which becomes a RelativeCategoryHolder on
        // cat_full_list_item3. A CatModel's msgType must be 1, 2 or 17, the only category codes
        // handled below.
        if (items.get(position) instanceof CatModel)
            return ((CatModel) items.get(position)).msgType;
        else if (items.get(position) instanceof Blank)
            return 19;
        else if (items.get(position) instanceof TitleModel)
            return 20;



        // Items of any other type fall back to the blank row.
        return 19;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
            context=parent.getContext();
        // 17 inflates the linear category layout; 1 and 2 share the relative category layout; 19
        // inflates blank; 20 inflates the title item.
        switch (viewType) {
            case 17:
                View linearCatViewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_cat_list_item, parent, false);
                holder = new LinearCategoryHolder(linearCatViewItem, context, listener);
                break;
            case 1:
            case 2:
                View mainCatViewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_full_list_item3, parent, false);
                holder = new RelativeCategoryHolder(mainCatViewItem,context, listener);
                break;
            case 19:
                View blankItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank, parent, false);
                holder = new BlankViewHolder(blankItem);
                break;

            case 20:
                View titleItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_item, parent, false);
                holder = new TitleViewHolder(titleItem);
                break;
        }
        return holder;
    }

    public MixedListAdapter(List<RecyclerItem> item) {
        this.items = item;
    }





    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Code 19 rows show only their layout and need no data, so they are not bound.
        switch (getItemViewType(position)) {
            case 17:
                ((LinearCategoryHolder) holder).bind((CatModel) items.get(position));
                break;
            case 1:
            case 2:
                ((RelativeCategoryHolder) holder).bind((CatModel) items.get(position));
                break;
            case 19:
                break;

            case 20:
                ((TitleViewHolder) holder).bind((TitleModel)items.get(position));
                break;
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives clicks passed on by the category holders.
     */
    public interface ItemClickListener {

        void onItemClick(int stringResId, CatModel cat,int viewId);


    }

    /**
     * Affects only holders created after this call.
     */
    public void setItemClickListener(ItemClickListener clickListener) {
        listener = clickListener;
    }

    /**
     * Only wraps the blank layout; it holds no data and is never bound.
     */
    private class BlankViewHolder extends ClickableHolder {
        BlankViewHolder(View itemView) {
            super(itemView);
        }
    }


}
