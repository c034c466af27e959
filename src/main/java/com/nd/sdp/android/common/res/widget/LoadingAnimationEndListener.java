/*
 * When an animation ends, hides the bound NdLoading and then calls its endListener if one is set.
 * The loading field must be assigned before the animation ends.
 */
package com.nd.sdp.android.common.res.widget;

import android.view.View;
import android.view.animation.Animation;

class LoadingAnimationEndListener implements Animation.AnimationListener {
    NdLoading loading;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        loading.setVisibility(View.GONE);
        if (loading.endListener != null) {
            loading.endListener.onLoadingEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
