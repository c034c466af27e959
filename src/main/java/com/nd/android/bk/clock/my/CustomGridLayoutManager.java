/*
 * Sizes a three-column grid RecyclerView to its content, capped at the height the parent allows.
 * onMeasure fetches a view for each adapter position and measures the first view of each row until
 * the running total reaches the RecyclerView's height. It then sets the measured height to the
 * smaller of that total and the height. It uses the RecyclerView captured in onAttachedToWindow,
 * so it must be attached before it is measured.
 */
package com.nd.android.bk.clock.my;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomGridLayoutManager extends GridLayoutManager {
    private RecyclerView recyclerView;

    protected CustomGridLayoutManager() {
        super(null, 3);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);

        int width = recyclerView.getMeasuredWidth();
        int height = recyclerView.getMeasuredHeight();
        int hSum = 0;
        int stateCount = state.getItemCount();
        for (int i = 0; i < stateCount; i++) {
            View child = recycler.getViewForPosition(i);
            if (child != null) {
                if (hSum < height) {
                    if (i % 3 == 0) {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                        final int widthSpecX = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width);
                        final int heightSpecY = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height);
                        child.measure(widthSpecX, heightSpecY);
                        // Each row adds its first cell's height plus vertical margins, minus the
                        // RecyclerView's vertical padding. Example with 7 items, rows 100 px tall,
                        // no margins or padding and a height of 1000: positions 0, 3 and 6 are
                        // measured, hSum is 300 and the measured height is 300.
                        hSum += child.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();
                    }
                }
                // Every fetched view goes back to the recycler, including those that were not
                // measured.
                recycler.recycleView(child);
            }
        }
        Log.i("Height", "" + Math.min(height, hSum));
        setMeasuredDimension(width, Math.min(height, hSum));
    }
}
