/*
 * Shows the camera preview and the answer-sheet recognition results for one paper, and passes
 * button taps on to a presenter of type PhotographContract.PhotographActions. start packs the
 * paper and course id into the intent, and initData binds the views and builds a
 * PhotographPresenter from this view and the restored paper. The presenter is held here only
 * through setPresenter. It then drives the screen through addPreview, showLoading and hideLoading,
 * showCapturedImage, showQuestions and updateCounts, and onDestroy calls stop on it.
 */
package com.hy.up91.android.edu.photograph;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.question.SimpleQuestion;

import java.io.IOException;
import java.util.List;

/**
 * 拍照录入：拍下答题卡，识别出答案后进入答题卡页面
 */
public class PhotographDiscernActivity extends BaseActivity implements PhotographContract.PhotographView, View.OnClickListener {

    public static void start(Context context, Paper paper, String courseId) {
        Intent intent = new Intent(context, PhotographDiscernActivity.class);
        intent.putExtra("SCAN_PAPER", paper);
        intent.putExtra("COURSE_ID", courseId);
        context.startActivity(intent);
    }

    /**
     * Bound to the SCAN_PAPER extra that start writes; initData hands it to the presenter's
     * constructor.
     */
    @Restore("SCAN_PAPER")
    private Paper mPaper;

    /**
     * Null until setPresenter runs, which is why onDestroy checks it before calling stop.
     */
    private PhotographContract.PhotographActions presenter;
    private FrameLayout previewLayout;
    private ImageView capturedView;
    private TextView resultView;
    private View loadingView;
    private View takeButton;
    private View retryButton;
    private View answerCartButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photograph_discern;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setHeaderTitle("拍照录入");
        previewLayout = (FrameLayout) findView(R.id.fl_preview);
        capturedView = (ImageView) findView(R.id.iv_captured);
        resultView = (TextView) findView(R.id.tv_result);
        loadingView = findView(R.id.pb_loading);
        takeButton = findView(R.id.btn_take_picture);
        retryButton = findView(R.id.btn_retry);
        answerCartButton = findView(R.id.btn_answer_cart);
        takeButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        answerCartButton.setOnClickListener(this);
        // The new instance is not stored here; this.presenter is set only through setPresenter.
        new PhotographPresenter(this, mPaper);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_take_picture) {
            presenter.takePicture();
        } else if (id == R.id.btn_retry) {
            // Retry resets the presenter and then clears the view. clearResults also hides the
            // loader and turns the take button back on, and hiding the retry button returns the
            // screen to its starting state.
            presenter.reset();
            clearResults();
            retryButton.setVisibility(View.GONE);
            takeButton.setEnabled(true);
        } else if (id == R.id.btn_answer_cart) {
            presenter.openAnswerCart(this);
        } else {
            // Any other view that uses this listener closes the screen.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(PhotographContract.PhotographActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void addPreview(FrameLayout.LayoutParams layoutParams, final Camera camera) {
        // Without a camera no surface is added, so the preview area stays empty.
        if (camera == null) {
            return;
        }
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                } catch (IOException | RuntimeException e) {
                    showError(e.getMessage());
                }
            }

            // Nothing happens here when the surface changes size or is destroyed.
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // Index 0 puts the preview beneath the layout's other children, so anything already in
        // fl_preview draws on top of it.
        previewLayout.addView(surfaceView, 0, layoutParams);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // The take button is off while loading, so a second capture cannot start. hideLoading
        // turns it back on, whatever updateCounts set before.
        takeButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        takeButton.setEnabled(true);
    }

    @Override
    public void showCapturedImage(Bitmap bitmap) {
        capturedView.setImageBitmap(bitmap);
        capturedView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearResults() {
        hideLoading();
        capturedView.setVisibility(View.GONE);
        resultView.setText("");
    }

    @Override
    public void showQuestions(List<SimpleQuestion> questions) {
        // Only the header reflects the questions, by their count. For example, 25 questions give
        // 拍照录入（共25题）, and a null list counts as 0.
        setHeaderTitle("拍照录入（共" + (questions == null ? 0 : questions.size()) + "题）");
    }

    @Override
    public void showError(String message) {
        showMessage(message);
    }

    @Override
    public void enableRetry() {
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateCounts(boolean invalidAnswerProtect, int answerCount, int blankCount, int invalidCount) {
        // For example, 20 answers, 3 blank and 1 invalid read 已识别20个答案，未填3个，无效1个.
        resultView.setText("已识别" + answerCount + "个答案，未填" + blankCount + "个，无效" + invalidCount + "个");
        // Once every answer sheet of the paper is in, no more are taken.
        takeButton.setEnabled(!invalidAnswerProtect);
        // The answer cart button appears with the first counts and stays visible; retry does not
        // hide it.
        answerCartButton.setVisibility(View.VISIBLE);
    }
}
