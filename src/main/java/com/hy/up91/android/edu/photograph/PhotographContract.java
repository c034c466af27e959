package com.hy.up91.android.edu.photograph;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.up91.android.exercise.service.model.question.SimpleQuestion;

import java.util.List;

/** The photograph entering of a paper's answers: the screen and what it asks of its presenter. */
public interface PhotographContract {

    interface PhotographView {
        void setPresenter(PhotographActions presenter);

        /** Shows the camera's preview, laid out with these parameters. */
        void addPreview(FrameLayout.LayoutParams layoutParams, Camera camera);

        void showLoading();

        void hideLoading();

        void showCapturedImage(Bitmap bitmap);

        /** Clears what the last recognition showed. */
        void clearResults();

        void showQuestions(List<SimpleQuestion> questions);

        void showError(String message);

        void enableRetry();

        /** The tallies of the recognised answers; protect is set once every answer sheet of the paper is in. */
        void updateCounts(boolean invalidAnswerProtect, int answerCount, int blankCount, int invalidCount);
    }

    interface PhotographActions {
        void takePicture();

        void processImages(String[] fileNames);

        void stop();

        void reset();

        void openAnswerCart(Activity activity);
    }
}
