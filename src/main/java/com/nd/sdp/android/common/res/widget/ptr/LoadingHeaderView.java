/*
 * Pull-to-refresh header that hosts an NdLoading centered horizontally and reacts to PtrUIHandler
 * callbacks from the frame. Its height is fixed from a dimension. The loading view starts at
 * startTopMargin and becomes visible on pull. When refresh begins it springs down toward the
 * middle, on completion it shrinks away, and on reset it returns to the start margin and is
 * hidden. refreshing is true from completion until reset, which keeps position changes during the
 * header's close from showing the view again.
 */
package com.nd.sdp.android.common.res.widget.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.nd.sdp.android.common.res.R;
import com.nd.sdp.android.common.res.widget.NdLoading;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 标准的下拉有个loading图标的下拉刷新组件
 */
public class LoadingHeaderView extends FrameLayout implements PtrUIHandler {
    private final NdLoading loadingView;
    /**
     * Static, so every instance shares it and each constructor overwrites it with the same
     * dimension.
     */
    private static int headerHeight;
    private final int startTopMargin;
    private boolean refreshing;


    public LoadingHeaderView(Context context) {
        super(context);
        setBackgroundColor(ContextCompat.getColor(context,R.color.common_ptr_background));
        loadingView = new NdLoading(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

        headerHeight = context.getResources().getDimensionPixelSize(R.dimen.common_ptr_header_height);
        startTopMargin = context.getResources().getDimensionPixelSize(R.dimen.common_ptr_start_top_margin);
        lp.topMargin = startTopMargin;
        addView(loadingView, lp);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact height of headerHeight plus padding, whatever the parent asks.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(headerHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) loadingView.getLayoutParams();
        // The margin is reset to the start margin and the view hidden. refreshing becomes false, so the next
        // position change shows it again.
        lp.topMargin = startTopMargin;
        loadingView.requestLayout();

        loadingView.setVisibility(View.GONE);
        refreshing = false;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Restarts the loading animation from progress 0.
        loadingView.start();

        // Target extra margin, e.g. header 200 and loading 80 give 60. At spring value 1 the top
        // margin becomes startTopMargin + 60.
        final int distance = (getHeight() - loadingView.getHeight()) / 2;
        Spring spring = SpringSystem.create().createSpring();
        // Bounciness 20 lets the view overshoot its target and settle back.
        spring.setSpringConfig(SpringConfig.fromBouncinessAndSpeed(20, 5));
        // The current margin past startTopMargin as a fraction of distance, e.g. 30 / 60 = 0.5. The
        // listener turns the value back into pixels as value * distance + startTopMargin.
        spring.setCurrentValue(((float) ((ViewGroup.MarginLayoutParams) loadingView.getLayoutParams()).topMargin - startTopMargin) / distance);
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                double value = spring.getCurrentValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) loadingView.getLayoutParams();
                lp.topMargin = (int) (value * distance) + startTopMargin;
                loadingView.requestLayout();
            }
        });
        // Setting the end value starts the motion from the current fraction toward 1, and each
        // update moves the margin.
        spring.setEndValue(1);
    }

    @Override
    public void onUIRefreshComplete(final PtrFrameLayout frame) {
        // Set before the scale-out, so position changes while the header closes don't make the
        // view visible again.
        refreshing = true;
        // Shrinks to nothing over 800 ms. The margin is left as is until onUIReset.
        loadingView.animate()
                .scaleX(0f)
                .scaleY(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(800)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        loadingView.setVisibility(View.GONE);
                        // Scale is restored after hiding, so the next pull shows the view at full
                        // size.
                        loadingView.setScaleX(1f);
                        loadingView.setScaleY(1f);
                    }
                })
                .start();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (!refreshing) {
            // Only switches from GONE to VISIBLE, so repeated position callbacks don't reset
            // visibility needlessly.
            if (loadingView.getVisibility() == View.GONE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

}
