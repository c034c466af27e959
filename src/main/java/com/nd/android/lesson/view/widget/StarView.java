/*
 * Draws five star outlines in a row. Over each outline it paints the star's left part in the fill
 * color, as far as the clamped score reaches into that star. setScore stores the score and redraws
 * the view.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Five stars filled up to the score (0 to 5, halves and fractions filled in part). */
public class StarView extends View {
    private static final int STARS = 5;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float score;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.LTGRAY);
        fullPaint.setColor(Color.rgb(0xFF, 0xA7, 0x26));
    }

    public void setScore(float score) {
        // Clamped to the range 0 to 5, so 7 becomes 5 and -1 becomes 0.
        this.score = Math.max(0, Math.min(STARS, score));
        invalidate();
    }

    public float getScore() {
        return score;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers a height of 16 dp and a width of five times that height, both resolved against
        // the parent's constraints.
        int h = resolveSize((int) (16 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(resolveSize(h * STARS, widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star fits a square of side size, placed at the top of the view.
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        for (int i = 0; i < STARS; i++) {
            buildStar(i * size, size);
            canvas.drawPath(star, emptyPaint);
            // The filled share of star i, clamped to 0 to 1. For a score of 3.5, stars 0 to 2 get
            // 1, star 3 gets 0.5 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, score - i));
            if (fill > 0) {
                canvas.save();
                // Clipping to the filled fraction of the square keeps the fill paint inside it.
                // Save and restore remove the clip before the next star is drawn.
                canvas.clipRect(i * size, 0, i * size + size * fill, size);
                canvas.drawPath(star, fullPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float size) {
        star.reset();
        float cx = left + size / 2, cy = size / 2, outer = size / 2, inner = outer * 0.4f;
        // Ten points alternate between the outer radius and an inner radius of 0.4 of it, starting
        // at the top and stepping 36 degrees. y is subtracted because screen y grows downward.
        for (int k = 0; k < 10; k++) {
            double a = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(a)), y = cy - (float) (r * Math.sin(a));
            if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }
}
