/*
 * Calls WXEntryActivity's two WeChat request callbacks directly on a created activity, with
 * ShadowMobclickAgent installed as a shadow. A message from WeChat must start the package's launch
 * activity. A shown message must toast the extInfo of its WXAppExtendObject, and toast nothing
 * when it carries no media object.
 */
package com.nd.up91;

import android.content.Intent;

import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.nd.up91.p17.wxapi.WXEntryActivity;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A flavour's WeChat entry: a message from WeChat brings the app forward; a shown app message is toasted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class WXEntryActivityTest {

    @Test
    public void relaysWeChatMessages() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();

        activity.onGetMessageFromWXReq(new WXMediaMessage());
        Intent launched = shadowOf(activity).getNextStartedActivity();
        // Only the components are compared, so flags or extras on the started intent may differ
        // from the launch intent.
        assertEquals(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent(),
                launched.getComponent());

        activity.onShowMessageFromWXReq(new WXMediaMessage());
        // A bare WXMediaMessage has no media object, so no toast is shown for it.
        assertNull(ShadowToast.getLatestToast());
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "open course 5";
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = ext;
        activity.onShowMessageFromWXReq(message);
        assertEquals("open course 5", ShadowToast.getTextOfLatestToast());
    }
}
