/*
 * Acts as the app's entry screen and decides where a launch goes. An incoming link URI is stored,
 * and all earlier activities and login pages are cleared. A logged-in user with push extras is
 * sent to the home screen with those extras converted to integers. A notification launch posts a
 * sticky course-detail event before opening home. A duplicate launcher start finishes at once;
 * otherwise the splash fragment is shown.
 */
package com.hy.up91.android.edu.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hy.up91.android.edu.AppLinkHandler;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.fragment.SplashFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.util.StackManagerUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up591.android.R;

public class SplashActivity extends AssistActivity {

    public RelativeLayout splashRoot;
    private FragmentManager fragmentManager;
    private long courseId;
    private String courseTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        // The flag is set before super.onPreInit runs, so it is already in place during the base
        // class setup.
        isSplashPage = true;
        super.onPreInit(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Uri data = getIntent().getData();
        if (data != null) {
            // 如果是多次从外部跳转过来，需要把uri改为新跳转过来的值
            Log.d("999", "uri = " + data.getPath());
            // The newest link replaces any stored one, so after several outside launches only the
            // last one is followed.
            AppLinkHandler.getInstance().setUri(data);
            StackManagerUtil.clearAllActivitys(); //  如果有多次从外部跳转过来，只需最后一次跳转
            StackManagerUtil.cleanLoginPage();

        }
        splashRoot = findView(R.id.rl_splash_root);
        Intent intent = getIntent();
        // Push routing is checked before the notification flags, so a logged-in push launch never
        // reaches the course-detail path.
        if (routeFromPush()) {
            return;
        }
        boolean isFromNotification = intent.getBooleanExtra("IS_FROM_NOTIFICATION", false);
        if (isFromNotification) {
            courseId = intent.getLongExtra("COURSE_ID", 0);
            courseTitle = intent.getStringExtra("COURSE_TITLE");
            EventBus.postSticky("JUMP_COURSE_DETAIL", new CourseJumpInfo(courseId, courseTitle, null));
            startActivity(new Intent(this, HomeActivty.class));
            finish();
            return;
        }
        // A launcher start while the app already has a task only closes this screen, returning the
        // user to the existing activities.
        if (!isTaskRoot()) {//如果当前不为任务栈的根目录，而且是LAUNCHER类别的
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.rl_splash_root, new SplashFragment());
        // Allowing state loss keeps the commit from throwing if the activity state has already
        // been saved.
        transaction.commitAllowingStateLoss();

    }

    /**
     * 处理友盟的推送信息
     */
    private boolean routeFromPush() {

        // Logged-out users fall through to the normal splash flow.
        if (!AssistModule.INSTANCE.getUserState().isLoggedIn()) {
            return false;
        }
        final Bundle bundle = getIntent().getExtras();

        // The launch counts as a push only when at least one of these four keys is present.
        if (bundle == null || !(bundle.containsKey("courseId") || bundle.containsKey("activityId")
                || bundle.containsKey("raceId") || bundle.containsKey("liveId"))) {
            return false;
        }

        final Bundle pushBundle = new Bundle();
        // Marks the bundle for the home screen as a custom push action.
        pushBundle.putInt("MESSAGE_PUSH_CUSTOM_ACTION", 1);
        for (String key : bundle.keySet()) {
            if (key.equals("IS_FROM_NOTIFICATION") || key.equals("COURSE_ID") || key.equals("COURSE_TITLE")) {
                continue;
            }
            // Every other extra is expected to be a string holding an integer. An extra that
            // does not parse as one, or is not a string, is skipped.
            try {
                pushBundle.putInt(key, Integer.valueOf(bundle.getString(key)));
            } catch (NumberFormatException e) {
                Log.w("SplashActivity", "skip push extra " + key);
            }
        }
        Intent intent = new Intent(this, HomeActivty.class);
        // For example, an extra courseId of "12" arrives at the home screen as the integer 12,
        // next to MESSAGE_PUSH_CUSTOM_ACTION set to 1.
        intent.putExtra("umeng_message", pushBundle);
        startActivity(intent);
        finish();
        return true;
    }
}
