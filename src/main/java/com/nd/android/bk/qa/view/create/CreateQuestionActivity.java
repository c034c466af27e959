/*
 * Collects a title and content and sends them through the API as a new question, then closes. The
 * course and catalog ids come from the launch extras through @Restore keys that match the keys
 * start puts. The request runs on the io scheduler with results on the main thread; the commit
 * button is disabled while it runs and enabled again only on failure.
 */
package com.nd.android.bk.qa.view.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.bk.qa.R;
import com.nd.android.bk.qa.view.service.AppClient;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提问: asks a question on a course (and on one of its chapters when a catalog id is given). A
 * question that was published posts "EVENT_PUBLISH_SUCCEED", on which the question lists reload.
 */
public class CreateQuestionActivity extends AssistActivity {

    @Restore("COURSE_ID")
    private int mCourseId;
    /**
     * 0 means no chapter, and publish then leaves catalog_id out of the request.
     */
    @Restore("CATALOG_ID")
    private int mCatalogId;

    private EditText titleInput;
    private EditText contentInput;
    private TextView commitButton;

    public static void start(Context context, int courseId, int catalogId) {
        Intent intent = new Intent(context, CreateQuestionActivity.class);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("CATALOG_ID", catalogId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_question;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.bk_add_question);
        findViewById(R.id.ib_left).setOnClickListener(v -> finish());
        titleInput = (EditText) findViewById(R.id.et_question_title);
        contentInput = (EditText) findViewById(R.id.et_question_content);
        commitButton = (TextView) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(v -> publish());
    }

    private void publish() {
        // The title is checked after trimming, so a title of only spaces is rejected; the content
        // may be empty.
        String title = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showMessage(getString(R.string.bk_question_title_empty));
            return;
        }
        // Built as a plain map whose keys are the request's property names; evaluate_type is
        // always 1 from this screen.
        Map<String, Object> question = new HashMap<>();
        question.put("course_id", mCourseId);
        if (mCatalogId != 0) {
            question.put("catalog_id", mCatalogId);
        }
        question.put("evaluate_type", 1);
        question.put("title", title);
        question.put("content", contentInput.getText().toString().trim());
        // Disabling keeps a second tap from sending a duplicate question while the first is still
        // in flight.
        commitButton.setEnabled(false);
        AppClient.INSTANCE.getApi().createQuestion(question)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(evaluate -> {
                    showMessage(getString(R.string.bk_question_publish_success));
                    EventBus.post("EVENT_PUBLISH_SUCCEED");
                    finish();
                }, throwable -> {
                    commitButton.setEnabled(true);
                    // Shows the throwable's own message rather than going through
                    // ErrorMessageHelper as the clock-in screens do.
                    showMessage(throwable.getMessage());
                });
    }
}
