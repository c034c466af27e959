/*
 * Draws a draggable bubble: a snapshot of the anchor view follows the finger and is joined to a
 * shrinking stick circle at the start point by a curved bridge. reset sets the start, onTouchEvent
 * moves the drag point in raw screen coordinates, and onDraw rebuilds the bridge each frame.
 * Dragging past maxDragDistance detaches the bridge. On release the view pops, reports the
 * release, or animates back before reporting it.
 */
package com.nd.android.draggabletip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import androidx.core.view.MotionEventCompat;

import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class DragTipView extends View {

	/**
	 * Callbacks to the owner: onPop with the final drag point, onRelease with whether the bubble
	 * had been detached.
	 */
	interface DisappearListener {

		void onPop(PointF pf);

		void onRelease(boolean detach);

	}

	private PointF dragPoint;
	private PointF stickPoint;
	private PointF originPoint;

	float dargCircleRadius = 0f;

	float stickCircleRadius = 0f;
	float stickCircleMinRadius = 0f;

	/**
	 * Starts at zero because stickCircleRadius is still zero here; buildBubbleDrawable sets it
	 * before onDraw uses it.
	 */
	float currentStickRadius = stickCircleRadius;

	float maxDragDistance = 0;

	private int color;
	/**
	 * Set once a move begins beyond maxDragDistance; from then on the bridge and stick circle are
	 * not drawn, and release chooses between pop and return.
	 */
	private boolean detached = false;
	private boolean popped = false;
	private ValueAnimator animator;

	private DisappearListener disappearListener;

	private Paint paint;

	private View anchorView;

	private Bitmap snapshot;

	private int statusBarHeight;
	private boolean started;
	private Rect bounds;

	private float dragThreshold;

	public DragTipView(Context context, View anchorView, int color) {
		super(context);
		this.anchorView = anchorView;
		this.color = context.getResources().getColor(color);
		// With 50 by 50 bounds and a PathShape standard size of 50, the path draws at scale 1, so
		// its raw coordinates are kept.
		this.bounds = new Rect(0, 0, 50, 50);
		this.stickCircleRadius = DisplayUtil.dp2px(10.0F, context);
		this.stickCircleMinRadius = DisplayUtil.dp2px(3.0F, context);
		this.maxDragDistance = DisplayUtil.dp2px(80.0F, context);
		this.dragThreshold = DisplayUtil.dp2px(40.0F, getContext());
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setColor(this.color);
		this.anchorView.setDrawingCacheEnabled(true);
	}

	public void setDargCircleRadius(float r) {
		dargCircleRadius = r;
	}

	public void setStickCircleRadius(float r) {
		stickCircleRadius = r;
	}

	/**
	 * The drag, stick and origin points all start at the same place; call this before the first
	 * touch, since the touch handlers dereference them.
	 */
	public void reset(float x, float y) {
		dragPoint = new PointF(x, y);
		stickPoint = new PointF(x, y);
		originPoint = new PointF(x, y);
		invalidate();
	}

	private void moveDragPoint(float dragX, float dragY) {
		dragPoint.x = dragX;
		dragPoint.y = dragY;
		invalidate();
	}

	/**
	 * Slope from p1 to p2 as dy/dx, or null for a vertical line; e.g. (10,20) and (0,0) give 2.0.
	 */
	private Double getSlope(PointF p1, PointF p2) {
		float dx = p1.x - p2.x;
		if (dx == 0) {
			return null;
		}
		float dy = p1.y - p2.y;
		return (double) (dy / dx);
	}

	/**
	 * The outline runs from one stick-side point along a quad curve to the drag side, across, and
	 * back, with both curves passing through a point 61.8% of the way from drag to stick. It also
	 * sets currentStickRadius, which onDraw's stick circle uses afterward.
	 */
	private ShapeDrawable buildBubbleDrawable() {
		final float pathScale = 50.0f;
		final Path path = new Path();
		Double dragSlope = getSlope(stickPoint, dragPoint);
		currentStickRadius = calcStickRadius(GeometryUtil.distance(dragPoint,
				stickPoint));

		PointF controlPoint = GeometryUtil.lerpPoint(dragPoint, stickPoint,
				0.618f);

		PointF[] points1 = GeometryUtil.getPerpendicularPoints(dragPoint,
				dargCircleRadius, dragSlope);
		PointF[] points2 = GeometryUtil.getPerpendicularPoints(stickPoint,
				currentStickRadius, dragSlope);

		path.moveTo(points2[0].x, points2[0].y);
		path.quadTo(controlPoint.x, controlPoint.y, points1[0].x, points1[0].y);
		path.lineTo(points1[1].x, points1[1].y);
		path.quadTo(controlPoint.x, controlPoint.y, points2[1].x, points2[1].y);
		path.close();

		ShapeDrawable shapeDrawable = new ShapeDrawable(new PathShape(path,
				pathScale, pathScale));
		shapeDrawable.getPaint().setColor(color);
		return shapeDrawable;
	}

	/**
	 * With maxDragDistance 80, radius 10 and minimum 3: distance 0 gives lerp 0.2 = 8.6, distance
	 * 40 gives fraction 0.4 and lerp 0.6 = 5.8, and 80 or more gives 3.
	 */
	private float calcStickRadius(float distance) {
		float fraction = Math.min(distance, maxDragDistance)
				* (1 - 0.2f) / maxDragDistance;
		return GeometryUtil.lerp(0.2f + fraction, stickCircleRadius,
				stickCircleMinRadius);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean isAnimating = isAnimating();
		return isAnimating ? false : super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = MotionEventCompat.getActionMasked(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			boolean isAnimating = isAnimating();
			if (isAnimating) {
				return false;
			}
			started = false;
			popped = false;
			detached = false;
			moveDragPoint(event.getRawX(), event.getRawY());
			break;
		case MotionEvent.ACTION_MOVE:
			PointF a = new PointF(dragPoint.x, dragPoint.y);
			PointF b = new PointF(stickPoint.x, stickPoint.y);
			// Distance is measured from the previous drag point, before this move; once set,
			// detached stays set until the next down or an unhandled action.
			if (GeometryUtil.distance(a, b) > maxDragDistance) {
				detached = true;
				moveDragPoint(event.getRawX(), event.getRawY());
				return false;
			}
			else {
				moveDragPoint(event.getRawX(), event.getRawY());
			}
			break;
		case MotionEvent.ACTION_UP:
			release();
			break;
		default:
			detached = false;
			break;
		}
		return true;
	}

	private boolean isAnimating() {
		return animator != null && animator.isRunning();
	}

	private void pop() {
		popped = true;
		invalidate();
		if (disappearListener != null) {
			disappearListener.onPop(dragPoint);
		}
	}

	private void release() {
		// For a detached release, a drop within dragThreshold of the origin reports
		// onRelease(true) at once, and a drop farther away pops.
		if (detached) {
			if (GeometryUtil.distance(dragPoint, originPoint) < dragThreshold) {
				if (disappearListener != null) {
					disappearListener.onRelease(detached);
				}
			}
			else {
				pop();
			}
			return;
		}
		// Only the animated fraction is used, moving the drag point from its release position back
		// to the stick point with overshoot; onRelease fires when the animation ends.
		animator = ValueAnimator.ofFloat(1.0f);
		animator.setInterpolator(new OvershootInterpolator(2.5f));
		final PointF startPoint = new PointF(dragPoint.x, dragPoint.y);
		final PointF endPoint = new PointF(stickPoint.x, stickPoint.y);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = animation.getAnimatedFraction();
				PointF newPoint = GeometryUtil.lerpPoint(startPoint, endPoint,
						fraction);
				moveDragPoint(newPoint.x, newPoint.y);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (disappearListener != null) {
					disappearListener.onRelease(detached);
				}
			}
		});
		long duration = 0L;
		// Returns shorter than 10 px take 10 ms; all others take 200 ms.
		if (GeometryUtil.distance(startPoint, endPoint) < 10f) {
			duration = 10L;
		}
		else {
			duration = 200L;
		}
		animator.setDuration(duration);
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Points are raw screen coordinates, so drawing shifts up by the height given to
		// setStatusBarHeight.
		canvas.translate(0, -statusBarHeight);
		if (!popped) {
			final int width = anchorView.getWidth();
			final int height = anchorView.getHeight();
			// Recomputed each frame from the anchor's smaller side, overriding
			// setDargCircleRadius; integer halves, e.g. 45 by 60 gives 22.
			dargCircleRadius = width < height ? width / 2 : height / 2;
			if (!detached) {
				ShapeDrawable bubble = buildBubbleDrawable();
				bubble.setBounds(bounds);
				bubble.draw(canvas);
				canvas.drawCircle(stickPoint.x, stickPoint.y,
						currentStickRadius, paint);
			}
			// The snapshot is drawn centred on the drag point even when detached; nothing is drawn
			// once popped.
			int left = (int) (dragPoint.x - width / 2);
			int top = (int) (dragPoint.y - height / 2);
			if (snapshot != null) {
				canvas.drawBitmap(snapshot, left, top, null);
			}
		}
		canvas.restore();
	}

	public DisappearListener getOnDisappearListener() {
		return disappearListener;
	}

	public void setOnDisappearListener(DisappearListener disappearListener) {
		this.disappearListener = disappearListener;
	}

	public void setStatusBarHeight(int height) {
		statusBarHeight = height;
	}

	/**
	 * Rebuilds the anchor's drawing cache so the snapshot shows its current look; a null snapshot
	 * is skipped by onDraw.
	 */
	public void cacheSnapshot() {
		if (anchorView != null) {
			anchorView.destroyDrawingCache();
			anchorView.buildDrawingCache();
			snapshot = anchorView.getDrawingCache();
		}
	}
}
