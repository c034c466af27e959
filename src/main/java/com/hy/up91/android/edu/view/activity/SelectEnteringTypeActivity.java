/*
 * Lets the user pick how to enter answers for a paper: by photographing the sheet, by manual entry
 * on an answer card, or, for some papers, by viewing the last result. start packs the paper and
 * course id into the intent, and the @Restore fields read them back. initData then wires the three
 * views to one onClick dispatcher. The photograph route is gated first by an online parameter and
 * then by a storage permission request. The manual route parses the course id as an integer and
 * closes this page.
 */
package com.hy.up91.android.edu.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.photograph.PhotographDiscernActivity;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.activity.PaperOnLineAnswerCartActivity;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

/**
 * 选择录入方式
 */
public class SelectEnteringTypeActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context, Paper paper, String courseId) {
        Intent intent = new Intent(context, SelectEnteringTypeActivity.class);
        intent.putExtra("SCAN_PAPER", paper);
        intent.putExtra("COURSE_ID", courseId);
        context.startActivity(intent);
    }

    private LinearLayout manualEnterLayout;
    private LinearLayout photographEnterLayout;
    private TextView lastResultView;

    @Restore("SCAN_PAPER")
    private Paper mPaper;
    @Restore("COURSE_ID")
    private String mCourseId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_entering_type;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setHeaderTitle("选择录入方式");
        initViews();
        setListeners();
    }

    private void initViews() {
        manualEnterLayout = (LinearLayout) findView(R.id.ll_manual_enter);
        photographEnterLayout = (LinearLayout) findView(R.id.ll_photograph_enter);
        lastResultView = (TextView) findView(R.id.tv_see_last_result);
        // The last-result link is made visible only when a paper was passed and its user status
        // equals 2; otherwise its visibility is left as the layout set it.
        if (mPaper != null && mPaper.getUserStatus() == 2) {
            lastResultView.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        photographEnterLayout.setOnClickListener(this);
        manualEnterLayout.setOnClickListener(this);
        lastResultView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_see_last_result) {
            ExerciseLauncher.openPaperResult(this, mPaper);
            return;
        }
        if (viewId == R.id.ll_photograph_enter) {
            // The feature counts as enabled unless the parameter reads "false" in any letter case.
            // For example, a null or missing value or "yes" enables it, while "False" disables it
            // and shows the maintenance message.
            boolean photographable = !("false".equalsIgnoreCase(OnlineParamUtils.getParamValueWithParamName("photograph_able")));
            if (photographable) {
                // Storage write permission must be granted before the photograph screen opens. A
                // denial only shows a message and leaves this page open.
                SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new CheckRequestPermissionListener() {
                    @Override
                    public void onPermissionOk(Permission permission) {
                        PhotographDiscernActivity.start(SelectEnteringTypeActivity.this, mPaper, mCourseId);
                    }

                    @Override
                    public void onPermissionDenied(Permission permission) {
                        showMessage("没有使用SD卡的权限，请在权限管理中开启");
                    }
                });
            } else {
                showMessage("抱歉，该功能服务维护升级中...");
                return;
            }
            return;
        }
        if (viewId == R.id.ll_manual_enter) {
            // mCourseId must hold a decimal integer, because Integer.parseInt throws
            // NumberFormatException on null or non-numeric text. Unlike the other two routes, this
            // one also finishes the selection page.
            PaperOnLineAnswerCartActivity.start(this, mPaper, Integer.parseInt(mCourseId));
            this.finish();
            return;
        }
    }


}
