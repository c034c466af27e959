/*
 * Shows an advertisement banner as a home list item: createView inflates the layout and keeps the
 * AdView, which bindData and showAd then fill from an Advertisement. The banner is hidden unless
 * the data has items and its position matches the first configured ad position. Banner clicks pass
 * through defaultJumpListener, which logs an analytics event and then forwards to the listener
 * given to setJumpListener. The image callback is read only while binding, so setImageCallback
 * must come before bind to take effect.
 */
package com.hy.up91.android.edu.view.main.v2.itemview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hy.up91.android.edu.view.main.v2.BankConfig;
import com.hy.up91.android.edu.view.main.v2.BankUtils;
import com.hy.up91.android.edu.view.main.v2.core.ItemBinder;
import com.nd.hy.android.hermes.assist.ad.AdActionHandler;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdActionListener;
import com.nd.hy.android.hermes.assist.listener.CourseJumpListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.umeng.analytics.MobclickAgent;
import com.up591.android.R;

public class AdHeaderItemView extends ItemBinder {

    private AdView adView;

    private CourseJumpListener jumpListener;
    private AdActionHandler imageCallback;

    /**
     * Every course jump from the banner is counted as "MAIN_AD_CLICK", even when no outer listener
     * has been set.
     */
    private CourseJumpListener defaultJumpListener = new CourseJumpListener() {
        @Override
        public void jump2CourseDetails(long courseId, String courseWareIds, String cellId, AdActionListener listener) {
            MobclickAgent.onEvent(context,"MAIN_AD_CLICK");
            if (jumpListener != null) {
                jumpListener.jump2CourseDetails(courseId, courseWareIds, cellId, listener);
            }
        }
    };

    @Override
    public View createView(ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_v2_ad_header, viewGroup, false);
        adView = (AdView) itemView.findViewById(R.id.ad_banner);
        return itemView;
    }

    @Override
    public void bindData(Object data) {
        showAd((Advertisement) data);
    }

    public void showAd(Advertisement data) {
        // Null data, null or empty items, or any position other than the first entry of
        // BankConfig.adPositions all hide the banner.
        if (data == null
                || data.getItems() == null
                || data.getItems().size() == 0
                || data.getPosition() != BankConfig.adPositions[0]) {
            adView.setVisibility(View.GONE);
            return;
        }
        adView.setVisibility(View.VISIBLE);
        adView.setiJump2CourseDetailsListener(defaultJumpListener);
        for (Advertisement.AdvertisementItem item : data.getItems()) {
            // Each item's picture URL is registered with the same callback.
            adView.addActionHandler(item.getPicUrl(), imageCallback);
        }
        // Rendering is left to BankUtils.showAdBanner, after the handlers and jump listener are in
        // place.
        BankUtils.showAdBanner(context, data, adView);
    }

    public void setJumpListener(CourseJumpListener jumpListener) {
        this.jumpListener = jumpListener;
    }

    public void setImageCallback(AdActionHandler imageCallback) {
        this.imageCallback = imageCallback;
    }
}
