/*
 * Drives the assistant screen through its launcher. A plain host activity calls
 * AddAssistantActivity.Launcher.launch with an AssisttantVo. The intent it started is then used to
 * build the real screen. After the main looper drains, the test reads the nickname view, the
 * header view and the system clipboard.
 */
package com.hy.up91.android.edu.assistant;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hy.up91.android.edu.view.activity.AddAssistantActivity;
import com.nd.hy.android.hermes.assist.model.AssisttantVo;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The assistant screen shows the course assistant and puts the WeChat number on the clipboard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class AddAssistantActivityTest {

    @Test
    public void showsTheAssistantAndCopiesTheWeChatNumber() {
        AssisttantVo vo = new AssisttantVo();
        vo.setNickName("Teacher Li");
        vo.setWxId("li_wx");
        vo.setDescription("Add me on WeChat");
        Context app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Launch only records the intent on the host's shadow. Nothing runs until the next lines
        // rebuild an activity from that intent.
        AddAssistantActivity.Launcher.launch(host, vo);

        Intent started = shadowOf(host).getNextStartedActivity();
        AddAssistantActivity activity = Robolectric.buildActivity(AddAssistantActivity.class, started).setup().get();
        // Drains posted main-thread work before any view or the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Teacher Li", ((TextView) activity.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals(activity.getString(R.string.add_special_teacher),
                ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Item 0 of the primary clip must carry exactly the wxId. If nothing was copied,
        // getPrimaryClip gives null, and the test then fails with an exception rather than an
        // assertion.
        assertEquals("li_wx", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
