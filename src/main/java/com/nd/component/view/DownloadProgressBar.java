/*
 * Draws a rounded track across the whole view and, over it, a rounded fill whose width is width ×
 * currentCount / maxCount. Each setter stores its value and calls invalidate, so onDraw runs again
 * with the new value.
 */
package com.nd.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The download dialog's bar: the share currentCount / maxCount of its width is filled. */
public class DownloadProgressBar extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxCount = 100;
    private int currentCount;

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(0xFFE0E0E0);
        fill.setColor(0xFF0090FF);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(int currentCount) {
        // Clamped to the maxCount set at this moment, so the fill cannot run past the track; a
        // later setMaxCount leaves the stored count as it is.
        this.currentCount = Math.min(currentCount, maxCount);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, track);
        // The zero check avoids dividing by zero. Example: a width of 200 px and a count of 30 out
        // of 120 gives a 50 px fill.
        if (maxCount > 0 && currentCount > 0) {
            canvas.drawRoundRect(0, 0, getWidth() * (float) currentCount / maxCount, getHeight(), radius, radius, fill);
        }
    }
}
