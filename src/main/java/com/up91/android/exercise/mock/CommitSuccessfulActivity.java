/*
 * Shows that a mock exam was handed in. start puts the exam title into the intent, and initData
 * reads it back into the title view and makes the back button close the screen.
 */
package com.up91.android.exercise.mock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up91.android.exercise.R;

/** Tells that the mock exam ("MOCK_EXAM_TITLE") was handed in; the results come once it has ended. */
public class CommitSuccessfulActivity extends AssistActivity {

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, CommitSuccessfulActivity.class);
        intent.putExtra("MOCK_EXAM_TITLE", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // The layout must hold tv_commit_title and tv_commit_back, or initData gets null views and
        // throws.
        return R.layout.activity_commit_successful;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_commit_title)).setText(getIntent().getStringExtra("MOCK_EXAM_TITLE"));
        findViewById(R.id.tv_commit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen.
                finish();
            }
        });
    }
}
