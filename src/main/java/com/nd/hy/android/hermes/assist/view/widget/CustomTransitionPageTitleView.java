/*
 * A pager tab title whose text colour blends between the normal and selected colours as pages
 * scroll, and which becomes bold at 17 dip when selected and normal weight at 15 dip when
 * deselected. onEnter and onLeave drive only the colour from the scroll fraction, while onSelected
 * and onDeselected change only weight and size.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 自定义样式 切换页面 title view
 *
 */
public class CustomTransitionPageTitleView extends SimplePagerTitleView {


    /**
     * Both sizes are in dip, because setTextSize is called with COMPLEX_UNIT_DIP.
     */
    private final int selectedTextSize = 17;
    private final int normalTextSize = 15;

    public CustomTransitionPageTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // The colour blends from normal to selected as enterPercent goes from 0 to 1. The method below runs
        // the same blend in reverse for the leaving title.
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // For example, a leavePercent of 0.5 gives the colour halfway between selected and normal;
        // at 1 the leaving title is fully normal.
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Size and weight jump at once on selection and are not blended like the colour.
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedTextSize);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize);
    }
}
