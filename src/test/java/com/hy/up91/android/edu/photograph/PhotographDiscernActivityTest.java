package com.hy.up91.android.edu.photograph;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.StandIn;
import com.up91.android.exercise.service.model.paper.Paper;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photograph screen shows the front camera's preview and the paper's questions from the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class PhotographDiscernActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void previewsTheFrontCameraAndLoadsTheQuestions() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        STAND_IN.put("POST", "/v1/courses/12/simplequestions",
                "{\"Code\":0,\"Data\":[{\"QuestionId\":1},{\"QuestionId\":2}]}");
        Paper paper = new ObjectMapper().readValue("{\"PaperId\":5,\"CourseId\":12,\"QuestionIds\":[1,2]}", Paper.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotographDiscernActivity.class)
                .putExtra("SCAN_PAPER", paper).putExtra("COURSE_ID", "12");

        ActivityController<PhotographDiscernActivity> controller = Robolectric.buildActivity(PhotographDiscernActivity.class, intent).setup();
        FrameLayout preview = controller.get().findViewById(R.id.fl_preview);
        assertTrue(preview.getChildAt(0) instanceof SurfaceView);
        for (int i = 0; i < 200 && !String.valueOf(controller.get().getTitle()).contains("2"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("拍照录入（共2题）", String.valueOf(controller.get().getTitle()));
        controller.pause().stop().destroy();
    }
}
