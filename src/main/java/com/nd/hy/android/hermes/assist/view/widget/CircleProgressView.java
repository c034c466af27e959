/*
 * Draws a light grey full track and, over it, an arc starting at the top whose sweep is the
 * progress times 3.6 degrees. setProgress clamps the value and either applies it at once or
 * animates toward it; each new call cancels the running animation.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top with the progress (0 to 100), in a gradient from the start to the end colour. */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float progress;
    private android.animation.ValueAnimator progressAnimator;
    private int startColor = Color.parseColor("#4FCD67");
    private int endColor = Color.parseColor("#2E7BD6");

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        invalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        invalidate();
    }

    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    /** Animated, the ring fills up to the progress over half a second. */
    public void setProgress(float progress, boolean animate) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        float target = Math.max(0, Math.min(100, progress));
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (!animate) {
            this.progress = target;
            invalidate();
            return;
        }
        // The animation starts from the current field, so an interrupted animation continues from
        // where the ring was last drawn instead of jumping.
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(this.progress, target).setDuration(500);
        animator.addUpdateListener(a -> {
            this.progress = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
        progressAnimator = animator;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side: a 200px square gets a 20px stroke, and the
        // ring's rect runs from 20 to 180.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        ring.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The shader is cleared so the track is drawn in plain grey.
        paint.setShader(null);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
        // An angle of -90 is the top; a progress of 25 gives a 90-degree sweep that ends at the
        // right.
        canvas.drawArc(ring, -90, progress * 3.6f, false, paint);
    }
}
