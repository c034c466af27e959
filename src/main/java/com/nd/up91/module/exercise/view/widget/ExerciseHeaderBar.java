/*
 * Builds a horizontal title bar in code: a fixed back text on the left, a title that takes all
 * leftover width, and a row of caller-supplied items on the right. The right row is rebuilt whole
 * each time items are set. Its order depends on the auto-order flag as it stands at that moment,
 * so setRightViewAutoOrder must be called before setRightViewElasticViews to take effect.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The paper's title bar: a back item on the left, the title, and the strategy's items on the right. */
public class ExerciseHeaderBar extends LinearLayout {
    protected final TextView leftView;
    protected final FrameLayout titleContainer;
    protected final TextView titleView;
    protected final LinearLayout rightContainer;
    private boolean autoOrder;

    public ExerciseHeaderBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.exercise_header_bg);
        // 12dp converted to pixels for the screen density, e.g. 24 px at density 2.0, and used on
        // all four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        leftView = new TextView(context);
        // The id lets other code look up the back item.
        leftView.setId(R.id.iv_header_left);
        leftView.setText(R.string.exercise_header_back);
        leftView.setTextColor(getResources().getColor(R.color.white));
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleContainer = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // A single line keeps a long title from growing the bar's height.
        titleView.setSingleLine(true);
        titleView.setTextColor(getResources().getColor(R.color.white));
        titleContainer.addView(titleView);
        // Zero width with weight 1 gives the title all the space the two side items leave, so it
        // stays centered between them.
        addView(titleContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightContainer = new LinearLayout(context);
        addView(rightContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBarBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setBarTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftViewOnClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    /** With auto order (null counts as off) the right items are sorted by their order. */
    public void setRightViewAutoOrder(Boolean autoOrder) {
        this.autoOrder = autoOrder != null && autoOrder;
    }

    public void setRightViewElasticViews(List<ElasticView> views) {
        // Old items are dropped first, so a null list leaves the right side empty.
        rightContainer.removeAllViews();
        if (views == null) {
            return;
        }
        // Sorting a copy leaves the caller's list in its given order.
        List<ElasticView> items = new ArrayList<ElasticView>(views);
        if (autoOrder) {
            Collections.sort(items, new Comparator<ElasticView>() {
                @Override
                public int compare(ElasticView a, ElasticView b) {
                    // Ascending by order: orders 3 and 1 compare as 2, so the item with order 1
                    // comes first, and ties keep their given order because Collections.sort is
                    // stable.
                    return a.getOrder() - b.getOrder();
                }
            });
        }
        for (ElasticView view : items) {
            rightContainer.addView(view);
        }
    }
}
