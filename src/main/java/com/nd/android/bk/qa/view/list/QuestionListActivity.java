/*
 * Full-screen host for the question list. The two static starters build an intent for either one
 * course or the current user's own questions, and both turn statistics on. afterCreate wires the
 * header. On a first creation it also adds a QuestionListFragment whose arguments are this
 * activity's intent extras, so the fragment reads the same COURSE_ID, IS_MY_QUESTION and
 * NEED_SHOW_STATISTICS keys set here.
 */
package com.nd.android.bk.qa.view.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.nd.android.bk.qa.R;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

public class QuestionListActivity extends AssistActivity {

    private ImageView backButton;
    private TextView headerTitle;

    /**
     * Bound under the same IS_MY_QUESTION key that startMyQuestions writes. Here it only switches
     * the header title; the list reads its own value from the fragment arguments.
     */
    @Restore("IS_MY_QUESTION")
    private boolean isMyQuesiton;

    /**
     * No CATALOG_ID is put, so the fragment sees catalog 0 and uses the course-wide day colours
     * and row layout.
     */
    public static void startForCourse(Context context, int courseId) {
        Intent intent = new Intent(context, QuestionListActivity.class);
        intent.putExtra("COURSE_ID", courseId); // 课程ID
        intent.putExtra("NEED_SHOW_STATISTICS", true); // 需要显示统计
        context.startActivity(intent);
    }

    public static void startMyQuestions(Context context) {
        Intent intent = new Intent(context, QuestionListActivity.class);
        intent.putExtra("IS_MY_QUESTION", true); // 我的提问
        intent.putExtra("NEED_SHOW_STATISTICS", true); // 需要显示统计
        context.startActivity(intent);
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        // On recreation the fragment manager restores the list fragment itself.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.btn_back);
        headerTitle = (TextView) findView(R.id.tv_header_title);

        if (isMyQuesiton) {
            headerTitle.setText(AppContextHolder.getString(R.string.bk_my_question));
        }

        backButton.setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void addFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        QuestionListFragment questionListFragment = QuestionListFragment.newInstance();
        // This replaces the bundle that newInstance() set (course 0, catalog 0) with the full
        // intent extras, which is how the starter flags reach the fragment.
        questionListFragment.setArguments(getIntent().getExtras());
        fragmentTransaction.add(R.id.fl_fragment_container, questionListFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
