/*
 * Handles messages WeChat sends into the app through the ShareSDK handler activity. A get-message
 * request relaunches the app's own launch activity. A show-message request toasts the extension
 * info, but only when the message carries an app-extend object.
 */
package com.nd.up91;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信例程
 */
public class BaseWXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(final WXMediaMessage msg) {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    @Override
    public void onShowMessageFromWXReq(final WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            Toast.makeText(this, ((WXAppExtendObject) msg.mediaObject).extInfo,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
