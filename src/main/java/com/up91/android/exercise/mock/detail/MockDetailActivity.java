/*
 * Opens the mock exam detail screen for one exam id, hosting a single MockDetailFragment that gets
 * the launching intent's extras as its arguments.
 */
package com.up91.android.exercise.mock.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

/**
 * 描述 :模考大赛详情
 */
public class MockDetailActivity extends AssistSingleFragmentActivity {

    /**
     * 打开模考详情
     *
     * @param context context
     */
    public static void start(Context context, int mockExamId) {
        Bundle extras = new Bundle();
        // This key must equal the @Restore name on MockDetailFragment.mSimulateExamId.
        extras.putInt("MOCK_EXAM_ID", mockExamId);
        Intent intent = new Intent(context, MockDetailActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        MockDetailFragment fragment = new MockDetailFragment();
        // Every extra is forwarded as it is, which is how the exam id reaches the fragment.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
