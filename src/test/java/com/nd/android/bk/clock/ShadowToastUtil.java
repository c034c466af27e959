package com.nd.android.bk.clock;

import android.widget.Toast;

import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ToastUtil makes its toast with null text and sets the text afterwards, which Robolectric's toast
 * shadow does not take; this shows the same text as a plain toast.
 */
@Implements(ToastUtil.class)
public class ShadowToastUtil {

    @Implementation
    protected static void showWithGravity(CharSequence text, int gravity) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
