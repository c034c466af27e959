/*
 * Reports page start and page end to the Umeng analytics agent under the fragment's canonical
 * class name. Each period in which the fragment is both resumed and visible to the user opens and
 * closes one page record. Resume and pause report only for a visible fragment, and visibility
 * changes report only while the fragment is resumed, so the two paths do not count the same change
 * twice.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * <P>Title: 跟踪 Fragment 展示</P>
 */
public abstract class TrackAssistFragment extends AssistFragment {

    @Override
    public void onResume() {
        super.onResume();
        //Activity 恢复时显示出已经见的 Fragment
        if (getUserVisibleHint())
            trackPageVisibility(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        //Activity 暂停时隐藏掉已经可见的 Fragment
        if (getUserVisibleHint())
            trackPageVisibility(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //保证当前Activity处于 Resume 状态时执行该跟踪方法
        if (isResumed())
            trackPageVisibility(isVisibleToUser);
    }

    protected void trackPageVisibility(boolean isPageShow) {
        if (isPageShow) {
            //进入界面
            MobclickAgent.onPageStart(getClass().getCanonicalName());
        } else {
            MobclickAgent.onPageEnd(getClass().getCanonicalName());
        }
    }

    protected void launchActivity(Class<?> cls) {
        // Starts cls with no extras and keeps this fragment's activity open.
        launchActivity(cls, null, false);
    }

    protected void launchActivity(Class<?> cls, Bundle extras, boolean finishSelf) {
        startActivity(cls, extras, finishSelf);
    }
}
