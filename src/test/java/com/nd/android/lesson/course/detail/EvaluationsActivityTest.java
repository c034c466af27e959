/*
 * Checks EvaluationsActivity, started with COURSE_ID 5 as a long extra. It registers the score
 * summary and two evaluations, then polls until the list holds three items: the summary at
 * position 0 and one row per evaluation after it. The list is then laid out at 1080x1920 so that
 * view holders exist for the positions it asserts on.
 */
package com.nd.android.lesson.course.detail;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A course's evaluations, opened as the course detail opens them: the score summary, then each evaluation. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationsActivityTest {

    /**
     * One response table for the class's only test.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void showsSummaryThenEvaluations() throws Exception {
        // Gives the summary row 4.5分 from avg_evaluate_score and 共2条评价 from evaluate_count.
        STAND_IN.put("GET", "/v1/courses/5/totalevaluate", "{\"avg_evaluate_score\":4.5,\"evaluate_count\":2}");
        STAND_IN.put("GET", "/v1/courses/5/evaluates", "{\"count\":2,\"items\":["
                + "{\"id\":1,\"nick_name\":\"小李\",\"score\":5,\"content\":\"讲得清楚\",\"create_time\":\"2024-03-01T10:00:00.000+0800\"},"
                + "{\"id\":2,\"nick_name\":\"小王\",\"score\":4,\"content\":\"例题多\",\"create_time\":\"2024-03-02T10:00:00.000+0800\"}]}");
        // COURSE_ID is put as a long, the type the course detail page passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluationsActivity.class).putExtra("COURSE_ID", 5L);
        EvaluationsActivity activity = Robolectric.buildActivity(EvaluationsActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Polls for up to 50 × 100 ms = 5 s, running the main looper each time so that posted
        // results reach the adapter.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // Without an exact measure and layout no view holders are created, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View summary = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("4.5分", ((TextView) summary.findViewById(R.id.tv_total_score)).getText().toString());
        assertEquals("共2条评价", ((TextView) summary.findViewById(R.id.tv_replay_count)).getText().toString());
        // Position 1 is the first evaluation, because the summary takes position 0.
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("小李", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("讲得清楚", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
    }
}
