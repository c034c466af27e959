/*
 * Decides when to offer an app-store rating prompt and records what the user chose. openApp opens
 * a per-user SharedPreferences file, starts an asynchronous fetch of the server's evaluate record
 * into sAppMarketEvaluateVo, and updates an open counter. needShow reads that cached record, and
 * showDialog asks needShow before building MarketEvaluateDialog. launchAppDetail and
 * updateEvaluateRecord post the user's choice to the server and, on success, fetch the record
 * again so later needShow calls see the new state. The fetch runs on an io thread, so needShow
 * sees whichever record arrived last, or null if none has arrived yet.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.model.AppMarketEvaluateCreateVO;
import com.nd.hy.android.hermes.assist.model.AppMarketEvaluateVo;
import com.nd.hy.android.hermes.assist.service.api.AppClient;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.fragment.MarketEvaluateDialog;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class MarketUtils {
    public final static String ENTRY_COURSE_EVALUATION = "ENTRY_COURSE_EVALUATION";
    public final static String ENTRY_BOOK_EVALUATION = "ENTRY_BOOK_EVALUATION";
    public final static String ENTRY_END_REFRESH = "ENTRY_END_REFRESH";
    public final static String ENTRY_END_LAST_REFRESH ="ENTRY_END_LAST_REFRESH" ;
    private final static String KEY_COUNT_OPEN_APP = "KEY_COUNT_OPEN_APP";
    private final static String KEY_LAST_OPEN_APP_TIME = "KEY_LAST_OPEN_APP_TIME";
    private final static String KEY_CANCEL_EVALUATE = "KEY_CANCEL_EVALUATE";
    private final static String TAG = "MarketUtils";
    /**
     * Assigned only in openApp, so getTimesOpenAppInOneWeek needs openApp to have run first. The
     * file name holds the user id, so another user needs another openApp call.
     */
    private static SharedPreferences sharedPrefCache;
    // 一天的毫秒数
    private final static long ONE_DAY = 1000 * 60 * 60 * 24;
    // 两天的毫秒数
    private final static long TWO_DAY = ONE_DAY * 2;
    // 一个月的毫秒
    private static final long ONE_MONTH = ONE_DAY * 30; // ~ 30 day == one month
    /**
     * Latest evaluate record from the server, written from an io-thread callback in
     * getEvaluateHistory; it stays null until a fetch succeeds.
     */
    private static AppMarketEvaluateVo sAppMarketEvaluateVo;

    /**
     * 弹出评分dialog
     *
     * @param fragmentManager
     * @param entry           入口
     */
    public static void showDialog(final FragmentManager fragmentManager, final String entry) {
        // When needShow returns false, nothing is built and DialogHelper is never called.
        if (!needShow()) {
            return;
        } else {
            DialogHelper.show(fragmentManager, new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    MarketEvaluateDialog evaluateDialog = new MarketEvaluateDialog();
                    Bundle bundle = new Bundle();
                    // The entry tag, one of the ENTRY_ constants, reaches MarketEvaluateDialog
                    // through its arguments under the key "ENTRY".
                    bundle.putString("ENTRY", entry);
                    evaluateDialog.setArguments(bundle);
                    return evaluateDialog;
                }
            }, "");
        }
    }

    public static void showUnableJumpDialog(FragmentManager fragmentManager) {
        DialogHelper.show(fragmentManager, new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return CommonDialogFragment.newInstance("提示",
                        "当前环境无法直接跳转到应用商店，请自行前往应用商店评论。",
                        "", "知道了");
            }
        }, "");
    }

    public static void launchAppDetail(Context ctx) {
        try {
            // The rating is recorded as done (operateType 1) before the store is opened, so the
            // post is sent even when no store handles the intent; that failure is caught and only
            // printed.
            updateEvaluateRecord(false);
            Uri uri = Uri.parse("market://details?id=" + AppInfo.getPackageName(ctx));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the activity start from any Context, such as the application context,
            // and not only from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否需要弹出评价应用的提示框
     *
     * @return true 弹出提示框框
     * false 不弹出提示框
     */
    public static boolean needShow() {
        // No record, whether none exists or the fetch has not finished, counts as never asked, so
        // the prompt may show.
        if (sAppMarketEvaluateVo == null) {
            Log.d(TAG, "没有评价记录");
            return true;
        }
        // Type 1 is what updateEvaluateRecord(false) posts when the user goes to rate, and it
        // blocks the prompt for good.
        if (sAppMarketEvaluateVo.getOperateType() == 1) {
            Log.d(TAG, "已评价过不再评价");
            return false;
        } else {
            final String createTime = sAppMarketEvaluateVo.getCreateTime();
            Log.d(TAG, "createTime = " + createTime);
            // Any other type, such as the 2 posted on decline, waits 30 days from createTime
            // measured against the device clock. Example: a decline 10 days ago gives 864,000,000
            // ms, below ONE_MONTH (2,592,000,000), so the prompt stays hidden.
            long lastCancelTime = TimeUtil.parseJavaServerTime(createTime);
            long nowTime = System.currentTimeMillis();
            Log.d(TAG, "上次放弃评价时间 = " + lastCancelTime);
            Log.d(TAG, "当前服务器时间 = " + nowTime);
            long distanceLastCancelEvaluate = nowTime - lastCancelTime;
            Log.d(TAG, "距离上次放弃时间 = " + distanceLastCancelEvaluate);
            if (distanceLastCancelEvaluate < ONE_MONTH) {
                Log.d(TAG, "距离上次放弃评价不足一个月");
                return false;
            } else {
                Log.d(TAG, "距离上次放弃评价超过一个月");
                return true;
            }
        }
    }

    public static boolean hasInstallAppStore(Context ctx) {
        ArrayList<String> appStrores = MarketUtils.getMarketApps(ctx);
        if (appStrores == null || appStrores.isEmpty()) {
            return false;
        } else {
            return true;
        }

    }

    private static ArrayList<String> getMarketApps(Context context) {
        ArrayList<String> marketApps = new ArrayList<String>();
        if (null == context) {
            return marketApps;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // An empty id is enough to match activities that handle the market details scheme.
        intent.setData(Uri.parse("market://details?id="));

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);

        if (null == infos || 0 == infos.size()) {
            return marketApps;
        }

        for (int i = 0, isize = infos.size(); i < isize; i++) {
            // A failure reading one entry leaves its name empty, so that entry is skipped without
            // dropping the others.
            String packageName = "";
            try {
                packageName = infos.get(i).activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(packageName)) {
                marketApps.add(packageName);
            }
        }

        return marketApps;
    }

    /**
     * 更新评分记录
     *
     * @param declined true 放弃评分，false 评分
     */
    public static void updateEvaluateRecord(boolean declined) {
        AppMarketEvaluateCreateVO appMarketEvaluateCreateVO = new AppMarketEvaluateCreateVO();
        // 1 means rated and 2 means declined; needShow treats 1 as final and 2 as a 30-day pause.
        appMarketEvaluateCreateVO.setOperateType(declined ? 2 : 1);
        appMarketEvaluateCreateVO.setPackageName(AppInfo.getPackageName(
                AppContextHolder.getContext()));
        appMarketEvaluateCreateVO.setTerminal(1);
        appMarketEvaluateCreateVO.setVersion(AppInfo
                .getAppVersionName(AppContextHolder.getContext()));

        AppClient.INSTANCE.getJavaApi().createEvaluate(appMarketEvaluateCreateVO)
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                    // Fetches the record again after a successful post, so sAppMarketEvaluateVo
                    // reflects it; errors are only printed.
                    getEvaluateHistory();
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * 打开app
     */
    public static void openApp() {
        // One preferences file per user id keeps the open counts of different accounts apart.
        String cacheName="APP_MARKET_EVALUATE_"+AssistModule.INSTANCE.getUserState().getUserId();
        sharedPrefCache = AppContextHolder.getContext().getSharedPreferences(cacheName, Context.MODE_PRIVATE);

        // Starts the asynchronous record fetch; the counting below does not wait for it.
        getEvaluateHistory();
        long lastTime = sharedPrefCache.getLong(KEY_LAST_OPEN_APP_TIME, 0L);
            /*
            * 第一次进来
            * */
        int countOpen = 0;
        // The count depends on the gap since the last stored open. With no stored time the count
        // is 1. A gap over one day and up to two days adds 1, so an open 36 hours after a count of
        // 2 gives 3. Any other gap under 30 days returns without writing. A gap of 30 days or more
        // resets the count to 1.
        if (lastTime == 0) {
            Log.d(TAG, "首次打开app");
            countOpen = 1;
        } /* 距离上次记录不到两天 ,并且大于一天*/ else if (System.currentTimeMillis() - lastTime <= TWO_DAY
                && System.currentTimeMillis() - lastTime > ONE_DAY) {
            countOpen = sharedPrefCache.getInt(KEY_COUNT_OPEN_APP, 0) + 1;
            Log.d(TAG, "一周内累计打开app 次数 = " + countOpen);
        } /* 距离上次打开不到1个月 */ else if (System.currentTimeMillis() - lastTime < ONE_MONTH) {
            // 这段时间不累计
            Log.d(TAG, "距离上次打开不到一天，不处理");
            // Nothing is written on this path, so the next gap is still measured from the earlier
            // stored time.
            return;
        } /* 距离上次打开超过两天 重新计数*/ else if (System.currentTimeMillis() - lastTime > TWO_DAY) {
            Log.d(TAG, "距离上次打开超过两天天，重新计数");
            // Only gaps of 30 days or more reach this branch, because every shorter gap is handled
            // above.
            countOpen = 1;
        }
        SharedPreferences.Editor editor = sharedPrefCache.edit();
        editor.putInt(KEY_COUNT_OPEN_APP, countOpen);
        editor.putLong(KEY_LAST_OPEN_APP_TIME, System.currentTimeMillis());
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static int getTimesOpenAppInOneWeek() {
        // Returns 0 when no count has been stored.
        return sharedPrefCache.getInt(KEY_COUNT_OPEN_APP, 0);
    }

    private static void getEvaluateHistory() {

        // Queries by package name and version name, the same values that updateEvaluateRecord
        // posts.
        AppClient.INSTANCE.getJavaApi().fetchEvaluateHistory(1,
                AppInfo.getPackageName(AppContextHolder.getContext()),
                AppInfo.getAppVersionName(AppContextHolder.getContext()))
                .subscribeOn(Schedulers.io())
                .subscribe(appMarketEvaluateVo -> {
                    // Written on an io thread, while needShow may read it from another thread.
                    sAppMarketEvaluateVo = appMarketEvaluateVo;
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }
}
