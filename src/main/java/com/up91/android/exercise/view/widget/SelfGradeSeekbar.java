/*
 * A self-grading control built from a SeekBar, minus and plus buttons and a score label, where the
 * score is the SeekBar progress from 0 to its max. Clicks step the score by one, drags update the
 * label as they go, and the listener hears the score after each click and at the end of each drag.
 * Colours switch at 60% of the max, and the disabled state greys the bar and swallows touches
 * through onTouch.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up91.android.exercise.R;

public class SelfGradeSeekbar extends RelativeLayout implements View.OnClickListener, OnTouchListener,
        SeekBar.OnSeekBarChangeListener {
    private String TAG = SelfGradeSeekbar.class.getSimpleName();
    private LinearLayout gradeLayout;
    private TextView selfGradeScore;
    private TextView minusScore;
    private TextView addScore;
    private SeekBar gradeSeekBar;
    private TextView totalScoreText;
    private Context context;
    private boolean gradeEnabled = true;

    public interface GradeChangeListener {
        void onScoreChanged(int score);
    }

    private GradeChangeListener listener;

    public SelfGradeSeekbar(Context context) {
        super(context);
        this.context = context;
        getView();
        bindListeners();
    }

    public SelfGradeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getView();
        bindListeners();
    }

    private void getView() {
        LayoutInflater.from(context).inflate(R.layout.view_grade_seekbar, this, true);
        gradeLayout = (LinearLayout) findViewById(R.id.ll_self_grade);
        selfGradeScore = (TextView) findViewById(R.id.tv_self_grade_score);
        minusScore = (TextView) findViewById(R.id.tv_minus_score);
        addScore = (TextView) findViewById(R.id.tv_add_score);
        gradeSeekBar = (SeekBar) findViewById(R.id.sb_grade);
        totalScoreText = (TextView) findViewById(R.id.tv_total_score);
        // Applies the style for the starting progress of the layout before any listener is
        // attached.
        updateStyleByScore(gradeSeekBar.getProgress());
    }

    private void bindListeners() {
        minusScore.setOnClickListener(this);
        addScore.setOnClickListener(this);
        gradeSeekBar.setOnSeekBarChangeListener(this);
        gradeSeekBar.setOnTouchListener(this);
        addScore.setOnTouchListener(this);
        minusScore.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        int scaleNum = 0;
        int id = v.getId();
        if (id == R.id.tv_minus_score) {
            scaleNum = -1;
        } else if (id == R.id.tv_add_score) {
            scaleNum = 1;
        }
        // SeekBar clamps the value to 0 through max, so a click at either end leaves the score as
        // it is, yet the listener below is still called with that value; any real change also runs
        // onProgressChanged, which updates the label.
        gradeSeekBar.setProgress(gradeSeekBar.getProgress() + scaleNum);
        if (listener != null)
            listener.onScoreChanged(gradeSeekBar.getProgress());

        updateStyleByScore(gradeSeekBar.getProgress());
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d(TAG, "seekbar current progress is :" + progress);
        // Called for changes made in code too, so clicks and setGradeScore keep the label in step;
        // the listener is left to onStopTrackingTouch so a drag reports once, not on every step.
        selfGradeScore.setText(String.valueOf(progress));
        updateStyleByScore(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "seekbar stop changed progress is :" + seekBar.getProgress());
        if (listener != null)
            listener.onScoreChanged(seekBar.getProgress());
    }

    /**
     * 设置分数区间是否可用
     */
    public void setGradeSeekEnable(boolean gradeEnable) {
        // When disabled, the disabled drawables replace the ones updateStyleByScore set; enabling
        // restores the style for the current score.
        gradeLayout.setEnabled(gradeEnable);
        if (!gradeEnable) {
            gradeSeekBar.setProgressDrawable(
                    context.getResources().getDrawable(ThemeManager.getThemeResourceId(R.attr.grade_seek_unable_bg)));
            gradeSeekBar.setThumb(context.getResources()
                    .getDrawable(ThemeManager.getThemeResourceId(R.attr.seekbar_thumb_disable)));
        } else {
            updateStyleByScore(gradeSeekBar.getProgress());
        }
        // onTouch reads this flag to block input, and setGradeScore reads it to put back the
        // disabled look.
        this.gradeEnabled = gradeEnable;
    }

    /**
     * 根据分数改变背景
     */
    private void updateStyleByScore(int curProcess) {
        // The threshold is 60% of the max: with max 10, a score of 6 gets the green style and 5
        // the red one; with max 5 the cut-off is 3.
        if (curProcess >= gradeSeekBar.getMax() * 0.6) {
            gradeSeekBar.setProgressDrawable(
                    context.getResources().getDrawable(ThemeManager.getThemeResourceId(R.attr.grade_seek_greader_60_bg)));
            gradeSeekBar.setThumb(context.getResources()
                    .getDrawable(ThemeManager.getThemeResourceId(R.attr.seekbar_thumb_green)));
            gradeLayout.setBackgroundResource(
                    ThemeManager.getThemeResourceId(R.attr.self_grade_greader_60_bg));
            selfGradeScore.setEnabled(true);
        } else {
            gradeSeekBar.setProgressDrawable(
                    context.getResources().getDrawable(ThemeManager.getThemeResourceId(R.attr.grade_seek_less_60_bg)));
            gradeSeekBar.setThumb(context.getResources().getDrawable(ThemeManager.getThemeResourceId(R.attr.seekbar_thumb_red)));

            gradeLayout.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.self_grade_less_60_bg));
            selfGradeScore.setEnabled(false);
        }
    }

    public int getGradeScore() {
        return gradeSeekBar.getProgress();
    }

    public void setGradeScore(int score) {
        // Out-of-range scores are clamped first, so -2 becomes 0 and 15 with max 10 becomes 10.
        if (score < 0) {
            score = 0;
        }
        if (score > gradeSeekBar.getMax()) {
            score = gradeSeekBar.getMax();
        }
        // The label is set directly because setProgress does not call onProgressChanged when the
        // value is unchanged.
        selfGradeScore.setText(String.valueOf(score));
        gradeSeekBar.setProgress(score);
        updateStyleByScore(gradeSeekBar.getProgress());
        // updateStyleByScore has just overwritten the drawables, so a disabled control gets its
        // grey look back.
        if (!gradeEnabled) {
            setGradeSeekEnable(gradeEnabled);
        }
    }

    public void setListener(GradeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Asks every ancestor not to take over this gesture, so a drag on the bar is not turned
        // into a scroll of a parent.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Returning true while disabled consumes the event before the SeekBar or the buttons
        // handle it, so neither dragging nor clicking changes the score.
        return !gradeEnabled;
    }

    public void setMaxProgress(int max) {
        // setMax also pulls a progress above the new max down to it.
        gradeSeekBar.setMax(max);
        addScore.setText(getContext().getString(R.string.subject_max_score, max));
        totalScoreText.setText(getContext().getString(R.string.subject_total_score, max));
        // Re-applies the score so the label, colors and disabled look follow the new max. A score
        // of 0 fits any max, so it is skipped unless the disabled look has to be applied again.
        if (getGradeScore() != 0 || !gradeEnabled) {
            setGradeScore(getGradeScore());
        }
    }


}
