/*
 * Hosts the mock exam tab screen in a single-fragment activity: start launches it from any
 * context, and createFragment supplies the MockExamTabFragment it shows.
 */
package com.up91.android.exercise.mock;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

/**
 * 模考大赛列表Activity
 */

public class MockExamActivity extends AssistSingleFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MockExamActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return new MockExamTabFragment();
    }

}
