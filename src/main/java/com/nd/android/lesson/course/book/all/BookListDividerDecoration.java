/*
 * Draws a thin divider along the bottom of each visible RecyclerView row after the rows are drawn,
 * with a left inset chosen from the row view's tag. The color and thickness are read once in the
 * constructor, so later theme changes are not picked up.
 */
package com.nd.android.lesson.course.book.all;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

/**
 * 教材列表的底部分隔线
 */
public class BookListDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint = new Paint();
    private float dividerHeight;

    public BookListDividerDecoration() {
        dividerPaint.setColor(ThemeManager.getThemeColor(R.attr.color_common_divider));
        // 0.5dp is converted to pixels; at a density of 2.0 this is 1px, and on lower densities it
        // is a fraction of a pixel.
        dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                AppContextHolder.getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();

        // The inset is declared outside the loop, so a row whose tag matches neither string reuses
        // the inset of the row before it, or 0 if it is the first row.
        int sectionBottomMargin = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            // Tag 为教材的话，分隔线要从左边 150dp 开始画
            // Tag 为课程的话，分隔线要从左边 15dp 开始画
            if (AppContextHolder.getString(R.string.tag_book_view).equals(childView.getTag())) {
                sectionBottomMargin = CommonUtils.convertDpToPx(AppContextHolder.getContext(), 150);
            } else if (AppContextHolder.getString(R.string.tag_course_view).equals(childView.getTag())) {
                sectionBottomMargin = CommonUtils.convertDpToPx(AppContextHolder.getContext(), 15);
            }

            // 最后一项的分隔线从最左边开始画
            if (i + 1 == childCount) {
                // childCount counts only the rows that are currently attached, so this is the last
                // row on screen, which may not be the last item of the data.
                sectionBottomMargin = 0;
            }

            int left = parent.getPaddingLeft() + sectionBottomMargin;
            // 分隔线不受 RecyclerView 本身的 PaddingRight 影响
            int right = parent.getWidth();
            // The rectangle sits inside the row's bottom edge and spans from bottom minus
            // dividerHeight to bottom.
            float top = childView.getBottom() - dividerHeight;
            int bottom = childView.getBottom();
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

}
