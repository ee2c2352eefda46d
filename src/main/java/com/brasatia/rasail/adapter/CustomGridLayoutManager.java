package com.brasatia.rasail.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout Manager for a {@link RecyclerView} that measures the dimension based on the
 * size of children as well as the given space (ie {@link RecyclerView#getWidth()} or
 * {@link RecyclerView#getHeight()} based on the orientation.
 */
public class CustomGridLayoutManager extends GridLayoutManager {
    private static final String TAG = "CustomGridLayoutManager";
    /**
     * Scratch array that measureChild overwrites for every child. Index 0 holds the width and
     * index 1 the height, both including margins. Read it right after each call.
     */
    private int[] measuredSize = new int[2];

    public CustomGridLayoutManager(Context context,int spanCount) {
        super(context,spanCount);
    }

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation,  reverseLayout);
    }


    /**
     * Items are stacked on one axis and the first item sets the size on the other. When getOrientation()
     * returns 0, widths add up. For items 100, 120 and 80 px wide the width is 300, and the height
     * is the first item's height. Otherwise heights add up the same way.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int searchWidth = View.MeasureSpec.getSize(widthSpec);
        int searchHeight = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getItemCount(); i++) {
            // Measure each item!
            if (getOrientation() == HORIZONTAL) {
                // In this branch heightSpec goes to the child unchanged, while the width spec uses
                // UNSPECIFIED mode.
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        heightSpec, measuredSize);
                width += measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }

            } else {
                measureChild(recycler, i, widthSpec,
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
                height += measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }

        // If there's no items... zero is fine. Well... I guess it's not, but whatever. You'll fix it.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = searchWidth;
        }

        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = searchHeight;
        }
 
        setMeasuredDimension(width, height);
    }

    /**
     * Measure a child view and leave the result Dimensions in the given array.
     * Size 0 = width, Size 1 = height.
     *
     * @param recycler Recycler to use to fetch the child view for measurement
     * @param position Position of the child in the adapter to measure
     * @param widthSpec Width MeasureSpec to use in measurement
     * @param heightSpec Height MeasureSpec to use in measurement
     * @param measuredDimensions Array to place measured values in
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimensions) {
        View view = recycler.getViewForPosition(position);
        // For adding Item Decor Insets to view
        recycler.bindViewToPosition(view, position);
        // If no view is returned, measuredDimensions keeps the values from the previous call.
        if (view != null) {
            // Get child view layout parameters from view
            RecyclerView.LayoutParams p =
                    (RecyclerView.LayoutParams) view.getLayoutParams();
            // Get child spec based on widthSpec, Recyclerview's paddings and view's margins
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            // Get child spec based on heightSpec, Recyclerview's paddings and view's margins
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            // Measure child view with the specs we've just created
            view.measure(childWidthSpec, childHeightSpec);
            // Margins are added to the measured size. A 100 px wide view with 8 px left and right
            // margins counts as 116.
            measuredDimensions[0] = view.getMeasuredWidth( ) + p.leftMargin + p.rightMargin;
            measuredDimensions[1] = view.getMeasuredHeight( ) + p.bottomMargin + p.topMargin;
            measuredDimensions[1] = measuredDimensions[1] / getSpanCount();
            // Don't forget to recycle the view as we do not actually attach it anywhere
            recycler.recycleView(view);
        }
    }
}
