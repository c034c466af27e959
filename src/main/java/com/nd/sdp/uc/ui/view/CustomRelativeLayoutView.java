/*
 * Detects whether the soft keyboard covers the window by comparing the display height captured at
 * construction with the visible window frame each time the layout size changes. onMeasure stores
 * the latest measure specs, and onSizeChanged passes the keyboard state to the registered listener
 * and then re-measures using those stored specs.
 */
package com.nd.sdp.uc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomRelativeLayoutView extends RelativeLayout
{

	private OnSizeChangedListener onSizeChangedListener;

	private int widthMeasureSpec;

	private int heightMeasureSpec;

	private boolean keyboardShown = false;

	public CustomRelativeLayoutView(Context context)
	{
		super(context);
		initScreenHeight(context);
	}

	public CustomRelativeLayoutView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initScreenHeight(context);
	}

	private void initScreenHeight(Context context)
	{
		if (!isInEditMode())
		{
			// The context must be an Activity. The edit-mode guard skips this line in layout
			// previews, where screenHeight stays 0.
			screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		this.widthMeasureSpec = widthMeasureSpec;
		this.heightMeasureSpec = heightMeasureSpec;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int keyboardHeight;

	public int screenHeight;

	@SuppressWarnings("deprecation")
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		// Example: with a 1920-pixel screen and a visible frame from 0 to 1100, keyboardHeight is
		// 820.
		keyboardHeight = screenHeight - (rect.bottom - rect.top);

		// Only a height-only change between two nonzero heights reaches the listener, so the first
		// layout and any change of width report nothing.
		if (null != onSizeChangedListener && w == oldw && h != 0 && oldh != 0)
		{
			// 被遮挡高度超过屏幕高度的四分之一时视为软键盘已弹出
			if (keyboardHeight <= screenHeight / 4)
			{
				// With screenHeight 1920 the threshold is 480. The 820 from the example above
				// exceeds it, so the else branch sets keyboardShown to true.
				keyboardShown = false;
			}
			else
			{
				keyboardShown = true;
			}

			onSizeChangedListener.onKeyboardVisibilityChanged(keyboardShown, keyboardHeight);
			measure(widthMeasureSpec - w + getWidth(), heightMeasureSpec - h + getHeight());
		}
	}

	public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener)
	{
		this.onSizeChangedListener = onSizeChangedListener;
	}

	public interface OnSizeChangedListener
	{
		void onKeyboardVisibilityChanged(boolean keyboardShown, int keyboardHeight);
	}
}
