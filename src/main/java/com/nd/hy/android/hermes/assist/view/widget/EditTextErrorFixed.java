/*
 * An EditText that consumes the Delete key before the IME when the field is empty. On API 16 and
 * 17 only, it also pushes the error icon into TextView's internal Editor by reflection whenever
 * setError is given a message or focus changes. The icon from the last setError call is remembered
 * so focus changes can apply it again. The class also holds state for a background thread that
 * cycles the frames of animated emoji drawables and posts redraws.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.nd.hy.android.hermes.assist.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 处理 EditText 在 Android 4.1/4.2 error 状态图标显示无效的问题
 */
public class EditTextErrorFixed extends AppCompatEditText {

    /**
     * Read by the animation thread as frameDrawables.get(i % 20), so it needs an entry for every
     * such index reached while frameCount is positive.
     */
    private List<AnimationDrawable> frameDrawables;

    public EditTextErrorFixed(Context context) {
        super(context);
    }

    public EditTextErrorFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextErrorFixed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Returning true consumes KEYCODE_DEL on an empty field so nothing else handles it; other
        // keys, and Delete with text present, go to the superclass.
        if (TextUtils.isEmpty(getText().toString()) && keyCode == KeyEvent.KEYCODE_DEL) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    // --------------------------- 以下是处理 error 图标显示方案 ---------------------------------
    private Drawable errorIcon = null;

    @Override
    public void setError(CharSequence error, Drawable icon) {
        super.setError(error, icon);
        // Stored even when error is null, so later focus changes still re-apply this icon.
        errorIcon = icon;
        if (error != null) applyErrorIcon(icon);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Runs after every focus change; a null stored icon makes applyErrorIcon return at once.
        applyErrorIcon(errorIcon);
    }

    private void applyErrorIcon(Drawable icon) {
        if (icon == null) return;

        // Only API 16 (JELLY_BEAN) and 17 (JELLY_BEAN_MR1) go on; on every other level,
        // super.setError is all that happens.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        // Reads TextView's private mEditor field and calls Editor.setErrorIcon on it; any
        // reflection failure, such as a missing field or method, is swallowed and the icon simply
        // is not set.
        try {
            final String mEditor = "mEditor";
            Class<?> textViewClass = Class.forName("android.widget.TextView");
            Field mEditorField = textViewClass.getDeclaredField(mEditor);
            mEditorField.setAccessible(true);
            Class<?> editorClass = Class.forName("android.widget.Editor");
            Method setErrorIconMethod = editorClass.getDeclaredMethod("setErrorIcon", Drawable.class);
            setErrorIconMethod.setAccessible(true);
            setErrorIconMethod.invoke(mEditorField.get(this), icon);
        } catch (Exception ignored) {
        }
    }

    /***************************************************************************
     * 以下添加编辑框中表情的处理
     **************************************************************************/

    private boolean animating = true;
    /**
     * Holds the current frame of each animated slot, indexed by i, so frameCount must not exceed
     * its length.
     */
    private byte[] frameIndexes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int frameCount = 0;
    /**
     * Twenty resources, which matches the i % 20 mapping of slots to drawables in the animation
     * loop.
     */
    private int[] smileResIds = new int[]{R.drawable.smile1, R.drawable.smile2, R.drawable.smile3,
            R.drawable.smile4, R.drawable.smile5, R.drawable.smile6, R.drawable.smile7,
            R.drawable.smile8, R.drawable.smile9, R.drawable.smile10, R.drawable.smile11,
            R.drawable.smile12, R.drawable.smile13, R.drawable.smile14, R.drawable.smile15,
            R.drawable.smile16, R.drawable.smile17, R.drawable.smile18, R.drawable.smile19,
            R.drawable.smile20};
    /**
     * Loops while animating is true. On each pass, every active slot shows its current frame,
     * requests a redraw with postInvalidate (callable off the UI thread), and steps to the next
     * frame.
     */
    Thread animationThread = new Thread() {
        @Override
        public void run() {
            while (animating) {
                if (frameCount > 0) {
                    for (int i = 0; i < frameCount; i++) {
                        frameDrawables.get(i % 20).selectDrawable(
                                frameIndexes[i]);
                        postInvalidate();
                        frameIndexes[i]++;
                        // The frame index wraps at the drawable's frame count: with 3 frames it
                        // goes 0, 1, 2, 0.
                        if (frameIndexes[i] == frameDrawables.get(i % 20).getNumberOfFrames()) {
                            frameIndexes[i] = 0;
                        }
                    }
                    // The 300 ms pause sits inside the frameCount check, so while frameCount is 0
                    // the loop re-checks at once without pausing.
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
