/*
 * Builds a CoursePayInfo by hand for course 5, with one price strategy and one chapter, and opens
 * CourseBuyActivity with it as the COURSE_PAY_INFO extra. It first checks the price to pay.
 * Confirming shows PayDialogFragment, and the dialog's own confirm places the order using the POST
 * /v1/orders response. The test then waits for the PAY_NO_SUCESS_DIALOG child fragment and expects
 * the screen to stay open with result code 0. The controller is kept in a field so that @After
 * destroys the screen after every run.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.up591.android.StandIn;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a course, opened as the video screens open it: the whole course is checked, the pay dialog
 * places the order, and the payment (a stand-in service) ends unpaid, so the failure prompt shows
 * and nothing is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseBuyActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Assigned in the test by the same expression that builds the activity, so that closeTheScreen
     * can destroy it.
     */
    private ActivityController<CourseBuyActivity> screen;

    @After
    public void closeTheScreen() {
        screen.destroy(); // a live pay dialog would query its order on a later class's WeChat pay result
    }

    @Test
    public void orderIsPlacedButPaymentEndsUnpaid() throws Exception {
        STAND_IN.put("POST", "/v1/orders", "{\"order_id\":\"O-1001\",\"status\":0}");
        STAND_IN.put("GET", "/v1/accounts/balance", "0");
        CoursePayInfo payInfo = new CoursePayInfo();
        payInfo.setCourseId(5);
        payInfo.setType(6);
        payInfo.setCourseTitle("会计基础精讲");
        // Prices are in hundredths: a sale_price of 6800 is the ¥ 68 asserted below.
        payInfo.setPriceStrategy(ObjectMapperUtils.getMapperInstance().readValue(
                "{\"sale_type\":1,\"sale_price\":6800,\"original_price\":9800,\"min_price\":6800,\"max_price\":6800}", PriceStrategy.class));
        List<Chapter> chapters = new ArrayList<>();
        chapters.add(new Chapter(101, 0, 0, "第一章 总论", 1, 0, 3000, false));
        payInfo.setChapters(chapters);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseBuyActivity.class).putExtra("COURSE_PAY_INFO", payInfo);
        CourseBuyActivity activity = (screen = Robolectric.buildActivity(CourseBuyActivity.class, intent).setup()).get();

        assertEquals("¥ 68", ((TextView) activity.findViewById(R.id.tv_need_to_pay_price)).getText().toString());
        activity.findViewById(R.id.btn_ensure).performClick();
        // The dialog appears asynchronously, so the test polls for its tag instead of looking it
        // up right after the click.
        CourseSelectActivityTest.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PayDialogFragment") != null);
        Fragment pay = activity.getSupportFragmentManager().findFragmentByTag("PayDialogFragment");
        assertNotNull(pay);
        // This btn_ensure is the dialog's own button, found through the fragment's view rather
        // than the screen's button with the same id.
        pay.getView().findViewById(R.id.btn_ensure).performClick();

        CourseSelectActivityTest.waitFor(() -> pay.getChildFragmentManager().findFragmentByTag("PAY_NO_SUCESS_DIALOG") != null);
        assertNotNull(pay.getChildFragmentManager().findFragmentByTag("PAY_NO_SUCESS_DIALOG"));
        assertFalse(activity.isFinishing());
        // A result code of 0 is Activity.RESULT_CANCELED, so no paid result is handed back to the
        // caller.
        assertEquals(0, shadowOf(activity).getResultCode());
    }
}
