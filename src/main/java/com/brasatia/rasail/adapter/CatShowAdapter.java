/*
 * Shows categories as checkbox rows and saves each toggle. The checkbox label comes from the
 * CatModel's title and its checked state from isVisible. Toggling a checkbox writes isVisible back
 * into the model and passes the new value to MessageRepository.setCategoryVisible. Row clicks go
 * to a CatClickListener as an adapter position. The context captured when a holder is created is
 * later used during binding for the font asset and the repository call.
 */
package com.brasatia.rasail.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brasatia.rasail.R;
import com.brasatia.rasail.data.CatModel;
import com.brasatia.rasail.db.MessageRepository;

import java.util.List;

/**
 * Adapter that lists the categories, each with a checkbox for its visibility.
 */
public class CatShowAdapter extends RecyclerView.Adapter {
    /**
     * Assigned from the parent view in createCatShowHolder, so it stays null until the first
     * holder is created; bindCatItem and the checkbox listener depend on it.
     */
    Context context=null;
    /**
     * Holds the same list passed to the constructor, not a copy, so toggles change the caller's
     * CatModel objects directly.
     */
    public List<CatModel> items;
    /**
     * No setter exists in this class; while the field is null, row clicks do nothing.
     */
    CatClickListener listener;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CatShowHolder holder=(CatShowHolder)viewHolder;
       bindCatItem(holder,position);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createCatShowHolder(parent,viewType);

    }

    public CatShowHolder createCatShowHolder(ViewGroup parent, int viewType) {
        context=parent.getContext();
        View catViewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_show_item, parent, false);
        return new CatShowHolder(catViewItem);
    }

    public CatShowAdapter(List<CatModel> item) {
        this.items = item;
    }

    /**
     * bind the category item in the {@link CatShowHolder} with the {@link CatModel}
     * @param holder (CatShowHolder) recycler holder
     * @param position (int) the position of the category item in {@link CatShowAdapter#items}
     */
    public void bindCatItem(final CatShowHolder holder, final int position){
        String title=items.get(position).title;
        try {
            // The font is loaded from assets on every bind; if loading fails, the default typeface
            // stays and binding continues.
            Typeface font =  Typeface.createFromAsset(context.getAssets(),"fonts/font2.otf");
            holder.checkBox.setTypeface(font);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        holder.checkBox.setText(title);
        // The row's tag holds the CatModel found at holder.getAdapterPosition().
        holder.container.setTag(items.get(holder.getAdapterPosition()));
        // The checked state is set on every bind because a recycled holder still shows the
        // previous row's state.
        if(items.get(position).isVisible) {

            holder.checkBox.setChecked(true);
        }
        else {

            holder.checkBox.setChecked(false);
        }

        // A new listener replaces the old one on each bind. It reads holder.getAdapterPosition()
        // when it fires, so it updates whichever row the holder shows at that moment.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                items.get(holder.getAdapterPosition()).isVisible = isChecked;
                // The boolean is stored as 1 or 0: unchecking the category with id 5 calls
                // setCategoryVisible(5, context, 0).
                MessageRepository.setCategoryVisible(items.get(holder.getAdapterPosition()).id, context,isChecked ? 1 : 0);
            }
        });



        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row clicks are dropped when no CatClickListener is set. The listener receives
                // holder.getAdapterPosition(), not the CatModel.
                if(listener!=null){
                    listener.onCatClick(holder.getAdapterPosition());

                }

            }
        });
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called when a category row is clicked.
     */
    public interface CatClickListener
    {

        void onCatClick(int position);
    }

    /**
     * Finds the container by R.id.cv in the row, then finds the checkbox inside that container, so
     * the layout must nest the checkbox within cv.
     */
    public static class CatShowHolder extends RecyclerView.ViewHolder      {

        public LinearLayout container;
        public CheckBox checkBox;

        public CatShowHolder(View itemView)
        {
            super(itemView);
            container =(LinearLayout)itemView.findViewById(R.id.cv);
            checkBox =(CheckBox) container.findViewById(R.id.checkBox);

        }

    }



}
