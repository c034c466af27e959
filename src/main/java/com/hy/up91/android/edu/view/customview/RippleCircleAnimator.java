/*
 * Draws a loading indicator on a host View's canvas. While running, five rings in four translucent
 * black shades grow from the center on a repeating 2000 ms cycle, over a background whose shade
 * changes each quarter cycle. For one second after stop, the rings are drawn into an offscreen
 * layer whose width follows the interpolator. When idle, a single circle sized by progress is
 * drawn. The host must call setBounds before draw and call draw from its own drawing; start, stop
 * and setProgress only change state and request a redraw.
 */
package com.hy.up91.android.edu.view.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

final class RippleCircleAnimator
{
	private Rect bounds;
	private View view;
	private long startTime;
	/**
	 * Non-zero means the one-second post-stop pass is still pending; draw clears it once that
	 * second has passed.
	 */
	private long  stopTime ;
	private final Paint paint = new Paint();                        //绘制的笔
	private final RectF oval  = new RectF();                        //生成的圆的矩形
	private int primaryColor;                                       //第一种颜色
	private int secondaryColor;                                     //第二种颜色
	private int tertiaryColor;                                      //第三种颜色
	private int quaternaryColor;                                    //第四种颜色

	private float progress;

	/***插值器***/
	private static final Interpolator INTERPOLATOR = InterpolatorFactory.create();

	private boolean running;

	public RippleCircleAnimator(View view)
	{
		bounds = new Rect();
		this.view = view;
		this.primaryColor = 0xB3000000;
		this.secondaryColor = 0x80000000;
		this.tertiaryColor = 0x4D000000;
		this.quaternaryColor = 0x1A000000;
	}

	void setProgress(float progress)
	{
		this.progress = progress;
		// With startTime at 0, the cycle phase comes straight from the animation clock.
		this.startTime = 0L;
		ViewCompat.postInvalidateOnAnimation(this.view);
	}

	void start()
	{
		// Repeated starts are ignored, so an animation already running keeps its cycle origin.
		if (!this.running)
		{
			this.progress = 0.0F;
			this.startTime = AnimationUtils.currentAnimationTimeMillis();
			this.running = true;
			this.view.postInvalidate();
		}
	}

	void stop()
	{
		if (this.running)
		{
			this.progress = 0.0F;
			// The stop time drives the one-second post-stop pass in draw.
			this.stopTime = AnimationUtils.currentAnimationTimeMillis();
			this.running = false;
			this.view.postInvalidate();
		}
	}

