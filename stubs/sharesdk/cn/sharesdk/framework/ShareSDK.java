// Stand-in for the ShareSDK library (cn.sharesdk), which no registry serves.
package cn.sharesdk.framework;

import android.content.Context;

/** Gives the platforms to share to, by name. */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
