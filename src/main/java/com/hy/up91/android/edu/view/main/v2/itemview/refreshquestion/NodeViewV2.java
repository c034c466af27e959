/*
 * Renders one row of a multi-level expandable list from an AnswerSpreadData node and turns taps
 * into listener callbacks. A subclass inflates the layout in getView, which the constructor runs
 * before initViews looks up the child views, so the view fields are filled before bindData is
 * called. bindData does four things: it picks the expand icon and the upper and lower connector
 * lines from the node's level, expanded flag, first-row flag and background type; it fills in the
 * title, correct rate and answer count; and it records the expand state. onClick later reads that
 * state and the bound node to decide which listener to call.
 */
package com.hy.up91.android.edu.view.main.v2.itemview.refreshquestion;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up591.android.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;

import java.math.RoundingMode;
import java.text.NumberFormat;

abstract public class NodeViewV2 extends RelativeLayout implements View.OnClickListener
{
    protected Context context;
    protected RelativeLayout rootLayout;
    protected View lineAbove;
    protected View lineBelow;
    protected ImageView expandIcon;
    protected TextView titleView;
    protected TextView correctRateView;
    protected TextView answerCountView;
    protected ImageView errorExerciseIcon;

    /**
     * Node depth copied from the bound data; bindData handles levels 1 to 3 for expandable rows
     * and 1 to 4 for leaves.
     */
    protected int level;
    /**
     * Holds stateCollapsed, stateExpanded or stateLeaf; bindData sets it from the node, and
     * onClick flips it between the first two.
     */
    protected int expandState; // 展开状态
    protected final int stateCollapsed = 0;
    protected final int stateExpanded = 1;
    protected final int stateLeaf = 2;
    protected ItemExpandStateListener expandStateListener;
    protected ItemRightButtonClickListener rightButtonClickListener;
    protected Class<?> targetClass;

    private AnswerSpreadData nodeData;

    /**
     * 正确率的百分比格式，向下取整，不保留小数
     */
    private NumberFormat percentFormat;

    public NodeViewV2(Context context)
    {
        super(context);
        // Assigned before getView runs, because a subclass inflates its layout with this field
        // while the base constructor is still running.
        this.context = context;
        // The layout must be inflated before initViews, or its findViewById calls would find
        // nothing.
        getView();
        initViews();

        // Floor rounding with the percent format's default of no fraction digits. For example, 2
        // right of 3 answers (0.666...) shows as 66%, not 67%.
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setRoundingMode(RoundingMode.FLOOR);
        percentFormat.setMinimumFractionDigits(0);
    }

    /** 目标Activity */
    public void setTarget(Class target) {
        this.targetClass = target;
    }

