/*
 * Turns an anchor view into a draggable tip. On touch down it hides the anchor, shows a
 * DragTipView in its own window, forwards every touch to it, and reacts to its callbacks. A pop
 * plays a frame animation at the pop point for about half a second, while a release removes the
 * tip and shows the anchor again. Subclasses supply afterPop and afterRelease.
 */
package com.nd.android.draggabletip;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import androidx.core.view.MotionEventCompat;

import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nd.android.draggabletip.DragTipView.DisappearListener;

public abstract class DraggableTip implements OnTouchListener,
		DisappearListener {

	private final Context context;

	private View anchorView;

	private WindowManager windowManager;

	private android.view.WindowManager.LayoutParams layoutParams;

	private DragTipView tipView;

	private Handler handler;

	public DraggableTip(Context context, View anchorView, final int color) {
		this.context = context;
		this.anchorView = anchorView;
		this.tipView = new DragTipView(context, anchorView, color);
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The same translucent window parameters serve both the tip and the pop animation window.
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.TRANSLUCENT;
		handler = new Handler(context.getMainLooper());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            // Keeps ancestors from intercepting the rest of this gesture.
            parent.requestDisallowInterceptTouchEvent(true);
			Log.d("TAG", "rawX: " + event.getRawX() + " rawY: "
					+ event.getRawY());
			tipView.setStatusBarHeight(DisplayUtil.getStatusBarHeight(v));
			int[] outLocation = new int[2];
			anchorView.getLocationInWindow(outLocation);
			int x = outLocation[0];
			int y = outLocation[1];
			int width = anchorView.getWidth();
			int height = anchorView.getHeight();
			// The tip starts at the anchor's centre in window coordinates; the snapshot is taken
			// before the anchor is hidden.
			tipView.reset(x + width / 2, y + height / 2);
			tipView.setOnDisappearListener(this);
			tipView.cacheSnapshot();
			windowManager.addView(tipView, layoutParams);
			anchorView.setVisibility(View.INVISIBLE);
		}
		// onTouchEvent is called directly, so every event, including down, reaches the tip view.
		tipView.onTouchEvent(event);
		return true;
	}

	@Override
	public void onPop(PointF pf) {
		if (windowManager != null) {
			if (tipView.getParent() != null) {
				windowManager.removeView(tipView);
				final ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.anim_bubble_pop);
				final AnimationDrawable animation = (AnimationDrawable) imageView
						.getDrawable();
				final BubbleLayout rootView = new BubbleLayout(context);
				// The pop point is in raw screen coordinates, so the status bar height is
				// subtracted for the new window.
				rootView.setCenter((int) pf.x, (int) pf.y - DisplayUtil.getStatusBarHeight(tipView));
				rootView.addView(imageView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				windowManager.addView(rootView, layoutParams);
				animation.start();
				// The pop window is removed after 501 ms through the main-looper handler.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						windowManager.removeView(rootView);
					}
				}, 501);
			}
		}

		// afterPop runs even when nothing was shown; the anchor stays invisible here.
		afterPop(pf);
	}

	@Override
	public void onRelease(boolean detach) {
		// The tip is removed only if still attached, so a release after a pop or a repeated
		// release does not remove it twice.
		if (windowManager != null && tipView != null) {
			if (tipView.getParent() != null) {
				windowManager.removeView(tipView);
			}
		}
		if (anchorView != null) {
			anchorView.setVisibility(View.VISIBLE);
		}
		afterRelease(detach);
	}

	public abstract void afterPop(PointF pf);

	public abstract void afterRelease(boolean detach);

}
