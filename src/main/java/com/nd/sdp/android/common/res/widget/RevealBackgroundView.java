/*
 * View that paints a white circle of the radius set by setCurrentRadius around (centerX, centerY),
 * or fills the whole view once state is STATE_FINISHED.
 */
package com.nd.sdp.android.common.res.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

public class RevealBackgroundView extends View {

    /**
     * State codes compared in onDraw; only STATE_FINISHED switches drawing to the full rectangle.
     */
    private static final int STATE_NOT_STARTED = 0;//没有开始
    private static final int STATE_FINISHED = 2;//完成
    private static final Interpolator interpolator = new AccelerateInterpolator();

    private Paint paint;
    private int state = STATE_NOT_STARTED;

    private int radius;//扩散半径
    private int centerY;//原点Y坐标
    private int centerX;//原点X坐标

    private OnStateChangeListener stateChangeListener;

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RevealBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        // Solid white fill, used for both the circle and the full-view rectangle.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_FINISHED) {
            // 如果已经扩散完成，填充整个 View
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else {
            // 没有扩散完成，绘制圆形
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Radius is in pixels. Each call invalidates, so calling this once per animation frame grows
     * or shrinks the circle smoothly.
     */
    public void setCurrentRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public static interface OnStateChangeListener {

    }

}