    protected void initViews()
    {
        rootLayout = (RelativeLayout)findViewById(R.id.rl_knowledge_item_root);
        expandIcon = (ImageView)findViewById(R.id.iv_instructions_icon);
        titleView = (TextView)findViewById(R.id.tv_knowledge_point_name);
        lineAbove = findViewById(R.id.line_above);
        lineBelow = findViewById(R.id.line_below);
        answerCountView = (TextView)findViewById(R.id.tv_answer_count);
        correctRateView = (TextView)findViewById(R.id.tv_correct_rate);
        errorExerciseIcon = (ImageView)findViewById(R.id.iv_errow_exercise);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rootLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Binds one node and sets the state that onClick reads, so it must run before the row can be
     * tapped. showFirstNote decides whether the node's first-row flag affects level-1 lines.
     */
    public void bindData(AnswerSpreadData nodeData, boolean showFirstNote)
    {
        this.nodeData = nodeData;
        bindClickListeners();
        // Line codes follow setLineVisibility. Codes 0 and 5 hide both lines, 1 and 4 show only
        // the lower one, 2 shows both, and 3 shows only the upper one.
        int lineState = 0;
        level = nodeData.getLevel();// 层级数
        if (nodeData.isExpandAble()) {// 可展开
            if (level == 1) {// 一级根结点
                if (nodeData.isExpanded()) {// 已展开
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expanded1));
                    lineState = 1;
                } else {// 未展开
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expandable1));
                    lineState = 0;
                }
                // Codes 4 and 5 give the same visibility as 1 and 0, so a first level-1 row keeps
                // its lower line only when it is expanded.
                if (showFirstNote) {
                    if (nodeData.isFirstNote()) {
                        if (lineState == 1) {
                            lineState = 4;
                        } else {
                            lineState = 5;
                        }
                    }
                }
                setLineVisibility(lineState);
            } else if (level == 2) {// 二级结点
                if (nodeData.isExpanded()) {// 已展开
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expanded2));
                    setLineVisibility(2);
                } else {// 未展开
                    // A collapsed child with background type 2 keeps both lines; the adapter sets
                    // type 2 when the next row shares its parent or top parent. Any other type
                    // shows only the upper line.
                    if (nodeData.getBackgroupType() == 2) {
                        setLineVisibility(2);
                    } else {
                        setLineVisibility(3);
                    }
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expandable2));
                }
            } else if (level == 3) {// 三级结点
                if (nodeData.isExpanded()) {// 已展开
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expanded3));
                    setLineVisibility(2);
                } else {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expandable3));
                    if (nodeData.getBackgroupType() == 2) {
                        setLineVisibility(2);
                    } else {
                        setLineVisibility(3);
                    }
                }
            }
        } else {// 不可展开
            if (level == 1) {
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand1));
                if (showFirstNote) {
                    if (nodeData.isFirstNote()) {
                        lineState = 5;
                    } else {
                        lineState = 0;
                    }
                } else {
                    lineState = 0;
                }
                setLineVisibility(lineState);
            } else if (level == 2) {
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand2));
            } else if (level == 3) {
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand3));
            } else if (level == 4) {
                // Level-4 leaves reuse the level-3 icon.
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand3));
            }
            // For leaves, this block sets the final lines and replaces what the level-1 branch
            // above applied. Type 2 shows both lines, a level-1 leaf shows none whether or not
            // showFirstNote is set, and any deeper leaf shows only the upper line.
            if (nodeData.getBackgroupType() == 2) {
                setLineVisibility(2);
            } else {
                if (nodeData.getLevel() == 1) {
                    if (showFirstNote) {
                        setLineVisibility(5);
                    } else {
                        setLineVisibility(0);
                    }
                } else {
                    setLineVisibility(3);
                }
            }
        }
        titleView.setText(nodeData.getTitle() + " ");

        float rightCount = nodeData.getAnswerRightCount();
        int answerCount = nodeData.getAnswerCount();
        // With zero answers the rate is 0 rather than the result of a division by zero.
        float correctRate = answerCount > 0 ? (float)rightCount / (float)answerCount : 0f;
        // Rates below 60% get the warning colour area_color5; for example, 1 right of 3 gives
        // 0.33. A rate of exactly 0 stays grey, like passing rates.
        if (correctRate < 0.6 && correctRate != 0) {
            int color_area5 = context.getResources().getColor(
                    ThemeManager.getThemeResourceId(R.attr.area_color5));
            correctRateView.setTextColor(color_area5);
        } else {
            int color_common_text_gray_16 = context.getResources().getColor(
                    ThemeManager.getThemeResourceId(R.attr.common_text_gray_16));
            correctRateView.setTextColor(color_common_text_gray_16);
        }
        // Shows "-" when nothing was answered or nothing was right. Otherwise the float quotient
        // is formatted; for example, 7 of 10 gives 70%.
        String correctRateViewMsg = correctRate > 0 ? percentFormat.format(rightCount / answerCount) : "-";
        correctRateView.setText(correctRateViewMsg);

        int totalCount = nodeData.getTotalCount();
        answerCountView.setText(String
                .format(getResources().getString(R.string.beikao_home_special_item_has_answer_value), answerCount,
                        totalCount));
        // A node whose answered count reaches its total gets area_color1, and that includes 0 of
        // 0.
        if (answerCount >= totalCount) {
            int color_area1 = context.getResources().getColor(ThemeManager.getThemeResourceId(R.attr.area_color1));
            answerCountView.setTextColor(color_area1);
        } else {
            int color_common_text_gray_16 = context.getResources().getColor(
                    ThemeManager.getThemeResourceId(R.attr.common_text_gray_16));
            answerCountView.setTextColor(color_common_text_gray_16);
        }

        // The leaf check comes before the expanded flag, so a non-expandable node is never toggled
        // through expandState.
        if (!nodeData.isExpandAble()) {
            expandState = stateLeaf;
        } else if (nodeData.isExpanded()) {
            // 已展开
            expandState = stateExpanded;
        } else {
            expandState = stateCollapsed;
        }
        rootLayout.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_common_item_selector));
    }

    /**
     * 根据状态(0-5)设置上下连线的显示
     */
    private void setLineVisibility(int state)
    {
        switch (state) {
            case 0:
                lineBelow.setVisibility(View.GONE);
                lineAbove.setVisibility(View.GONE);
                break;

            case 1:
                lineBelow.setVisibility(View.VISIBLE);
                lineAbove.setVisibility(View.GONE);
                break;

            case 2:
                lineBelow.setVisibility(View.VISIBLE);
                lineAbove.setVisibility(View.VISIBLE);
                break;

            case 3:
                lineBelow.setVisibility(View.GONE);
                lineAbove.setVisibility(View.VISIBLE);
                break;

            case 4:
                lineBelow.setVisibility(View.VISIBLE);
                lineAbove.setVisibility(View.GONE);
                break;

            case 5:
                lineBelow.setVisibility(View.GONE);
                lineAbove.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Both the row and the error-exercise icon route to onClick, which tells them apart by view
     * id.
     */
    private void bindClickListeners()
    {
        rootLayout.setOnClickListener(this);
        errorExerciseIcon.setOnClickListener(this);
    }

    public final void setItemExpandStateListener(ItemExpandStateListener l)
    {
        this.expandStateListener = l;
    }

    public final void setItemRightButtonClickListener(ItemRightButtonClickListener l)
    {
        this.rightButtonClickListener = l;
    }

    /**
     * The error-exercise icon and a tap on a leaf row both pass the bound node to the right-button
     * listener. A tap on an expandable row flips expandState and reports the node to the expand
     * listener. Neither listener is null-checked, so both must be set before a tap.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_errow_exercise) {
            rightButtonClickListener.onRightButtonClick(nodeData);
        } else if (v.getId() == R.id.rl_knowledge_item_root) {
            if (!nodeData.isExpandAble()) {// 叶子 没有可展开的节点
                rightButtonClickListener.onRightButtonClick(nodeData);
            } else { // 可展开的节点
                if (expandState == stateCollapsed) {// 收拢切换成展开
                    expandState = stateExpanded;
                    expandStateListener.onExpandStateChanged(nodeData);

                } else if (expandState == stateExpanded) {// 展开切换成收拢
                    expandState = stateCollapsed;
                    expandStateListener.onExpandStateChanged(nodeData);
                }
            }
        }
    }

    /**
     * Abstract method provided to inflate the view for the node.
     */
    abstract protected void getView();

    /**
     * Called when an expandable row is tapped. The view changes only its own expandState, so
     * changing the node's expanded flag and the list is left to the listener.
     */
    public interface ItemExpandStateListener
    {
        public void onExpandStateChanged(AnswerSpreadData nodeData);
    }
}
