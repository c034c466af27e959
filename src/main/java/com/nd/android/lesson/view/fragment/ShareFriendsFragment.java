/*
 * Shows the share title from the host activity's intent and shares the configured page through
 * ShareSDK to one of two platforms, chosen by the button. This fragment is the platform's action
 * listener. Only a completed share sets the result code and finishes the activity; an error shows
 * a message, and a cancel does nothing.
 */
package com.nd.android.lesson.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.model.ShareConfig;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 推荐他人学习: shares the course page of the activity's "COURSE_SHARE_CONFIG" to WeChat; a
 * completed share ends the screen with result 1000 (the course detail then opens the course).
 */
public class ShareFriendsFragment extends AssistFragment implements View.OnClickListener, PlatformActionListener {

    /**
     * The result code the host activity returns after a completed share.
     */
    public static final int RESULT_SHARE_SUCCESS = 1000;
    private ShareConfig shareConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_friends;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Null when the extra is missing; sharing then proceeds without a title or link.
        shareConfig = (ShareConfig) getActivity().getIntent().getSerializableExtra("COURSE_SHARE_CONFIG");
        if (shareConfig != null) {
            ((TextView) findView(R.id.tv_share_title)).setText(shareConfig.getShareTitle());
        }
        findView(R.id.btn_share_wechat).setOnClickListener(this);
        findView(R.id.btn_share_moments).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The moments button selects "WechatMoments", and any other button selects "Wechat".
        Platform platform = ShareSDK.getPlatform(v.getId() == R.id.btn_share_moments ? "WechatMoments" : "Wechat");
        // If the client app is not on the device, the share is not attempted.
        if (!platform.isClientValid()) {
            showMessage(getString(R.string.not_install_app));
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        if (shareConfig != null) {
            params.setTitle(shareConfig.getShareTitle());
            params.setUrl(shareConfig.getShareUrl());
        }
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // The fragment may no longer have an activity when the share completes, so the result is
        // only set when one is still there.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(RESULT_SHARE_SUCCESS);
            activity.finish();
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // getString needs an attached fragment, hence the isAdded check.
        if (isAdded()) {
            showMessage(getString(R.string.h_share_fail));
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
