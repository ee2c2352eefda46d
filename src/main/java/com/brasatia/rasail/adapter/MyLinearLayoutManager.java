package com.brasatia.rasail.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Linear Layout Manager for a {@link RecyclerView} that measures the dimension based on the
 * size of children as well as the given space (ie {@link RecyclerView#getWidth()} or
 * {@link RecyclerView#getHeight()} based on the orientation.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch array refilled by measureChild for each child. Index 0 is the width and index 1 the
     * height, margins included.
     */
    private int[] measuredSize = new int[2];

    public MyLinearLayoutManager(Context context,int orientation,boolean reverseLayout) {
        super(context,orientation,reverseLayout);
    }




    /**
     * Each child is measured with UNSPECIFIED mode on both axes, whatever the parent spec is.
     * Sizes are then summed along one axis, and the first child sets the other axis.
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
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            // When getOrientation() returns 0, widths add up: items 60, 60 and 90 px wide give 210. The height
            // is the first item's height.
            if (getOrientation() == HORIZONTAL) {
                width += measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                height += measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }

        // An EXACTLY parent spec replaces the computed size on that axis, including when the list
        // is empty and the size would be 0.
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
        // A null view leaves measuredDimensions unchanged from the previous child.
        if (view != null) {
            RecyclerView.LayoutParams p =
                    (RecyclerView.LayoutParams) view.getLayoutParams();

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            // Margins are included, so a 40 px tall view with 4 px top and bottom margins counts
            // as 48.
            measuredDimensions[0] = view.getMeasuredWidth( ) + p.leftMargin + p.rightMargin;
            measuredDimensions[1] = view.getMeasuredHeight( ) + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }
}
