/*
 * Sets a course id and a chat-info object on the AssistSession singleton and opens the chat
 * through CounselChatUtils. It then reads the values passed on to the chat library back from that
 * library's classes. A second test calls toCounselChat with no setup and reads the latest toast
 * through ShadowToast.
 */
package com.nd.hy.android.hermes.assist.util;

import android.app.Application;

import com.nd.hy.android.hermes.assist.AssistSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.xiaoneng.uiapi.f;
import cn.xiaoneng.user.c;
import cn.xiaoneng.user.k;

import static org.junit.Assert.assertEquals;

/** The counsel chat: the chat opens about the page and course the user comes from; without a fit WeChat the user is told. */
@RunWith(RobolectricTestRunner.class)
public class CounselChatUtilsTest {

    @Test
    public void chatOpensWithThePageTitleAndTheCurrentCourse() {
        Application app = RuntimeEnvironment.getApplication();
        // The long course id 42 is expected to come back as the string "42".
        AssistSession.getInstance().setCourseId(42L);
        k page = new k();
        page.a = "课程详情页";
        AssistSession.getInstance().setChatInfo(page);

        CounselChatUtils.toXNCounselChat(app);

        c request = f.b().lastRequest;
        assertEquals("课程详情页", request.d);
        assertEquals("42", request.a.d);
        // The object handed on must equal the chat-info object set on the session.
        assertEquals(page, f.a().last);
    }

    @Test
    public void withoutAFitWeChatTheUserIsTold() {
        Application app = RuntimeEnvironment.getApplication();
        CounselChatUtils.toCounselChat(app);
        // The toast must carry the app's not-supported resource text.
        assertEquals(app.getString(com.nd.hy.android.hermes.assist.R.string.open_wx_not_support), ShadowToast.getTextOfLatestToast());
    }
}