	void draw(Canvas canvas)
	{
		int width = this.bounds.width();                                //当前View的宽高
		int height = this.bounds.height();
		int cX = width / 2;                                             //View中圆心的X,Y坐标
		// For bounds (0,0,200,100), cX is 100 and cY is 50.
		int cY = this.bounds.bottom - height / 2;
		int saveCount = canvas.save();                                  //保存当前Canvas的状态
		canvas.clipRect(this.bounds);                                   //裁剪为当前View大小的矩形

		//需要动画？
		if (this.running || this.stopTime > 0) {
			long now = AnimationUtils.currentAnimationTimeMillis();     //获取当前时间

			// The elapsed time splits into a position within a 2000 ms cycle and a cycle count. At
			// 3500 ms, circlePeriod is 1500 and circleIndex is 1, which gives a percentProgress of
			// 75.
			long circlePeriod = (now - this.startTime) % 2000;        //以2000毫秒为周期,来保证圆的重复绘制
			long circleIndex = (now - this.startTime) / 2000;         //第几个圆的标记
			float percentProgress = circlePeriod / 20.0F;               //过去了多少周期的百分比

			//这里相当于看进度动画结束了没有(动画大小，标识动画结果的闪动)
			boolean transitionDrawCalled = !this.running && now - this.stopTime < 1000;
			if (!this.running) {

				// Clearing stopTime makes later draws take the idle branch. Returning here also
				// skips posting another frame, so the animation ends.
				if (now - this.stopTime >= 1000) {
					this.stopTime = 0L;
					return;
				}
				//变大动画
				float scaleprocess = (float)((now - this.stopTime) % 1000) / 10.0F / 100.0F;
				// width / 2 is integer division, so a 201-pixel width gives a half-width of 100
				// before the interpolator scales it.
				float scale = width / 2 * INTERPOLATOR.getInterpolation(scaleprocess);

				//在按插值扩大的矩形区域内保存一个透明图层
				this.oval.set(cX - scale, 0.0F, cX + scale, height);     //形成一个矩形
				canvas.saveLayerAlpha(this.oval, 0, 0);
				transitionDrawCalled = true;
			}
			//一直在绘制背景色
			if (circleIndex == 0){
				canvas.drawColor(primaryColor);
			}else {

				//根据当前的百分比绘制应有的颜色
				if (percentProgress >= 0 && percentProgress < 25) {
					canvas.drawColor(this.quaternaryColor);
				}else if (percentProgress >= 25 && percentProgress < 50) {
					canvas.drawColor(this.primaryColor);
				}else if (percentProgress >= 50 && percentProgress < 75) {
					canvas.drawColor(this.secondaryColor);
				} else {
					canvas.drawColor(this.tertiaryColor);
				}
			}

			//绘制动画
			if (percentProgress >= 0 && percentProgress <= 25) {
				drawRingCircle(canvas, cX, cY, primaryColor, (25 + percentProgress) * 2 / 100);
			}

			if (percentProgress >= 0 && percentProgress <= 50) {
				drawRingCircle(canvas, cX, cY, secondaryColor, percentProgress * 2 / 100);
			}

			if (percentProgress >= 25 && percentProgress <= 75) {
				drawRingCircle(canvas, cX, cY, tertiaryColor, (percentProgress - 25) * 2 / 100);
			}

			if (percentProgress >= 50 && percentProgress <= 100) {
				drawRingCircle(canvas, cX, cY, quaternaryColor, (percentProgress - 50) * 2 / 100);
			}

			if (percentProgress >= 75 && percentProgress <= 100) {
				drawRingCircle(canvas, cX, cY, primaryColor, (percentProgress - 75) * 2 / 100);
			}

			//这里意思是说,只有当带动画的时候,才绘制图形
			if (this.progress > 0 && transitionDrawCalled) {
				// Restoring to the first save drops the layer and clip. The canvas is then saved
				// and clipped again, so the progress circle is drawn outside the faded layer.
				canvas.restoreToCount(saveCount);
				saveCount = canvas.save();
				canvas.clipRect(this.bounds);
				drawCenteredCircle(canvas, cX, cY);
			}
			// Each animated frame requests the next one itself.
			ViewCompat.postInvalidateOnAnimation(this.view);

			//不需要动画
		} else if (this.progress > 0 && this.progress <= 1) {
			drawCenteredCircle(canvas, cX, cY);
		}

		canvas.restoreToCount(saveCount);
	}

	/***
	 * 绘制圆心的圆
     */
	private void drawCenteredCircle(Canvas canvas, int cX, int cY) {
		this.paint.setColor(this.primaryColor);
		// The radius is progress times cX, so a progress of 1 gives a radius equal to half the
		// width.
		canvas.drawCircle(cX, cY, this.progress * cX, this.paint);
	}

	/***
	 * 根据进度进行绘制
     */
	private void drawRingCircle(Canvas canvas, float cX, float cY, int color, float scale) {
		this.paint.setColor(color);
		canvas.save();
		canvas.translate(cX, cY);

		float interpolatedScale = INTERPOLATOR.getInterpolation(scale);
		canvas.scale(interpolatedScale, interpolatedScale);
		canvas.drawCircle(0, 0, cX, this.paint);
		canvas.restore();
	}

	void setBounds(int left, int top, int right, int bottom) {
		this.bounds.left = left;
		this.bounds.top = top;
		this.bounds.right = right;
		this.bounds.bottom = bottom;
	}
}
