/*
 * Compat activity base that reports creation and destruction to ActivityLifecycleTracker. It also
 * offers a helper that sets menu icons from the current skin.
 */
package com.nd.commonResource.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.sdp.android.common.res.util.SkinResources;
import com.nd.smartcan.commons.util.logger.Logger;

import utils.ActivityLifecycleTracker;

public class SocialBaseCompatActivity extends CommonBaseCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLifecycleTracker.onActivityCreated(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityLifecycleTracker.onActivityDestroyed(this);
    }

    /**
     * 优先使用皮肤中的图标，取不到时回退到资源 id
     */
    public static void applyMenuIcon(MenuItem item, int resId) {
        Drawable drawable = SkinResources.getDrawable(resId);
        // A null skin drawable is logged and the plain resource id is used instead, so the item
        // still gets an icon.
        if (drawable != null) {
            item.setIcon(drawable);
        } else {
            Logger.w("SocialBaseCompatActivity", "setMenuIconFromSkin drawable is empty resId:" + resId);
            item.setIcon(resId);
        }
    }
}
