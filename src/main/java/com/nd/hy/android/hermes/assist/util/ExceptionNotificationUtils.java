/*
 * Shows service-status notices from a static notification list: a dialog for display type 1 and a
 * page-top text for display type 2, each only while needShow accepts it. showDialogNotification
 * keeps the dialog it creates in a weak reference, so dismissDialogNotification or the dialog's
 * own buttons can close it and forget it. queryExceptionNotifications looks up the app's version
 * code only when the network is connected and an org user is present.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.model.Notification;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.fragment.WithLinkDialogFragment;
import com.nd.hy.android.hermes.frame.HermesApp;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.http.log.util.UserSession;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @desc 异常提示工具类.
 */
public class ExceptionNotificationUtils {

    /**
     * Terminal code, matched as text against each notification's terminal field.
     */
    private static final int TERMINAL = 1;
    /**
     * Shared across calls. showDialogNotification removes the notice it picks, while
     * getPageTopNotification leaves its pick in the list.
     */
    private static List<Notification> sNotifications;

    /**
     * Weak so that the static field does not keep a closed dialog fragment alive. It is cleared
     * whenever the dialog is closed through this class.
     */
    private static WeakReference<WithLinkDialogFragment> sWeakReference;


    public static void queryExceptionNotifications(Context context, boolean retryWhenExceptionOccur) {
        if (CommonUtils.isNetworkConnected(AppContextHolder.getContext()) && UserSession.isOrgUserPresent()) {
            try {
                PackageManager manager = AppContextUtils.getContext().getPackageManager();
                String packageName = AppContextUtils.getContext().getPackageName();
                PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
                // 版本号
                int versionCode = packageInfo.versionCode;
                String.valueOf(versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // 异常忽略
            }
        }

    }

    public static void showDialogNotification(Context context) {
        if (sNotifications == null || sNotifications.isEmpty()) {
            return;
        }
        Notification data = null;
        // The loop keeps overwriting, so the last type-1 notice in the list wins.
        for (Notification notification : sNotifications) {
            if (notification.getDisplayType() == 1) {
                data = notification;
            }
        }
        if (data == null) {
            return;
        }
        // The notice is removed before needShow runs, so one that is out of its time window or
        // meant for another terminal is dropped, not checked again on a later call.
        sNotifications.remove(data);
        if (!needShow(data)) {
            return;
        }
        FragmentActivity activity = null;
        // A FragmentManager is needed, so a non-activity context or a finishing activity shows
        // nothing, yet the notice is still consumed.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Notification finalData = data;
        FragmentActivity finalActivity = activity;
        DialogHelper.showDialog(finalActivity.getSupportFragmentManager(),
                () -> {
                    // Title 公告 with two buttons: the left one only closes the dialog, and the
                    // right one exits the whole app. The third argument is true when the notice
                    // has no URL.
                    WithLinkDialogFragment fragment = WithLinkDialogFragment.newInstance("公告", finalData.getContentSpanned(), TextUtils.isEmpty(finalData.getUrl())
                            , "继续学习", "等会再来");
                    fragment.setCallback(new WithLinkDialogFragment.DialogCallback() {
                        @Override
                        public void onLeftBtnCallBack() {
                            fragment.dismissAllowingStateLoss();
                            if (sWeakReference != null) {
                                sWeakReference.clear();
                            }
                        }

                        @Override
                        public void onRightBtnCallBack() {
                            if (sWeakReference != null) {
                                sWeakReference.clear();
                            }
                            HermesApp.exitApp();
                        }

                        @Override
                        public void onContentClickCallBack() {
                            String url = finalData.getUrl();
                            // Only links starting with http, which includes https, open
                            // AdvertisementActivity; anything else leaves the dialog open.
                            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                                return;
                            }
                            Intent intent = new Intent(finalActivity, AdvertisementActivity.class);
                            intent.putExtra("title", "服务故障");
                            intent.putExtra("url", url);
                            finalActivity.startActivity(intent);
                            fragment.dismissAllowingStateLoss();
                        }
                    });
                    sWeakReference = new WeakReference<>(fragment);
                    fragment.setNotCancelable(true);
                    return fragment;
                }, String.valueOf(data.getId()));
    }


    public static void dismissDialogNotification() {
        if (sWeakReference == null) return;
        WithLinkDialogFragment fragment = sWeakReference.get();
        if (fragment == null) return;
        // The reference is cleared before dismissing. dismissAllowingStateLoss still works after
        // the activity has saved its state.
        sWeakReference.clear();
        fragment.dismissAllowingStateLoss();
    }

    private static boolean needShow(Notification notification) {
        // 在有效期内才显示
        if (notification.getStatus() != 1) {
            return false;
        }
        if (!notification.getTerminal().contains("" + TERMINAL)) {
            return false;
        }
        long startTime = DateUtil.formatLong(notification.getBeginTime());
        if (startTime >= AssistSession.getInstance().getServerTime()) {
            return false;
        }
        long endTime = DateUtil.formatLong(notification.getEndTime());
        if (endTime <= AssistSession.getInstance().getServerTime()) {
            return false;
        }
        return true;
    }

    public static String getPageTopNotification() {
        if (sNotifications == null || sNotifications.isEmpty()) {
            return null;
        }
        Notification data = null;
        // The last type-2 notice wins, and because it stays in the list, later calls can return it
        // again.
        for (Notification notification : sNotifications) {
            if (notification.getDisplayType() == 2) {
                data = notification;
            }
        }
        if (data == null) {
            return null;
        }
        if (!needShow(data)) {
            return null;
        }
        return data.getContent();
    }
}
