/*
 * List row for a tree of knowledge points with wrong-answer counts, created only from code. bind
 * fills it from one ErrowQuestionKnowledge. It chooses the expand icon by level and expandability,
 * picks one of four card-piece backgrounds so consecutive rows look like one card, fills the
 * difficulty area, title and count, and sets the row height and an optional top margin. Clicks on
 * the row or the practice icon go to two listeners the owner must set before the first click.
 * expandState mirrors the item's expansion so a click can flip it before notifying.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.ErrowAreaView;
import com.up591.android.R;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.service.model.Spread;

/**
 * 错题本知识点列表的view
 *
 */
public class ErrowKnowledgePointView extends RelativeLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView countView;
    private ErrowAreaView areaView;
    private ImageView exerciseIcon;
    private ImageView expandIcon;
    /**
     * onClick calls this without a null check, so it must be set before any click.
     */
    protected ItemRightButtonClickListener rightButtonListener;

    private RelativeLayout rootLayout;

    private Context context;

    private View lineAbove;
    private View lineBelow;

    private ErrowQuestionKnowledge knowledge;
    /**
     * Background codes for setBackgroundState. The bottom piece, 3, is written as stateAbove +
     * stateMiddle.
     */
    private final int stateFull = 0;
    private final int stateAbove = 1;
    private final int stateMiddle = 2;
    /**
     * layout 的展开状态
     */
    private int expandState;

    private OnItemExpandStateListener expandListener;

    private int level;

    public ErrowKnowledgePointView(Context context) {
        super(context);
        this.context = context;
        getView();
    }

    private void getView() {
        LayoutInflater.from(context).inflate(R.layout.errow_knowledge_point_item, this, true);
        // 8 dp of horizontal padding on each side of the row.
        setPadding(DisplayUtil.dpToPx(context, 8.0f), 0, DisplayUtil.dpToPx(context, 8.0f), 0);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_knowledge_item_root);
        expandIcon = (ImageView) findViewById(R.id.iv_instructions_icon);
        titleView = (TextView) findViewById(R.id.tv_knowledge_point_name);
        lineAbove = findViewById(R.id.line_above);
        lineBelow = findViewById(R.id.line_below);

        countView = (TextView) findViewById(R.id.tv_errow_question_count);
        areaView = (ErrowAreaView) findViewById(R.id.eav);
        exerciseIcon = (ImageView) findViewById(R.id.iv_errow_exercise);
    }

    public void bind(ErrowQuestionKnowledge knowledge, boolean areaIsGone) {
        // Rows are 80 dp high; level-1 rows may get a 4 dp top margin below, and the params are
        // applied to rootLayout at the end of bind.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.convertDpToPx(context, 80));
        this.knowledge = knowledge;


        //绑定点击事件
        bindClickListeners();

        level = knowledge.getLevel();
        // Expandable rows: level 1 uses the top piece when expanded and the full card when
        // collapsed. Levels 2 and 3 use the middle piece when expanded; when collapsed, they use
        // middle if the item's background type is 2, else the bottom piece. Other levels keep the
        // icon and background from any earlier bind.
        if (knowledge.isExpandAble()) {
            if (level == 1) {
                if (knowledge.isExpanded()) {  //级别为1的知识点，展开状态设置
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expanded1));
                    setBackgroundState(stateAbove);
                } else {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expandable1));
                    setBackgroundState(stateFull);
                }
                // The 4 dp top gap applies only to level-1 rows, and only when areaIsGone is
                // false.
                if (!areaIsGone) {
                    params.setMargins(0, CommonUtils.convertDpToPx(context, 4), 0, 0);
                }
            } else if (level == 2) {

                if (knowledge.isExpanded()) {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expanded2));
                    setBackgroundState(stateMiddle);
                } else {

                    if (knowledge.getBackgroupType() == stateMiddle) {
                        setBackgroundState(stateMiddle);
                    } else {
                        setBackgroundState(stateAbove + stateMiddle);
                    }

                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expandable2));
                }
            } else if (level == 3) {
                if (knowledge.isExpanded()) {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expanded3));
                    setBackgroundState(stateMiddle);
                } else {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expandable3));
                    if (knowledge.getBackgroupType() == stateMiddle) {
                        setBackgroundState(stateMiddle);
                    } else {
                        setBackgroundState(stateAbove + stateMiddle);
                    }
                }
            }
        } else {
            if (level == 1) {
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand1));
                if (!areaIsGone) {
                    params.setMargins(0, CommonUtils.convertDpToPx(context, 4), 0, 0);
                }
            } else if (level == 2) {
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand2));
            } else if (level == 3) {
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand3));
            } else if (level == 4) {
                // Level 4 reuses the level-3 icon; levels outside 1 to 4 keep the earlier icon.
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand3));
            }

            // Background type 2 forces the middle piece. Otherwise level 1 stands alone as a full
            // card and deeper levels close the card with the bottom piece.
            if (knowledge.getBackgroupType() == stateMiddle) {
                setBackgroundState(stateMiddle);
            } else {
                if (knowledge.getLevel() == 1) {
                    setBackgroundState(stateFull);
                } else {
                    setBackgroundState(stateAbove + stateMiddle);
                }
            }
        }


        if (knowledge.getSpread() != null) {
            // Counts come from spread types 1, 2 and 3. A later entry of the same type overwrites
            // an earlier one, other types are ignored, and missing types stay 0. Example: spreads
            // (1,5) and (3,2) give setValues(5, 0, 2, total).
            int easyCount = 0, normalCount = 0, hardCount = 0;
            for (Spread spread : knowledge.getSpread()) {
                if (spread.getType() == 1) {
                    easyCount = spread.getCount();
                } else if (spread.getType() == 2) {
                    normalCount = spread.getCount();
                } else if (spread.getType() == 3) {
                    hardCount = spread.getCount();
                }
            }
            areaView.setValues(easyCount, normalCount, hardCount, knowledge.getTotalCount());

            // The area is shown again because an earlier bind of a reused row may have hidden it.
            if (areaView.getVisibility() == View.GONE) {
                areaView.setVisibility(VISIBLE);
            }
        } else {
            areaView.setVisibility(GONE);
        }

        titleView.setText(knowledge.getTitle() + " ");
        // Appending "" turns the int into text, so the CharSequence overload runs instead of the
        // resource-id overload.
        countView.setText(knowledge.getTotalCount() + "");
        // 2 marks a non-expandable row, 1 an expanded one and 0 a collapsed one; onClick flips
        // only between 0 and 1.
        if (!knowledge.isExpandAble()) {
            expandState = 2;
        } else if (knowledge.isExpanded()) {
            expandState = 1;
        } else {
            expandState = 0;
        }
        rootLayout.setLayoutParams(params);
    }

    /**
     * 设置背景状态
     * state - 0,1,2,3
     * 0   完整
     * 1   顶部
     * 2   中间
     * 3   底部
     */
    private void setBackgroundState(int state) {
        // Divider lines follow the piece: below is shown for top and middle, above for middle and
        // bottom, so a line separates each joined pair. Any other value changes nothing.
        switch (state) {
            case 0:
                rootLayout.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.cart_full_bg_selector));
                lineBelow.setVisibility(GONE);
                lineAbove.setVisibility(GONE);
                break;
            case 1:
                rootLayout.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.cart_above_bg_selector));
                lineBelow.setVisibility(VISIBLE);
                lineAbove.setVisibility(GONE);
                break;
            case 2:
                rootLayout.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.cart_middle_bg_selector));
                lineBelow.setVisibility(VISIBLE);
                lineAbove.setVisibility(VISIBLE);
                break;
            case 3:
                rootLayout.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.cart_below_bg_selector));
                lineBelow.setVisibility(GONE);
                lineAbove.setVisibility(VISIBLE);
                break;
            default:
                break;
        }

    }

    private void bindClickListeners() {
        // The row and the practice icon share this handler; onClick tells them apart by view id.
        rootLayout.setOnClickListener(this);
        exerciseIcon.setOnClickListener(this);

    }

    /**
     * 设置展开状态监听
     *
     * @param listener 展开状态监听
     */
    public final void setItemExpandStateListener(OnItemExpandStateListener listener) {
        expandListener = listener;
    }


    /**
     * <p>点击事件</p>
     */
    @Override
    public void onClick(View v) {
        // 点击【开始练习】按钮
        if (v.getId() == R.id.iv_errow_exercise) {
            // The practice icon always starts practice, whether or not the row can expand.
            rightButtonListener.onRightButtonClick(knowledge);
        }   // 点击整行，如果可展开，则展开或收起，否则跳到练习
        else if (v.getId() == R.id.rl_knowledge_item_root) {
            if (!knowledge.isExpandAble()) {
                rightButtonListener.onRightButtonClick(knowledge);
            } else {
                // Only the local state flips here; the item's own expanded flag is left to the
                // listener, which also receives the item.
                if (expandState == 0) {
                    expandState = 1;
                    expandListener.onExpandStateChanged(knowledge);
                } else if (expandState == 1) {
                    expandState = 0;
                    expandListener.onExpandStateChanged(knowledge);

                }

            }
        }
    }

    /**
     * 设置开始练习点击事件监听
     *
     * @param listener 点击事件监听
     */
    @SuppressWarnings("SameParameterValue")
    public final void setItemRightButtonClickListener(ItemRightButtonClickListener listener) {
        rightButtonListener = listener;
    }

    /**
     * <p>展开状态改变时回调</p>
     */
    public interface OnItemExpandStateListener {
        /**
         * 展开状态改变时调用
         */
        void onExpandStateChanged(ErrowQuestionKnowledge item);
    }
}
