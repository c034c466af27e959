// Stand-in for ShareSDK's WeChat handler (cn.sharesdk.wechat.utils), which no registry serves.
// WeChat never calls this device here, so the screen has no message to pass on and closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asks the app for a message to send. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message that the app sent. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
