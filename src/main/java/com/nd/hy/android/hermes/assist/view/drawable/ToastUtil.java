/*
 * Shows one toast at a time. Each call cancels the previous toast, builds a new short toast from
 * the application context and, on Android 9 and later, restyles the default text layout before
 * showing it.
 */
package com.nd.hy.android.hermes.assist.view.drawable;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

/**
 * 吐司工具类
 *
 */
public class ToastUtil {
    private static Toast toast;
    /**
     * 默认显示时间<br>
     * see {@link android.widget.Toast#LENGTH_SHORT android.widget.Toast.LENGTH_SHORT}
     */
    private static final int DEFAULT_TOAST_DURATION = 0;

    /**
     * show short toast
     *
     * @param text
     */
    public static void show(final CharSequence text) {
        // -1 is the marker for keeping the system's default position.
        showWithGravity(text, -1);
    }

    /**
     * show LENGTH_SHORT toast
     *
     * @param resId
     */
    public static void showById(final int resId) {
        show(AppContextHolder.getString(resId));
    }

    public static void showWithGravity(final CharSequence text, final int gravity) {
        if (toast != null) {
            // Cancelling first keeps rapid calls from queueing toasts one after another.
            toast.cancel();
        }
        // Created with empty text and filled by setText below, so the default view can be restyled
        // first.
        toast = Toast.makeText(AppContextHolder.getContext(), "", DEFAULT_TOAST_DURATION);
        View view = toast.getView();
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        // The restyle runs only when the default view is a LinearLayout whose first child is a
        // TextView; any other view, including a null one, keeps the stock look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;
            View textView = linearLayout.getChildAt(0);
            if (textView instanceof TextView) {
                TextView tv = (TextView) textView;
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(AppContextHolder.getColor(R.color.white));
            }
            view.setBackgroundResource(R.drawable.custom_toast_frame);
        }
        toast.setText(text);
        toast.show();
    }

}
