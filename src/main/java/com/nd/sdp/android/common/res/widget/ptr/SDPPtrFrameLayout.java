/*
 * Pull-to-refresh frame that installs LoadingHeaderView as its header and lays a WaveView across
 * the top of the content. initView creates the wave view and header, sets the refresh threshold
 * and timings, and binds a WaveHeaderHandler, which also swaps in a PtrTensionIndicator.
 * onFinishInflate wraps the inflated content in a FrameLayout together with the wave view, so the
 * wave overlays the content's top edge. While the user pulls, the handler pushes the wave's
 * control point down with the pull percent. On refresh begin and on reset it springs the wave back
 * flat.
 */
package com.nd.sdp.android.common.res.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.sdp.android.common.res.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.indicator.PtrTensionIndicator;

/**
 * 含有水波纹样式 header 的下拉刷新
 */
public class SDPPtrFrameLayout extends PtrFrameLayout {

    private WaveView waveView;
    private PtrIndicator indicator;
    private LoadingHeaderView header;
    private int waveHeight;

    public SDPPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SDPPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        waveView = new WaveView(getContext());

        setPullToRefresh(true);
        header = new LoadingHeaderView(this.getContext());
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setHeaderView(header);
        addPtrUIHandler(header);
        // Pull offset needed to trigger a refresh, header close time of 1500 ms and a minimum
        // loading display time of 1000 ms.
        setOffsetToRefresh(200);
        setDurationToCloseHeader(1500);
        setLoadingMinTime(1000);

        WaveHeaderHandler handler = new WaveHeaderHandler();
        // bind must run after the header is set up. It replaces the frame's indicator through
        // setPtrIndicator, which this class overrides to keep a reference.
        handler.bind(waveView, this);
        addPtrUIHandler(handler);
    }

    @Override
    public void setPtrIndicator(PtrIndicator ptrIndicator) {
        super.setPtrIndicator(ptrIndicator);
        // Keeps the latest indicator, which after initView is the tension indicator installed by
        // bind.
        indicator = ptrIndicator;
    }

    @Override
    protected void onFinishInflate() {
        // Picks whichever of the first two children isn't the header.
        final int childIndex = indexOfChild(header) == 0 ? 1 : 0;

        View content = getChildAt(childIndex);
        removeViewAt(childIndex);
        if (content != null) {
            Context context = getContext();
            FrameLayout waveLayout = new FrameLayout(context);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Content fills the wrapper. The wave view is added after it, so it draws on top.
            waveLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(waveLayout, lp);

            waveHeight = context.getResources().getDimensionPixelSize(R.dimen.common_ptr_wave_height);
            // Full width, with a fixed height from a dimension.
            LayoutParams waveParams = new LayoutParams(LayoutParams.MATCH_PARENT, waveHeight);
            waveLayout.addView(waveView, waveParams);
        }
        super.onFinishInflate();
    }

    private class WaveHeaderHandler implements PtrUIHandler {
        private PtrTensionIndicator indicator;

        private WaveView waveView;

        /**
         * Becomes true once loading starts. After that the wave follows only touch-driven moves
         * until reset clears it.
         */
        boolean pressed;

        public void bind(WaveView waveView, PtrFrameLayout frameLayout) {
            this.waveView = waveView;
            indicator = new PtrTensionIndicator();
            frameLayout.setPtrIndicator(indicator);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            pressed = false;
            // On reset the wave springs from wherever it was back to flat.
            waveView.animateWave();
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {

        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            waveView.animateWave();
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {

        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            if (status == PTR_STATUS_PREPARE) {
                if (!pressed || isUnderTouch) {
                    // Depth follows the pull, e.g. a wave view 100 px high at percent 0.5 puts the
                    // control point 50 px down at the horizontal middle.
                    waveView.setControlPoint(waveView.getWidth() / 2,
                            waveView.getHeight()*ptrIndicator.getCurrentPercent());
                }
            } else if (status == PTR_STATUS_LOADING) {
                pressed = true;
            }
        }
    }

}
