/*
 * Fetches special 17's courses through CourseListApi, whose result combines the course list reply
 * with the join-status reply. The test blocks on the returned observable for a single list. Each
 * course's getStatu must follow from its JoinStatus and price.
 */
package com.hy.up91.android.edu.service.impl;

import com.up591.android.SignedInStudent;

import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivityTest;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** A special's courses get the user's state from their join status: joined, free, expired or not bought. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class CourseListApiTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void joinStatusGivesEachCourseItsState() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("GET", "/specials/17", "{\"Code\":0,\"Data\":{\"Courses\":["
                + "{\"Id\":1,\"Title\":\"Joined\",\"DisPrice\":30},{\"Id\":2,\"Title\":\"Free\",\"DisPrice\":0},"
                + "{\"Id\":3,\"Title\":\"Expired\",\"DisPrice\":30},{\"Id\":4,\"Title\":\"Not bought\",\"DisPrice\":30}]}}");
        STAND_IN.put("POST", "/courses/joinstatus", "{\"Code\":0,\"Data\":["
                + "{\"CourseId\":1,\"JoinStatus\":6},{\"CourseId\":2,\"JoinStatus\":3},"
                + "{\"CourseId\":3,\"JoinStatus\":9},{\"CourseId\":4,\"JoinStatus\":3}]}");

        // toBlocking().single() waits for exactly one emitted list and completion. No emission or
        // more than one throws.
        List<Course> courses = new CourseListApi().fetchCourses(17).toBlocking().single();

        assertEquals(4, courses.size());
        // From the data, JoinStatus 6 gives 4 and JoinStatus 3 with DisPrice 0 gives 1. JoinStatus
        // 9 gives 3, and JoinStatus 3 with DisPrice 30 gives 2. The price alone therefore
        // separates courses 2 and 4.
        assertEquals(4, courses.get(0).getStatu());
        assertEquals(1, courses.get(1).getStatu());
        assertEquals(3, courses.get(2).getStatu());
        assertEquals(2, courses.get(3).getStatu());
    }
}
