/*
 * Reads the submitted paper from the intent, shows its title and the total, answered and right
 * counts, and waits for one of two buttons. The check button reopens the same paper in CHECK_PAPER
 * state; both buttons then set RESULT_OK and close this screen.
 */
package com.nd.up91.module.exercise.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.UserAnswerResult;
import com.nd.up91.module.exercise.view.base.ExerciseBaseActivity;

/** The result of a submitted paper ("BkeyPaper"): questions answered and right; from here the paper can be checked. */
public class ScoreActivity extends ExerciseBaseActivity implements View.OnClickListener {
    private Paper paper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_score;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        paper = extras == null ? null : (Paper) extras.getSerializable("BkeyPaper");
        // Without a paper the screen closes at once, and the return keeps the views from being
        // filled.
        if (paper == null) {
            finish();
            return;
        }
        UserAnswerResult result = paper.getUserAnswerResult();
        ((TextView) findViewById(R.id.tv_score_title)).setText(paper.getTitle());
        ((TextView) findViewById(R.id.tv_score_result)).setText(getString(R.string.exercise_score_result,
                result.getTotalCnt(), result.getDoneCnt(), result.getRightCnt()));
        findViewById(R.id.tv_score_check).setOnClickListener(this);
        findViewById(R.id.tv_score_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_score_check) {
            // The check screen is started before this one finishes, so it takes its place.
            ExerciseManager.INSTANCE.enterPaperActivity(this, PaperStatus.CHECK_PAPER, paper);
        }
        // Reached by both buttons; the close button only sets the result and finishes.
        setResult(RESULT_OK);
        finish();
    }
}
