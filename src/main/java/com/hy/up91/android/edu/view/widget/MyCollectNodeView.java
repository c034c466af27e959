/*
 * One row in a collapsible tree of collected items. setNodeData chooses an expand icon from the
 * node's level and its expandable and expanded flags. It chooses a background and divider variant,
 * fills in the title and count, fixes the row height and records expandState. A tap on the row of
 * an expandable node toggles that state and reports onExpandChanged. A tap on the side icon, or on
 * a row that cannot expand, reports onErrorClick. setNodeData and setItemExpandStateListener must
 * both run before the first tap, since onClick reads data and listener.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.DensityUtil;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up591.android.R;
import com.up91.android.exercise.service.model.CollectCataloge;

/**
 * 我的收藏数据节点view
 *
 */
public class MyCollectNodeView extends RelativeLayout implements View.OnClickListener {
    private ImageView expandIcon;
    private TextView nameView;
    private ImageView errorIcon;
    private TextView countView;
    private RelativeLayout rootLayout;
    private View lineAbove;
    private View lineBelow;
    private CollectCataloge data;
    /**
     * Background variants for applyBackground: 0 has no dividers, 1 shows only the lower one, 2
     * shows both, and the literal 3 shows only the upper one.
     */
    private final int typeFull = 0;
    private final int typeAbove = 1;
    private final int typeMiddle = 2;
    private Context context;
    private int level;
    /**
     * 0 is collapsed, 1 is expanded and 2 means the node cannot expand. It is set in setNodeData
     * and flipped in onClick.
     */
    private int expandState;
    private CollectNodeExpandListener listener;

    public MyCollectNodeView(Context context) {
        super(context);
        this.context = context;
        getView();
    }


    private void getView() {
        LayoutInflater.from(context).inflate(R.layout.my_collect_node_view_item, this, true);
        // 8dp of horizontal padding on each side, converted to pixels for this screen's density.
        setPadding(DensityUtil.dpToPx(context, 8.0F), 0, DensityUtil.dpToPx(context, 8.0F), 0);
        rootLayout = findViewById(R.id.rl_knowledge_item_root);
        expandIcon = findViewById(R.id.iv_instructions_icon);
        nameView = findViewById(R.id.tv_knowledge_point_name);
        lineAbove = findViewById(R.id.line_above);
        lineBelow = findViewById(R.id.line_below);
        countView = findViewById(R.id.tv_errow_question_count);
        errorIcon = findViewById(R.id.iv_errow_exercise);
    }


    public void setNodeData(CollectCataloge data) {
        // Every row is full width and 56dp high. Level-1 rows also get a 4dp top margin further
        // down.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.convertDpToPx(context, 56));

        this.data = data;
        bindClickListeners();
        level = data.getLevel();
        if (data.isExpandAble()) {
            if (level == 1) {
                if (data.isExpanded()) {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expanded1));
                    // An expanded level-1 node uses variant 1, so it looks like the top of a
                    // group, with its children below. A collapsed one stands alone, with variant
                    // 0.
                    applyBackground(1);
                } else {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expandable1));
                    applyBackground(0);
                }
                layoutParams.setMargins(0, CommonUtils.convertDpToPx(context, 4), 0, 0);

            } else if (level == 2) {
                if (data.isExpanded()) {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expanded2));
                    applyBackground(typeMiddle);
                } else {
                    // A collapsed level-2 node keeps the middle look if its data marks it as
                    // mid-group; otherwise it takes variant 3, the bottom of a group.
                    if (data.getBackgroupType() == typeMiddle) {
                        applyBackground(typeMiddle);
                    } else {
                        applyBackground(3);
                    }
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expandable2));
                }
            } else if (level == 3) {
                if (data.isExpanded()) {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expanded3));
                    applyBackground(typeMiddle);
                } else {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expandable3));
                    if (data.getBackgroupType() == typeMiddle) {
                        applyBackground(typeMiddle);
                    } else {
                        applyBackground(3);
                    }
                }
            }
        } else {
            if (level == 1) {
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand1));
                layoutParams.setMargins(0, CommonUtils.convertDpToPx(context, 4), 0, 0);
            } else if (level == 2) {
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand2));
            } else if (level == 3) {
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand3));
            } else if (level == 4) {
                // Level 4 has no icon of its own and reuses the level-3 one. Levels outside 1 to 4
                // keep whatever icon the view already had.
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand3));
            }
            // For a leaf, a level-2 node whose data gives type 2 gets both dividers. One with any
            // other type gets variant 3, with only the upper divider. A level-1 leaf without type
            // 2 gets variant 0.
            if (data.getBackgroupType() == typeMiddle) {
                applyBackground(typeMiddle);
            } else if (data.getLevel() == 1) {
                applyBackground(typeFull);
            } else {
                applyBackground(3);
            }
        }
        // The title gets a trailing space, and the count is turned into text by string
        // concatenation.
        nameView.setText(data.getTitle() + " ");
        countView.setText(data.getCount() + "");

        if (!data.isExpandAble()) {
            expandState = 2;
        } else {
            if (data.isExpanded()) {
                expandState = 1;
            } else {
                expandState = 0;
            }
        }

        // The size and margin go to the inner root layout, not to this view.
        rootLayout.setLayoutParams(layoutParams);
    }

    private void applyBackground(int type) {
        switch (type) {
            case typeFull:
                rootLayout.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.cart_full_bg_selector));
                lineBelow.setVisibility(View.GONE);
                lineAbove.setVisibility(View.GONE);
                break;
            case typeMiddle:
                rootLayout.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.cart_middle_bg_selector));
                lineBelow.setVisibility(View.VISIBLE);
                lineAbove.setVisibility(View.VISIBLE);
                break;
            case typeAbove:
                rootLayout.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.cart_above_bg_selector));
                lineBelow.setVisibility(View.VISIBLE);
                lineAbove.setVisibility(View.GONE);
                break;
            // Case 3 falls through into default, which only breaks, so it ends the same as the
            // other cases.
            case 3:
                rootLayout.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.cart_below_bg_selector));
                lineBelow.setVisibility(View.GONE);
                lineAbove.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    private void bindClickListeners() {
        // The listeners are set again on each bind; each call replaces the earlier one on the same
        // view.
        rootLayout.setOnClickListener(this);
        errorIcon.setOnClickListener(this);
    }

    public final void setItemExpandStateListener(CollectNodeExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_errow_exercise) {
            // listener must already be set, or this call throws.
            listener.onErrorClick(data);
        } else if (v.getId() == R.id.rl_knowledge_item_root) {
            if (!data.isExpandAble()) {
                listener.onErrorClick(data);
            } else {
                // Only the local state flips here. The icon and background change when the
                // listener leads to setNodeData running again. A node with state 2 never gets
                // here, because the non-expandable case is handled above.
                if (expandState == 0) {
                    expandState = 1;
                    listener.onExpandChanged(data);

                } else if (expandState == 1) {
                    expandState = 0;
                    listener.onExpandChanged(data);

                }
            }
        }
    }

    public interface CollectNodeExpandListener {

        void onExpandChanged(CollectCataloge data);

        void onErrorClick(CollectCataloge data);
    }
}
