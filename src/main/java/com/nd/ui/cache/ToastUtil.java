/*
 * Shows short messages through a single shared Toast, created lazily from AppFactory's application
 * context. Each call sets the text, duration and gravity on that same Toast and then shows it.
 * Nothing is shown when the application context is null or the text is empty.
 */
package com.nd.ui.cache;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.nd.smartcan.appfactory.AppFactory;

/**
 * 描述：Toast提示
 */
public class ToastUtil {
    /**
     * Created on the first successful getToast call and reused for every later message.
     */
    private static Toast toast;

    private static Toast getToast () {
        if (toast != null) {
            return toast;
        } else if (null != AppFactory.instance().getApplicationContext()){
            toast = Toast.makeText(AppFactory.instance().getApplicationContext(), "", Toast.LENGTH_SHORT);
            return toast;
        }
        return null;
    }

	 /**
	 * 显示信息
	 * @param resId 消息字符串资源ID
	 */
    public static void showToast(int resId) {
        // Defaults: short duration, bottom of the screen, raised by 10 dp.
        showResToast(resId, Toast.LENGTH_SHORT, Gravity.BOTTOM, 10);
    }

    /**
     * 显示信息
     * 
     * @param resId 消息字符串资源ID
     * @param dp 加上x个dp
     */
    public static void showResToast(int resId, int duration, int gravity, int dp) {
        if (null != AppFactory.instance().getApplicationContext()) {
            String info = AppFactory.instance().getApplicationContext().getString(resId);
            showText(info, duration, gravity, dp);
        }
    }


    /**
     * @param duration 显示时长
     * @param dp 加上x个dp
     */
    public static void showText(CharSequence text, int duration, int gravity, int dp) {
        if (text == null || text.length() <= 0) {
            return;
        }
        Toast toast = getToast();
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(duration);
            // Gravity is always combined with CENTER_HORIZONTAL, and the vertical offset is
            // converted to pixels; for example, 10 dp at density 2.0 gives 20 px.
            if (dp != 0) {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | gravity,0 , dpToPx(AppFactory.instance().getApplicationContext(), dp));
            } else {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | gravity,0 , 0);
            }

            toast.show();
        }
    }

    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 3 dp at density 1.5 is 4.5,
        // which becomes 5.
        return (int) (dp * density + 0.5f);
    }

}
