/*
 * Inflates a fixed layout into this FrameLayout and shows one of three activity entries (title,
 * description, icon) chosen by an integer type. setActiveType stores the type and, for 0, 1 or 2,
 * calls applyColors and sets both texts from string resources; any other value is only stored and
 * the views keep what they showed before. setWeight separately sizes the entry with
 * LinearLayout.LayoutParams, so it is meant for a LinearLayout parent. Every constructor runs
 * initViews, so the child views are found before any setter can be called.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

public class ActiveEntryView extends FrameLayout {
    private LinearLayout llLayoutRoot;
    private LinearLayout titleContainer;
    private TextView titleView;
    private TextView desView;
    private ImageView iconView;

    /**
     * -1 means no type has been set yet; getActiveType returns it until setActiveType is called.
     */
    private int activeType = -1;

    public ActiveEntryView(Context context) {
        super(context);
        initViews(context);
    }

    public ActiveEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ActiveEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the inflated children hang directly under this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_active_entry, this, true);
        llLayoutRoot = (LinearLayout) findViewById(R.id.ll_layout_root);
        titleContainer = (LinearLayout) findViewById(R.id.ll_title_container);
        titleView = (TextView) findViewById(R.id.tv_active_title);
        desView = (TextView) findViewById(R.id.tv_active_des);
        iconView = (ImageView) findViewById(R.id.iv_active);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * 根据不同的text颜色数值去设置text颜色
     *
     * @param textColor1 标题颜色资源
     * @param textColor2 描述颜色资源
     * @param iconResId  图标资源
     */
    public void applyColors(int textColor1, int textColor2, int iconResId) {
        iconView.setImageResource(iconResId);

        // 夜间模式增加透明度
        if (ThemeManager.getThemeId() != ThemeManager.DAY_THEME_ID) {
            iconView.setAlpha(0.5f);
        }
        // The arguments are color resource ids, resolved here to color values, not ready-made ARGB
        // ints.
        titleView.setTextColor(AppContextHolder.getColor(textColor1));
        desView.setTextColor(AppContextHolder.getColor(textColor2));
    }

    /**
     * 设置icon、titleview 的权重
     *
     * @param type 布局类型（0、1、2）
     */
    public void setWeight(int type) {
        // Type 1 ends with width 0 and weight 1, so entries share the parent's free width by
        // weight. Types 0 and 2 get MATCH_PARENT width and weight 0. Any other type keeps width 0
        // and weight 0, giving the view no width.
        int width = 0;
        float weightT = 0;
        // The icon is made visible first so a view switched away from type 2 shows its icon again.
        iconView.setVisibility(View.VISIBLE);
        switch (type) {
            case 1:
                weightT = 1f;
                break;
            case 2:
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                titleContainer.setLayoutParams(tParams);
                // INVISIBLE rather than GONE, so the hidden icon still takes up its space in the
                // row.
                iconView.setVisibility(View.INVISIBLE);
                break;
            case 0:
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Weight 1 lets the title container take whatever width the icon leaves.
                titleContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                break;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT, weightT);
        setLayoutParams(params);
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
        // Each type picks its own title color resource. Types 0 and 2 share the gift icon and
        // description and differ only in title color and title text.
        if (activeType == 1) {
            applyColors(R.color.color_0090ff, R.color.color_999,
                    R.drawable.bg_clock_in_entry);
            titleView.setText(R.string.clock_in_task);
            desView.setText(R.string.hot_processing);

        } else if (activeType == 2) {
            applyColors(R.color.color_ff7425, R.color.color_999,
                    R.drawable.ic_gift_pack_small);
            titleView.setText(R.string.entry_invitation_benefits);
            desView.setText(R.string.take_prizes);
        } else if(activeType == 0){
            applyColors(R.color.color_ff4200, R.color.color_999,
                    R.drawable.ic_gift_pack_small);
            titleView.setText(R.string.invite_new_users);
            desView.setText(R.string.take_prizes);
        }
    }
}
