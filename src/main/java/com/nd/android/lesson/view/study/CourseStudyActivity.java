package com.nd.android.lesson.view.study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

/** The study page of an opened course: its catalog, live classes and last study (CourseStudyFragment). */
public class CourseStudyActivity extends AssistSingleFragmentActivity<CourseStudyFragment> {

    public static void start(Context context, int courseId, boolean isFirstOpen) {
        startAfterOpen(context, courseId, isFirstOpen, null, false);
    }

    /** After the course was just opened by an order: the page shows the order's gift or success. */
    public static void startAfterOpen(Context context, int courseId, boolean isFirstOpen, String orderId, boolean isAgreement) {
        Intent intent = new Intent(context, CourseStudyActivity.class);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("IS_FIRST_OPEN", isFirstOpen);
        intent.putExtra("order_id", orderId);
        intent.putExtra("is_agreement", isAgreement);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected CourseStudyFragment createFragment() {
        Intent intent = getIntent();
        return CourseStudyFragment.newInstance(intent.getIntExtra("COURSE_ID", 0), intent.getBooleanExtra("IS_FIRST_OPEN", false),
                intent.getStringExtra("order_id"), intent.getBooleanExtra("is_agreement", false));
    }
}
