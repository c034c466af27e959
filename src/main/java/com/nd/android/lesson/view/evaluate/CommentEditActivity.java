/*
 * Shows a rating bar and a text box for evaluating a course; start opens it with the course id and
 * an optional existing evaluation. With an evaluation the screen is read-only. Without one, the
 * submit button checks the input, sends a new evaluation through the API on the io scheduler, and
 * handles the answer on the main thread, closing the screen on success.
 */
package com.nd.android.lesson.view.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.SaveCourseEvaluate;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** 写评价: the user's score and text for a course; an existing evaluation is shown as it was. */
public class CommentEditActivity extends SingleActivity {

    private long courseId;

    public static void start(Context context, long courseId, CourseEvaluate evaluate) {
        Intent intent = new Intent(context, CommentEditActivity.class);
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("COURSE_EVALUATE", evaluate);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_edit;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A missing extra falls back to 0, which is then sent as the course id.
        courseId = getIntent().getLongExtra("COURSE_ID", 0);
        CourseEvaluate evaluate = (CourseEvaluate) getIntent().getSerializableExtra("COURSE_EVALUATE");
        RatingBar scoreBar = findViewById(R.id.rb_evaluate_score);
        EditText contentEdit = findViewById(R.id.et_evaluate_content);
        TextView submit = findViewById(R.id.tv_evaluate_submit);
        findViewById(R.id.ib_left).setOnClickListener(v -> finish());
        // A passed evaluation fills the views and locks them, and the early return leaves submit
        // without a click listener.
        if (evaluate != null) {
            scoreBar.setRating(evaluate.getScore());
            contentEdit.setText(evaluate.getContent());
            scoreBar.setIsIndicator(true);
            contentEdit.setEnabled(false);
            submit.setEnabled(false);
            return;
        }
        submit.setOnClickListener(v -> {
            String content = contentEdit.getText().toString().trim();
            // Both a score above zero and non-blank text are required. Text made only of spaces
            // trims to empty and is rejected.
            if (scoreBar.getRating() <= 0 || TextUtils.isEmpty(content)) {
                showMessage(getString(R.string.h_evaluate_incomplete));
                return;
            }
            // Disabled while the request runs, so repeated taps cannot send the same evaluation
            // twice. The error branch enables it again so the user can retry.
            submit.setEnabled(false);
            AppClient.INSTANCE.getApi().createCourseEvaluateAsync(new SaveCourseEvaluate(courseId, scoreBar.getRating(), content))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(saved -> {
                        showMessage(getString(R.string.h_evaluate_saved));
                        finish();
                    }, error -> {
                        submit.setEnabled(true);
                        showMessage(error.getMessage());
                    });
        });
    }
}
