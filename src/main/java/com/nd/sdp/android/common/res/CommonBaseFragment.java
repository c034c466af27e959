/*
 * Base fragment that, once its activity is created, sets any toolbar divider in its view to the
 * skin's divider height, using full width when the divider had no layout params.
 */
package com.nd.sdp.android.common.res;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.skin.base.BaseFragment;

/**
 * 此类为通用组件基础Fragment
 */
public class CommonBaseFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any failure, including getView returning null, is caught and ignored.
        try {
            View divider = getView().findViewById(R.id.toolbar_divider);
            if (divider != null) {
                ViewGroup.LayoutParams lp = divider.getLayoutParams();
                int dividerHeight = getSkinContext().getResourceLoader().getDimensionPixelSize(R.dimen.common_toolbar_divider_height);
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
                }
                lp.height = dividerHeight;
                divider.setLayoutParams(lp);
            }
        } catch (Exception e) {
            // 分隔线高度调整失败时忽略
        }
    }
}
