/*
 * Draws a faint full ring and, over it, a gradient arc from twelve o'clock clockwise for a
 * progress of 0 to 100. setMaxProgress only sets the target; updateProgress starts from empty and
 * a posted Runnable raises the progress by 2 every 16 ms, redrawing each time until it reaches the
 * target. onDraw works from the view's current size on each pass.
 */
package com.nd.hy.android.exercise.exam.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills, with a colour gradient, up to the given share of 100 (drawn step by step). */
public class RingGradientBar extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress;
    private int progress;

    public RingGradientBar(Context context) {
        this(context, null);
    }

    public RingGradientBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp turned into pixels with the screen density, used by both paints.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setColor(0x4dd9d9d9);
        fgPaint.setStyle(Paint.Style.STROKE);
        fgPaint.setStrokeWidth(stroke);
        fgPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMaxProgress(int maxProgress) {
        // Clamped to 0 to 100; 150 becomes 100 and -5 becomes 0.
        this.maxProgress = Math.max(0, Math.min(100, maxProgress));
    }

    /** Starts filling the ring from empty to the max progress. */
    public void updateProgress() {
        // Reset to 0 so each call replays the fill from empty.
        progress = 0;
        post(step);
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (progress < maxProgress) {
                // Capped at the target; with a target of 75 the steps go 2, 4, ..., 74, 75, which
                // is 38 steps and about 608 ms.
                progress = Math.min(maxProgress, progress + 2);
                invalidate();
                postDelayed(this, 16);
            } else {
                // Not posted again, which ends the animation.
                invalidate();
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        float half = fgPaint.getStrokeWidth() / 2;
        // Inset by half the stroke so the stroke stays inside the view.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        if (progress > 0) {
            // The gradient starts and ends on the same colour, so the seam where the sweep wraps
            // around does not show.
            fgPaint.setShader(new SweepGradient(getWidth() / 2f, getHeight() / 2f,
                    new int[]{Color.parseColor("#FFB819"), Color.parseColor("#FF6A00"), Color.parseColor("#FFB819")}, null));
            // Starts at -90 degrees (top); the sweep is 360 * progress / 100, so 75 draws 270
            // degrees.
            canvas.drawArc(oval, -90, 360f * progress / 100, false, fgPaint);
        }
    }
}
