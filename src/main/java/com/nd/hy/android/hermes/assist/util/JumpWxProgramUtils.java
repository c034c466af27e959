package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.nd.hy.android.hermes.assist.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @desc 跳转到微信小程序.
 */
public class JumpWxProgramUtils {

    /**
     * 正式版
     */
    public final static int MINIPTOGRAM_TYPE_RELEASE = 0;
    /**
     * 测试版
     */
    public final static int MINIPROGRAM_TYPE_TEST = 1;
    /**
     * 体验版
     */
    public final static int MINIPROGRAM_TYPE_PREVIEW = 2;

    public static void startWx(Context context, String wxAppId, String path) {
        if (path.startsWith("wxminiprogram")) {
            path = parseUrl(path);
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.can_not_jump_to_wx_miniprogram, Toast.LENGTH_SHORT).show();
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINIPROGRAM_ID";  // 填小程序原始id
        Log.d(JumpWxProgramUtils.class.getSimpleName(), "path = " + path);
        req.path = path;
        req.miniprogramType = getType(path);// 可选打开 开发版，体验版和正式版
        try {
            // A false return and an exception from sendReq both show the same toast.
            if (!api.sendReq(req)) {
                Toast.makeText(context, R.string.can_not_jump_to_wx_miniprogram2, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.can_not_jump_to_wx_miniprogram2, Toast.LENGTH_SHORT).show();
        }
    }

    public static String parseUrl(String url) {
        String path = "";
        String[] split = url.split("://");
        if (split.length > 1) {
            path = split[1];
        }
        return path;
    }


    private static int getType(String path) {
        int type = MINIPTOGRAM_TYPE_RELEASE;
        if (path.isEmpty()) {
            return type;
        }
        // Only the exact endings type=2 (preview) and type=1 (test) change the type:
        // "pages/home?type=1" gives 1, and any other path gives release, 0.
        if (path.endsWith("type=2")) {
            type = MINIPROGRAM_TYPE_PREVIEW;
        } else if (path.endsWith("type=1")) {
            type = MINIPROGRAM_TYPE_TEST;
        }
        return type;
    }
}
