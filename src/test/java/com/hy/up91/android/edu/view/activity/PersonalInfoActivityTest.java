package com.hy.up91.android.edu.view.activity;

import com.up591.android.SignedInStudent;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nd.android.lesson.course.info.PersonalInfoProvider;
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
import static org.robolectric.Shadows.shadowOf;

/** The profile screen loads the user's profile from the app's API, shows it and keeps it on leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class PersonalInfoActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();


    @Test
    public void showsAndKeepsTheProfile() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("GET", "/users/personalinfo", "{\"Code\":0,\"Data\":{\"user_name\":\"stu100\",\"nick_name\":\"Nick\","
                + "\"real_name\":\"\",\"qq\":\"12345\",\"sex\":2,\"exam_type\":\"北京\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class);
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
        TextView nickName = activity.findViewById(R.id.tv_nick_name);
        for (int i = 0; i < 200 && !"Nick".contentEquals(nickName.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("Nick", nickName.getText().toString());
        assertEquals(activity.getString(R.string.female), ((TextView) activity.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("12345", ((TextView) activity.findViewById(R.id.tv_qq)).getText().toString());

        activity.findViewById(R.id.ib_left).performClick();
        assertEquals("Nick", PersonalInfoProvider.get().getNickName());
        assertEquals(2, PersonalInfoProvider.get().getSex());
    }
}
