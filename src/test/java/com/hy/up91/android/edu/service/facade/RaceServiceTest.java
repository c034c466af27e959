/*
 * Calls RaceService.fetchFinishRaces for courses 5 and 6 with the same remaining arguments. It
 * checks the returned total and the FinishRace rows stored under uid "100", dataType "finish" and
 * the course id. The second case shows that a reply with null Data gives a total of 0.
 */
package com.hy.up91.android.edu.service.facade;

import com.up591.android.SignedInStudent;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivityTest;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.StandIn;
import com.up91.android.exercise.service.model.race.FinishRace;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Finished races are fetched page by page and kept per user, course and list; the total count is returned. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class RaceServiceTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void keepsTheFirstPageOfFinishedRaces() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("GET", "/courses/5/races/finished", "{\"Code\":0,\"Data\":{\"TotalCount\":12,\"Items\":["
                + "{\"RaceId\":1,\"Title\":\"Monday race\"},{\"RaceId\":2,\"Title\":\"Tuesday race\"}]}}");

        // The expected total, 12, comes from TotalCount, not from the two items actually returned.
        Integer total = RaceService.fetchFinishRaces(5, "time", "all", 0, 10, false, false);

        assertEquals(Integer.valueOf(12), total);
        // Both returned items must be stored under uid "100", dataType "finish" and course "5", so
        // exactly two rows match.
        assertEquals(2, new Select().from(FinishRace.class)
                .where("uid = ? and dataType = ? and courseId = ?", "100", "finish", "5").execute().size());
    }

    @Test
    public void countsNoFinishedRacesWhenTheServerSendsNoData() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("GET", "/courses/6/races/finished", "{\"Code\":0,\"Data\":null}");

        // Null Data must map to 0, not to null or an exception.
        assertEquals(Integer.valueOf(0), RaceService.fetchFinishRaces(6, "time", "all", 0, 10, false, false));
    }
}
