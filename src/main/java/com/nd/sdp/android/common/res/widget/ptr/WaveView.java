/*
 * View that fills the area under a cubic Bezier from the top-left to the top-right corner, bent by
 * one control point, in the pull-to-refresh background color. setControlPoint moves the point
 * directly and cancels any running spring. animateWave springs the point from where it is back
 * toward the horizontal middle at y 0, flattening the curve. viewWidth, set in onSizeChanged,
 * gives the middle that the animation heads for.
 */
package com.nd.sdp.android.common.res.widget.ptr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.nd.sdp.android.common.res.R;

/**
 * 一个为下拉刷新高度设计的水波指示器
 */
public class WaveView extends View {

    private int viewWidth;
    //贝塞尔曲线的关键点
    private float controlX;
    private float controlY;

    private Paint paint;
    private Path path;

    private Spring spring;

    public WaveView(Context context) {
        super(context);
        initPaint();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        path = new Path();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.common_ptr_background));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // After reset the contour starts at (0, 0). The fill closes it back along the top edge, so
        // only the bulge below y 0 is painted.
        path.cubicTo(0, 0, controlX, controlY, getWidth(), 0);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        invalidate();
    }

    public void setControlPoint(float x, float y) {
        if (spring != null) {
            // Stops a running spring, so its updates no longer overwrite the new point.
            spring.destroy();
        }
        controlY = y;
        controlX = x;

        invalidate();
    }

    public void animateWave() {
        final float startY = controlY;
        final float startX = controlX;

        spring = SpringSystem.create().createSpring();
        // Tension 100 with friction 2 is a lightly damped spring, so the value overshoots 1 and
        // the curve briefly bows the other way before settling.
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 2));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // percent goes from 1 to 0 as the spring runs from 0 to 1. For example, startY 80
                // and value 0.25 give percent 0.75 and controlY 60.
                float percent = 1.0f - (float) spring.getCurrentValue();

                // viewWidth / 2 is integer division, so an odd width targets the pixel left of
                // center.
                controlX = startX + (viewWidth / 2 - startX) * percent;
                controlY = startY * percent;
                // Schedules the redraw for the next animation frame instead of drawing right away.
                ViewCompat.postInvalidateOnAnimation(WaveView.this);
            }
        });
        spring.setEndValue(1.0);
    }

}
