/*
 * Builds the tab title views and the underline indicator for a MagicIndicator CommonNavigator from
 * an array of titles. Each title view reports a tap by its index to an OnTitleClickListener, which
 * is left to switch pages. The indicator is a fixed-width rounded line in the primary colour.
 */
package com.nd.android.bk.clock.detail;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.nd.android.bk.clock.R;
import com.nd.hy.android.hermes.assist.view.widget.CustomTransitionPageTitleView;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.sdp.android.common.res.utils.CommonResUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class PageTitleAdapter extends CommonNavigatorAdapter {

    /**
     * getCount and getTitleView both read this array. A null array yields zero tabs, but
     * getTitleView indexes it directly, so a non-null array is needed as soon as any tab exists.
     */
    private String[] titles;

    private OnTitleClickListener listener;

    public PageTitleAdapter(String[] titles, OnTitleClickListener listener) {
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        CustomTransitionPageTitleView simplePagerTitleView = new CustomTransitionPageTitleView(context);
        simplePagerTitleView.setNormalColor(AppContextHolder.getColor(R.color.race_title_color));
        simplePagerTitleView.setSelectedColor(AppContextHolder.getColor(R.color.color_0090ff));
        simplePagerTitleView.setText(titles[position]);
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Each view captures its own final position, so tapping the third tab reports 2. With no
        // listener set, the tap does nothing here.
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleSelected(position);
                }
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(AppContextHolder.getColor(R.color.primary_color));
        indicator.setLineHeight(CommonResUtils.dip2px(AppContextHolder.getContext(), 2));
        // MODE_EXACTLY makes the line use the fixed width set below, 32dp, rather than the title's
        // width. Height 2dp and radius 1dp are converted to pixels the same way.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setRoundRadius(CommonResUtils.dip2px(AppContextHolder.getContext(), 1));
        indicator.setLineWidth(CommonResUtils.dip2px(AppContextHolder.getContext(), 32));
        return indicator;
    }

    public interface OnTitleClickListener {
        void onTitleSelected(int position);
    }
}
