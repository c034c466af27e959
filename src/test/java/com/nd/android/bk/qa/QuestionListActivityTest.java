package com.nd.android.bk.qa;

import com.up591.android.SignedInStudent;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.bk.qa.view.list.QuestionListActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A course's question list opens from its intent and shows the questions the Q&A service holds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class QuestionListActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();


    @Test
    public void showsTheCourseQuestions() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("GET", "/v1/courses/5/evaluates", "{\"count\":2,\"items\":["
                + "{\"evaluate_id\":7,\"title\":\"Why?\",\"has_explain\":true,\"explain_content\":\"<p>Because</p>\",\"reply_user_name\":\"Wang\"},"
                + "{\"evaluate_id\":8,\"title\":\"How?\",\"has_explain\":false}]}");
        STAND_IN.put("GET", "/v1/courses/5/evaluates/statistics", "{\"total_question_num\":2,\"replyed_question_num\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class)
                .putExtra("COURSE_ID", 5).putExtra("NEED_SHOW_STATISTICS", true);

        QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rl_question_list);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(2, list.getAdapter().getItemCount());
        TextView statistics = activity.findViewById(R.id.tv_question_count_statistics);
        assertEquals(activity.getString(R.string.bk_question_statistics, "1", "2"), statistics.getText().toString());
    }
}
