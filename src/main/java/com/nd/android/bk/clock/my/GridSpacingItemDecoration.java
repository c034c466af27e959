/*
 * Spaces the cells of a grid RecyclerView so that every column keeps the same width.
 * getItemOffsets splits dividerWidth between the top and bottom of each cell. It shares horizontal
 * space by column, so the left and right insets of each cell add up to the same amount.
 */
package com.nd.android.bk.clock.my;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.util.CommonUtils;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerWidth;
    private int spanCount;
    private Paint paint;
    private int topOffset;
    private int bottomOffset;

    public GridSpacingItemDecoration(Context context, int spanCount, int dividerWidthDp) {
        this.spanCount = spanCount;
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        // Converted once to pixels; for an odd width the extra pixel goes to the bottom, e.g. 13
        // px gives top 6 and bottom 7.
        dividerWidth = CommonUtils.convertDpToPx(context, dividerWidthDp);
        topOffset = dividerWidth / 2;
        bottomOffset = dividerWidth - topOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Falls back to the layout position when the adapter position is unknown; a negative
        // result leaves the offsets unset.
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
        }
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        outRect.top = topOffset;
        outRect.bottom = bottomOffset;
        outRect.left = dividerWidth * column / spanCount;
        // Example with dividerWidth 12 and spanCount 3: columns 0, 1 and 2 get left 0, 4, 8 and
        // right 8, 4, 0, so each cell gives up 8 px and both gaps between columns are 12.
        outRect.right = dividerWidth - (column + 1) * dividerWidth / spanCount;
        Log.e("getItemOffsets", "pos=" + position + ", column=" + column + " , left=" + outRect.left + ", right=" + outRect.right + ", dividerWidth=" + dividerWidth);
    }

}
