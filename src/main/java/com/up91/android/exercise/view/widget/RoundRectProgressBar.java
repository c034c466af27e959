/*
 * Draws progress as a stroked outline of a capsule shape, traced clockwise from the left end of
 * the top edge: top-left quarter arc, top line, right half circle, bottom line back to the left,
 * then the bottom-left quarter arc. onDraw turns the 0 to 99 progress into a length along that
 * outline and picks one of five capsize methods by the piece the length ends in. Each method draws
 * the earlier pieces in progressPaint, splits that piece at the exact point, and draws the rest in
 * emptyPaint. The size comes from fixed dimension resources, not from layout.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up91.android.exercise.R;

public class RoundRectProgressBar extends View {
    private Paint progressPaint, emptyPaint;
    /**
     * Inset, in pixels, of the arc bounds and of the top and bottom lines from the view edges.
     */
    private float padding;
    private int strokeWidth;
    private int viewWidth;
    private int warnProgress = 92;
    private int cornerRadius;
    private int viewHeight;
    private int progress;

    public RoundRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint();
        emptyPaint = new Paint();

        initPaints();
    }

    public RoundRectProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressPaint = new Paint();
        emptyPaint = new Paint();

        initPaints();
    }

    void initPaints() {
        viewWidth = getResources().getDimensionPixelSize(R.dimen.rrpb_width);
        viewHeight = getResources().getDimensionPixelSize(R.dimen.rrpb_height);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.rrpb_radius);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.rrpb_paintStrokeWidth);
        padding = getResources().getDimensionPixelSize(R.dimen.rrpb_painPadding);

        // Replaced on the first setProgress call by the normal or the warning colour.
        progressPaint.setColor(ThemeManager.getThemeColor(R.attr.color_question_position));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        emptyPaint.setColor(ThemeManager.getThemeColor(R.attr.round_rect_progressbar_empty));
        emptyPaint.setStrokeWidth(strokeWidth);
        emptyPaint.setAntiAlias(true);
        emptyPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        int perimeter = (viewWidth + viewHeight) * 2;
        int horizonLen = viewWidth - 2 * cornerRadius;

        double cornerLen = Math.PI * cornerRadius / 2d;
        double arcLen = 2 * Math.PI * cornerRadius;

        // When the height equals two corner radii, this is the two straight edges of length
        // viewWidth - 2r plus one full circle; width 100, height 20 and r 10 give 240 - 80 + 62.83
        // = 222.83.
        double totalLen = perimeter - 8 * cornerRadius + arcLen;
        // On that shape, progress 50 gives 111.42; the breakpoints below are 15.71, 95.71, 127.12
        // and 207.12, so 50 lands on the right half circle.
        double currentLen = totalLen * progress / 100;

        // Bounding square of the left circle, inset by padding on every side; the top-left and
        // bottom-left quarter arcs both use it.
        RectF cornerLeft = new RectF(padding + 0, padding + 0, 2 * cornerRadius - padding, 2 * cornerRadius - padding);//左上角外圆
        // Bounds of the right half circle, spanning the full height less padding.
        RectF cornerRight = new RectF(viewWidth - 2 * cornerRadius + padding, padding + 0, viewWidth - padding, viewHeight - padding);//右侧半圆

        // Every branch gets the raw length except the first, which gets the fraction of the first
        // quarter already covered.
        if (currentLen <= cornerLen) {
            capsizeOne(canvas, cornerLeft, cornerRight, currentLen / cornerLen);
        } else if (currentLen <= cornerLen + horizonLen) {
            capsizeTwo(canvas, cornerLeft, cornerRight, currentLen);
        } else if (currentLen <= cornerLen + horizonLen + cornerLen * 2) {
            capsizeThree(canvas, cornerLeft, cornerRight, currentLen);
        } else if (currentLen <= cornerLen + horizonLen + cornerLen * 2 + horizonLen) {
            capsizeFour(canvas, cornerLeft, cornerRight, currentLen);
        } else {
            capsizeFive(canvas, cornerLeft, cornerRight, currentLen);
        }

        canvas.restore();

    }

    private void capsizeOne(Canvas canvas, RectF cornerLeft, RectF cornerRight, double percent) {
        // The quarter from 180 to 270 degrees is split at percent, so 0.5 draws 45 degrees in the
        // progress colour and the remaining 45 empty.
        canvas.drawArc(cornerLeft, 180, (float) (90d * percent), false, progressPaint);//绘制四个角的圆弧
        canvas.drawArc(cornerLeft, (float) (90d * percent + 180), (float) (90d * (1 - percent)), false, emptyPaint);
        canvas.drawLine(cornerRadius, padding + 0, viewWidth - cornerRadius, 0 + padding, emptyPaint);
        canvas.drawArc(cornerRight, -90, 180, false, emptyPaint);
        canvas.drawLine(viewWidth - cornerRadius, viewHeight - padding, cornerRadius, viewHeight - padding, emptyPaint);
        canvas.drawArc(cornerLeft, 90, 90, false, emptyPaint);

    }

    private void capsizeTwo(Canvas canvas, RectF cornerLeft, RectF cornerRight, double currentLen) {
        canvas.drawArc(cornerLeft, 180, 90, false, progressPaint);//绘制四个角的圆弧
        canvas.drawLine(cornerRadius, padding + 0, (float) (cornerRadius + (currentLen - 0.5 * Math.PI * cornerRadius)), padding + 0, progressPaint);
        canvas.drawLine((float) (cornerRadius + (currentLen - 0.5 * Math.PI * cornerRadius)), padding + 0, viewWidth - cornerRadius, 0 + padding, emptyPaint);
        canvas.drawArc(cornerRight, -90, 180, false, emptyPaint);
        canvas.drawLine(viewWidth - cornerRadius, viewHeight - padding, cornerRadius, viewHeight - padding, emptyPaint);
        canvas.drawArc(cornerLeft, 90, 90, false, emptyPaint);
    }

    private void capsizeThree(Canvas canvas, RectF cornerLeft, RectF cornerRight, double currentLen) {
        canvas.drawArc(cornerLeft, 180, 90, false, progressPaint);//绘制四个角的圆弧
        canvas.drawLine(cornerRadius, padding + 0, viewWidth - cornerRadius, 0 + padding, progressPaint);
        // The length past the first quarter and the top line, divided by the half-circle length pi
        // r and multiplied by 180, gives the sweep; in the example 15.71 / 31.42 * 180 = 90, so
        // progress ends at the rightmost point.
        canvas.drawArc(cornerRight, -90, (float) ((currentLen - 0.5 * Math.PI * cornerRadius - (viewWidth - cornerRadius * 2)) / (Math.PI * cornerRadius) * 180), false, progressPaint);
        canvas.drawArc(cornerRight, (float) ((currentLen - 0.5 * Math.PI * cornerRadius - (viewWidth - cornerRadius * 2)) / (Math.PI * cornerRadius) * 180 + (-90)), (float) ((1 - (currentLen - 0.5 * Math.PI * cornerRadius - (viewWidth - cornerRadius * 2)) / (Math.PI * cornerRadius)) * 180), false, emptyPaint);
        canvas.drawLine(viewWidth - cornerRadius, viewHeight - padding, cornerRadius, viewHeight - padding, emptyPaint);
        canvas.drawArc(cornerLeft, 90, 90, false, emptyPaint);
    }

    private void capsizeFour(Canvas canvas, RectF cornerLeft, RectF cornerRight, double currentLen) {
        canvas.drawArc(cornerLeft, 180, 90, false, progressPaint);//绘制四个角的圆弧
        canvas.drawLine(cornerRadius, padding + 0, viewWidth - cornerRadius, 0 + padding, progressPaint);
        canvas.drawArc(cornerRight, -90, 180, false, progressPaint);
        // The split point moves left from viewWidth - cornerRadius by the length past the top line
        // plus 1.5 pi r, which is where the bottom line begins.
        canvas.drawLine(viewWidth - cornerRadius, viewHeight - padding, (float) (viewWidth - cornerRadius - (currentLen - ((viewWidth - 2 * cornerRadius) + 1.5 * Math.PI * cornerRadius))), viewHeight - padding, progressPaint);
        canvas.drawLine((float) (viewWidth - cornerRadius - (currentLen - ((viewWidth - 2 * cornerRadius) + 1.5 * Math.PI * cornerRadius))), viewHeight - padding, cornerRadius, viewHeight - padding, emptyPaint);
        canvas.drawArc(cornerLeft, 90, 90, false, emptyPaint);
    }

    private void capsizeFive(Canvas canvas, RectF cornerLeft, RectF cornerRight, double currentLen) {
        canvas.drawArc(cornerLeft, 180, 90, false, progressPaint);//绘制四个角的圆弧
        canvas.drawLine(cornerRadius, padding + 0, viewWidth - cornerRadius, 0 + padding, progressPaint);
        canvas.drawArc(cornerRight, -90, 180, false, progressPaint);
        canvas.drawLine(viewWidth - cornerRadius, viewHeight - padding, cornerRadius, viewHeight - padding, progressPaint);
        // The length past all but the last quarter, scaled so pi r / 2 maps to 90 degrees; the
        // empty arc goes on from where it stops to 180 degrees.
        canvas.drawArc(cornerLeft, 90, (float) ((currentLen - (2 * (viewWidth - 2 * cornerRadius) + 1.5 * Math.PI * cornerRadius)) * 90d / (Math.PI * cornerRadius / 2d)), false, progressPaint);
        canvas.drawArc(cornerLeft, (float) ((currentLen - (2 * (viewWidth - 2 * cornerRadius) + 1.5 * Math.PI * cornerRadius)) * 90d / (Math.PI * cornerRadius / 2d) + 90), (float) (90d * (1 - (currentLen - (2 * (viewWidth - 2 * cornerRadius) + 1.5 * Math.PI * cornerRadius)) / (Math.PI * cornerRadius / 2d))), false, emptyPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //使用固定尺寸作为测量宽高
        viewWidth = getResources().getDimensionPixelSize(R.dimen.rrpb_width);
        viewHeight = getResources().getDimensionPixelSize(R.dimen.rrpb_height);
        int width = viewWidth;
        int height = viewHeight;
        // The measure specs are ignored, so wrap_content, match_parent and fixed XML sizes all
        // give the resource size.
        setMeasuredDimension(width, height);
    }

    public void setProgress(int progress) {
        // Taken modulo 100, so 100 wraps to 0 and draws an empty outline, and 150 becomes 50. The
        // colour follows the warning flag set beforehand, so setWarning alone does not recolour
        // until the next setProgress.
        this.progress = progress % 100;
        if (isWarning()) {
            progressPaint.setColor(ThemeManager.getThemeColor(R.attr.round_rect_progressbar_warning));
        } else {
            progressPaint.setColor(ThemeManager.getThemeColor(R.attr.round_rect_progressbar_normal));
        }
        invalidate();
    }

    public void setWarnProgress(int warnProgress) {
        this.warnProgress = warnProgress;
    }

    /**
     * Reports the colour for the current warning flag without changing progressPaint.
     */
    public int getProgressColor() {
        return ThemeManager.getThemeColor(isWarning() ? R.attr.round_rect_progressbar_warning : R.attr.round_rect_progressbar_normal);
    }

    private boolean warning;

    private boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }


}
