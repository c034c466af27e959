/*
 * Reserves a strip under every row and paints it in the theme's divider colour, spanning the
 * list's width inside its side padding.
 */
package com.nd.hy.android.hermes.assist.view.layoutmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;

/** A thin divider line under each row of a vertical list. */
public class OfficialRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public OfficialRecyclerViewItemDecoration(Context context) {
        paint.setColor(ThemeManager.getThemeColor(R.attr.color_common_divider));
        // The height is half the density, rounded, and at least 1px: density 3 gives 2px, density
        // 2 gives 1px, and density 0.75 rounds to 0 and is raised to 1.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Draws into the gap that getItemOffsets left below each visible child.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + height, paint);
        }
    }
}
