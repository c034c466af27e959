/*
 * Binder for a single advertisement banner row. createView inflates the layout and keeps the
 * AdView. Each bind casts the data to Advertisement and then either hides the banner or shows it
 * through BankUtils.bindAd. Course jumps from the banner go through a fixed forwarding listener
 * that reads jumpListener at click time, so setJumpListener can be called before or after binding.
 */
package com.hy.up91.android.edu.view.main.v2.itemview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hy.up91.android.edu.view.main.v2.BankConfig;
import com.hy.up91.android.edu.view.main.v2.BankUtils;
import com.hy.up91.android.edu.view.main.v2.core.ItemBinder;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdActionListener;
import com.nd.hy.android.hermes.assist.listener.CourseJumpListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.up591.android.R;

/**
 * ad
 */
public class AdItemBinder extends ItemBinder {
    private AdView adView;
    private CourseJumpListener jumpListener;
    /**
     * Handed to the AdView on every show. Because it checks jumpListener on each call, a jump made
     * while no listener is set is ignored rather than failing.
     */
    private CourseJumpListener forwardingListener = new CourseJumpListener() {
        @Override
        public void jump2CourseDetails(long courseId, String extra, String platform, AdActionListener adActionListener) {
            if (jumpListener != null) {
                jumpListener.jump2CourseDetails(courseId, extra, platform, adActionListener);
            }
        }
    };

    @Override
    public void bindData(Object data) {
        showAd((Advertisement) data);
    }

    @Override
    public View createView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_v2_ad_2, parent, false);
        adView = itemView.findViewById(R.id.ad_banner);
        return itemView;
    }

    public void showAd(Advertisement advertisement) {
        // The banner is hidden when the data is null, its item list is null or empty, or its
        // position differs from the second entry of BankConfig.AD_POSITIONS. Only when all of
        // these checks pass is it made visible.
        if (advertisement == null || advertisement.getItems() == null || advertisement.getItems().size() == 0
                || advertisement.getPosition() != BankConfig.AD_POSITIONS[1]) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            adView.setiJump2CourseDetailsListener(forwardingListener);
            // context was set by bindParent, which runs before any bind.
            BankUtils.bindAd(context, advertisement, adView);
        }
    }

    public void setJumpListener(CourseJumpListener listener) {
        this.jumpListener = listener;
    }
}
