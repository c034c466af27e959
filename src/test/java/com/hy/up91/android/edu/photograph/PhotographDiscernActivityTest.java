/*
 * Two scenarios of PhotographDiscernActivity. The first builds the screen from a Paper parsed from
 * JSON and checks that the preview frame holds a SurfaceView. It also checks that the title
 * reports the two questions returned for /v1/courses/12/simplequestions. The second registers
 * replies for the whole recognition path (question list, answer-sheet session, picture upload, OCR
 * upload and OCR result) and writes a small JPEG to the cache directory. It then hands that file's
 * path to the activity's private presenter and waits for the result text. Each test ends the
 * controller through pause, stop and destroy.
 */
package com.hy.up91.android.edu.photograph;

import android.content.Intent;
import android.hardware.Camera;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.up591.android.R;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;
import com.up91.android.exercise.service.model.paper.Paper;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photograph screen shows the front camera's preview and the paper's questions from the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class PhotographDiscernActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Camera id 0 is registered as front-facing before every test, so the screen finds a front
     * camera to preview.
     */
    @Before
    public void addFrontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    @Test
    public void previewsTheFrontCameraAndLoadsTheQuestions() throws Exception {
        STAND_IN.put("POST", "/v1/courses/12/simplequestions",
                "{\"Code\":0,\"Data\":[{\"Id\":1},{\"Id\":2}]}");
        // The Paper is parsed from JSON so its fields are filled as a backend payload fills them.
        // QuestionIds lists the same two ids the simplequestions reply returns.
        Paper paper = new ObjectMapper().readValue("{\"PaperId\":5,\"CourseId\":12,\"QuestionIds\":[1,2]}", Paper.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotographDiscernActivity.class)
                .putExtra("SCAN_PAPER", paper).putExtra("COURSE_ID", "12");

        ActivityController<PhotographDiscernActivity> controller = Robolectric.buildActivity(PhotographDiscernActivity.class, intent).setup();
        FrameLayout preview = controller.get().findViewById(R.id.fl_preview);
        assertTrue(preview.getChildAt(0) instanceof SurfaceView);
        // Questions load off the main thread. The loop idles the looper every 25 ms, up to 200
        // times (about five seconds), until the title contains "2".
        for (int i = 0; i < 200 && !String.valueOf(controller.get().getTitle()).contains("2"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("拍照录入（共2题）", String.valueOf(controller.get().getTitle()));
        controller.pause().stop().destroy();
    }

    @Test
    public void aRecognisedSheetIsCountedAndItsInvalidAnswersBlanked() throws Exception {
        // Binds the base URL argument so the upload request can reach the path /v0.1/upload that
        // is registered below.
        GlobalHttpConfig.bindArgument("ContentBaseUrl", "http://cs.example/v0.1/");
        // Both questions are type 10, each with one sub-question of options a to d. The OCR result
        // answers B for question 1 and Z for question 2. The expected text therefore counts 2
        // recognised answers, 0 blank and 1 invalid. The session reply is a fresh random UUID on
        // every run.
        STAND_IN.put("POST", "/v1/courses/12/simplequestions", "{\"Code\":0,\"Data\":["
                + "{\"Id\":1,\"BaseQuestionType\":10,\"SubQuestions\":[{\"BaseQuestionType\":10,\"Options\":[\"a\",\"b\",\"c\",\"d\"]}]},"
                + "{\"Id\":2,\"BaseQuestionType\":10,\"SubQuestions\":[{\"BaseQuestionType\":10,\"Options\":[\"a\",\"b\",\"c\",\"d\"]}]}]}")
                .put("GET", "/v1/answersheet/session", "{\"value\":\"" + UUID.randomUUID() + "\"}")
                .put("POST", "/v0.1/upload", "{\"path\":\"/uploadlog/useranswersheets/100/sheet.jpg\"}")
                .put("POST", "/v1/useranswers/actions/uploadpaperanswerpic", "{\"session_id\":\"ocr1\"}")
                .put("GET", "/v1/useranswers/actions/paper_ocr_result", "{\"status\":1,\"results\":["
                        + "{\"questionId\":1,\"answer\":[\"B\"]},{\"questionId\":2,\"answer\":[\"Z\"]}]}");
        // Sets a signed-in user state before the screen is built and recognition starts.
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // AnswerSheetCn is 1, matching the single picture processed below. The final assertion
        // relies on that one picture completing the paper's sheets.
        Paper paper = new ObjectMapper().readValue("{\"PaperId\":5,\"CourseId\":12,\"QuestionIds\":[1,2],\"AnswerSheetCn\":1}", Paper.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotographDiscernActivity.class)
                .putExtra("SCAN_PAPER", paper).putExtra("COURSE_ID", "12");
        ActivityController<PhotographDiscernActivity> controller = Robolectric.buildActivity(PhotographDiscernActivity.class, intent).setup();
        File sheet = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sheet.jpg");
        try (FileOutputStream out = new FileOutputStream(sheet)) {
            // A blank 60 by 80 JPEG is enough, since the recognised answers come from the
            // paper_ocr_result reply.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // presenter is a private field of the activity. It is read by reflection so an image path
        // can be fed in directly instead of taking a picture.
        PhotographContract.PhotographActions presenter = ReflectionHelpers.getField(controller.get(), "presenter");
        presenter.processImages(new String[]{sheet.getPath()});
        TextView result = controller.get().findViewById(R.id.tv_result);
        // Up to 300 rounds of 25 ms, about 7.5 seconds, for the chained requests to finish and
        // fill the result text.
        for (int i = 0; i < 300 && result.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals("已识别2个答案，未填0个，无效1个", result.getText().toString());
        // Every answer sheet of the paper is in: no more pictures are taken.
        assertFalse(controller.get().findViewById(R.id.btn_take_picture).isEnabled());
        controller.pause().stop().destroy();
    }
}
