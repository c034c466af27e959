/*
 * Base activity for common components that sets theme, font style and status bar color before the
 * skin base class runs onCreate, then resizes the toolbar divider. It also changes back-key
 * handling: once ndDispatchKeyEvent has been used, back presses no longer take the default action
 * and onKeyUp reports the back key as unconsumed.
 */
package com.nd.sdp.android.common.res;

import android.os.Bundle;
import androidx.annotation.ColorRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.skin.base.BaseAppCompatActivity;
import com.nd.android.skin.manager.SkinManager;
import com.nd.sdp.android.common.res.util.StatusBarUtil;
import com.nd.smartcan.commons.util.logger.Logger;
import com.tumblr.remember.Remember;

/**
 * 此类为通用组件基础Activity
 */
public class CommonBaseCompatActivity extends BaseAppCompatActivity {

    /**
     * Set by ndDispatchKeyEvent and cleared only in onDestroy; while true, onBackPressed skips the
     * default behavior.
     */
    private boolean isRunContainer = false;
    /**
     * Set by onBackPressed, then read and cleared in onKeyUp for the same back key.
     */
    private boolean isReplaceDefault = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化偏好存储
        Remember.init(this.getApplicationContext(), this.getApplicationContext().getPackageName());

        // Preferences must be ready by now because applyThemeStyle reads the stored font size
        // through FontStyle.
        initTheme();
        //根据主题设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, getStatusBarColorResId());
        super.onCreate(savedInstanceState);

    }

    /**
     * 应用字体样式等非颜色主题的样式
     */
    @Override
    protected void applyThemeStyle() {
        super.applyThemeStyle();
        // Passing true makes the font style's attributes override same-named ones in the base
        // theme.
        getTheme().applyStyle(FontStyle.getFontStyle(), true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Any failure, such as a missing skin dimension, is swallowed so activity creation still
        // completes.
        try {
            View divider = findViewById(R.id.toolbar_divider);
            if (divider != null) {
                ViewGroup.LayoutParams lp = divider.getLayoutParams();
                int dividerHeight = SkinManager.getInstance().getResourceManager().getDimensionPixelSize(R.dimen.common_toolbar_divider_height);
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
                }
                lp.height = dividerHeight;
            }
        } catch (Exception e) {
            // 分隔线高度调整失败时忽略
        }
    }

    /**
     * 在super.onCreate前调用，指定此activity的主题
     */
    protected void initTheme(){
        setTheme(R.style.CommonBase_Theme);
    }

    /**
     * 状态栏颜色的资源id，默认返回0
     */
    @ColorRes
    protected int getStatusBarColorResId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        isRunContainer = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In container mode the default back action is skipped and only the flag is set for
        // onKeyUp.
        if(isRunContainer){
            isReplaceDefault  = true;
        }else{
            isReplaceDefault = false;
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consume = false;
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            // super.onKeyUp runs before the flag is checked because onBackPressed, which sets the
            // flag, may be reached during that call.
            consume = super.onKeyUp(keyCode, event);
            if(isReplaceDefault){
                isReplaceDefault = false;
                // Returning false marks the back key as unconsumed, so whoever called
                // ndDispatchKeyEvent can handle it.
                consume = false;
                Logger.w("CommonBaseCompatActivity","该换肤基类向框架抛出事件!");
            }else{
                isReplaceDefault = false;
            }
        }else{
            consume = super.onKeyUp(keyCode, event);
        }
        return consume;
    }

    /**
     * Entry point for a hosting container: it switches the activity into container mode until
     * destruction, then dispatches the event normally.
     */
    public boolean ndDispatchKeyEvent(KeyEvent event){
        isRunContainer = true;
        return dispatchKeyEvent(event);
    }
}
