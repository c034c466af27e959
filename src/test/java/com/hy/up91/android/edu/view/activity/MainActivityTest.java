package com.hy.up91.android.edu.view.activity;

import com.up591.android.SignedInStudent;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.view.fragment.PaperFragment;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The races and papers screen, opened for papers, lists the course's papers from the app's API. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class MainActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void listsThePapers() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("GET", "/courses/5/papers", "{\"Code\":0,\"Data\":{\"TotalCount\":2,\"Items\":["
                + "{\"PaperId\":11,\"Title\":\"Mock paper 2019\",\"JoinCount\":30},"
                + "{\"PaperId\":12,\"Title\":\"Mock paper 2020\",\"JoinCount\":8}],"
                + "\"UserStatus\":[{\"PaperId\":11,\"Status\":2},{\"PaperId\":12,\"Status\":0}],"
                + "\"UserScores\":[{\"PaperId\":11,\"Score\":86.5}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DISPLAY_TYPE", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof PaperFragment);
        RecyclerView list = activity.findViewById(R.id.orv_paper_list);
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        TextView score = list.getChildAt(0).findViewById(R.id.tv_paper_score);
        assertEquals("Mock paper 2019", ((TextView) list.getChildAt(0).findViewById(R.id.tv_paper_title)).getText().toString());
        assertEquals("86.5", score.getText().toString());
    }
}
