/*
 * Draws progress as a stroke that travels clockwise around a rounded outline: the top-left quarter
 * arc, the top edge, the right end as one 180° arc, the bottom edge, and then the bottom-left
 * quarter arc. Sizes come from dimension resources in initPaints and onMeasure, and colours come
 * from theme attributes. setProgress stores a 0–100 value, picks the progress colour from the
 * warning flag and invalidates. onDraw turns that percentage into a length along the outline and
 * finds the segment holding the head: that segment is split into a progress part and a background
 * part, and earlier segments are drawn in progress colour and later ones in background colour.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;

public class DownloadRectProgressBar extends View {

    private int radius;                        // 设置拐弯处的圆弧半径
    private int width;                            // 设置进度条总宽度
    private int height;                            // 设置进度条总高度
    private Paint progressPaint;    // 进度画笔
    private Paint backgroundPaint;    // 背景画笔
    private int progress;                        // 进度值,从0加到100
    private boolean warning;
    private int strokeWidth;                    // 画笔宽度
    private float padding;                        // padding

    /**
     * There is no Context-only constructor, so the view is built with attributes, as when it is
     * inflated from layout XML.
     */
    public DownloadRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint();
        backgroundPaint = new Paint();
        initPaints();
    }

    public DownloadRectProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressPaint = new Paint();
        backgroundPaint = new Paint();
        initPaints();
    }

    /**
     * 初始化两个画笔
     */
    void initPaints() {
        // Both paints must already exist here, because this method only configures them.
        width = getResources().getDimensionPixelSize(R.dimen.download_rrpb_width);
        height = getResources().getDimensionPixelSize(R.dimen.rrpb_height);
        radius = getResources().getDimensionPixelSize(R.dimen.rrpb_radius);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.rrpb_paintStrokeWidth);
        padding = getResources().getDimensionPixelSize(R.dimen.rrpb_painPadding);

        // This starting colour is replaced by the normal or warning colour on the first
        // setProgress call.
        progressPaint.setColor(ThemeManager.getThemeColor(R.attr.color_question_position));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint.setColor(ThemeManager.getThemeColor(R.attr.color_f5_gray_16));
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // 进度条总长度
        double arcLength = (width + height) * 2 - radius * 8 + radius * Math.PI * 2;
        // Length of a quarter circle of radius r. The outline is two straight edges of width − 2r
        // plus four such quarters, which is what arcLength reduces to when height is 2r.
        double arcAngle = radius * Math.PI / 2;
        // Example: width 100, radius 10, height 20 gives a quarter of about 15.71 and a total of
        // about 222.83, so progress 50 is a length of about 111.4.
        double progressLength = progress * arcLength / 100;

        // leftArcRect is the 2r square at the top-left. rightArcRect spans the right end over the full
        // height. Both are inset by padding on every side.
        RectF leftArcRect = new RectF(0 + padding, 0 + padding, radius * 2 - padding, radius * 2 - padding);
        // Both left arcs use leftArcRect, and the right arc spans the full height, so the outline
        // closes into a stadium when height is 2r.
        RectF rightArcRect = new RectF(width - radius * 2 + padding, 0 + padding, width - padding, height - padding);

        // The thresholds below add up segment lengths: q, then (width − 2r) + q, then + 2q, then +
        // (width − 2r); anything left over lies in the last quarter arc.
        if (progressLength <= arcAngle) {    //进度处于左上角圆弧

            double percent = progressLength / arcAngle;

            // Canvas angles grow clockwise, so the sweep from −180 (the left point) toward −90
            // (the top) follows the drawing direction; progress 0 gives a zero sweep.
            canvas.drawArc(leftArcRect, -180, (float) (percent * 90), false, progressPaint);    //进度条左上角圆弧(progressPaint)

            canvas.drawArc(leftArcRect, -180 + (float) (percent * 90), (float) ((1 - percent) * 90), false, backgroundPaint);    //进度条左上角圆弧(backgroundPaint)
            canvas.drawLine(radius, 0 + padding, width - radius, 0 + padding, backgroundPaint);            //进度条的上直线部分
            canvas.drawArc(rightArcRect, -90, 180, false, backgroundPaint);                                //进度条的右侧整个圆弧
            canvas.drawLine(width - radius, height - padding, radius, height - padding, backgroundPaint);    //进度条的下直线部分
            canvas.drawArc(leftArcRect, 90, 90, false, backgroundPaint);                                //进度条的左下角圆弧

        } else if (progressLength <= width - radius * 2 + arcAngle) {    //进度在上方直线

            // The head has passed the first quarter, so that arc is drawn whole in progress colour
            // and the straight edge is split where the head is.
            canvas.drawArc(leftArcRect, -180, 90, false, progressPaint);

            canvas.drawLine(radius, 0 + padding, (float) (radius + progressLength - arcAngle), 0 + padding, progressPaint);    //画进度的上直线部分

            canvas.drawLine((float) (radius + progressLength - arcAngle), 0 + padding,
                    width - radius, 0 + padding, backgroundPaint);    //画背景的上直线部分

            canvas.drawArc(rightArcRect, -90, 180, false, backgroundPaint);
            canvas.drawLine(width - radius, height - padding, radius, height - padding, backgroundPaint);
            canvas.drawArc(leftArcRect, 90, 90, false, backgroundPaint);

        } else if (progressLength <= width - radius * 2 + arcAngle * 3) {    //进度在右侧圆弧

            // With the example numbers, 111.4 falls here: (111.4 − 15.71 − 80) / 31.42 is 0.5, a
            // 90° sweep that reaches the rightmost point.
            canvas.drawArc(leftArcRect, -180, 90, false, progressPaint);

            canvas.drawLine(radius, 0 + padding, width - radius, 0 + padding, progressPaint);    //画进度的上直线部分

            // The share of the half circle already covered is the length past the top edge divided
            // by two quarters, scaled to 180°.
            canvas.drawArc(rightArcRect, -90, (float) ((progressLength - arcAngle - (width - radius * 2)) / (arcAngle * 2) * 180), false, progressPaint);    //画进度的右侧圆弧

            canvas.drawArc(rightArcRect, -90 + (float) ((progressLength - arcAngle - (width - radius * 2)) / (arcAngle * 2) * 180),
                    (float) ((1 - (progressLength - arcAngle - (width - radius * 2)) / (arcAngle * 2)) * 180),
                    false, backgroundPaint);

            canvas.drawLine(width - radius, height - padding, radius, height - padding, backgroundPaint);
            canvas.drawArc(leftArcRect, 90, 90, false, backgroundPaint);

        } else if (progressLength <= width * 2 - radius * 4 + arcAngle * 3) {    //进度处于右侧圆弧与左下角圆弧之间

            // The head is on the bottom edge, which runs from right to left, so its x position
            // counts down from width − r.
            canvas.drawArc(leftArcRect, -180, 90, false, progressPaint);

            canvas.drawLine(radius, 0 + padding, width - radius, 0 + padding, progressPaint);    //画进度的上直线部分

            canvas.drawArc(rightArcRect, -90, 180, false, progressPaint);

            // The split point is width − r minus the distance already travelled along the bottom
            // edge.
            canvas.drawLine(width - radius, height - padding, (float) (width - radius - (progressLength - (arcAngle * 3 + (width - radius * 2)))), height - padding, progressPaint);

            canvas.drawLine((float) (width - radius - (progressLength - (arcAngle * 3 + (width - radius * 2)))), height - padding, radius, height - padding, backgroundPaint);

            canvas.drawArc(leftArcRect, 90, 90, false, backgroundPaint);

        } else {    //进度在左下角圆弧

            // Progress 100 lands here with a 90° sweep on the last arc, so the whole outline is
            // drawn in progress colour.
            canvas.drawArc(leftArcRect, -180, 90, false, progressPaint);    //画进度的左上角圆弧

            canvas.drawLine(radius, 0 + padding, width - radius, 0 + padding, progressPaint);

            canvas.drawArc(rightArcRect, -90, 180, false, progressPaint);    //画进度的右侧整个圆弧

            canvas.drawLine(width - radius, height - padding, radius, height - padding, progressPaint);    //画进度的下直线部分

            // The last arc starts at 90° (the bottom point) and sweeps toward 180°, closing the
            // outline back at its start.
            canvas.drawArc(leftArcRect, 90, (float) ((progressLength - (width * 2 - radius * 4 + arcAngle * 3)) * 90 / arcAngle), false, progressPaint);    //进度条左下角圆弧(progressPaint)

            canvas.drawArc(leftArcRect, (float) ((progressLength - (width * 2 - radius * 4 + arcAngle * 3)) * 90 / arcAngle + 90),    //进度条左下角圆弧(backgroundPaint)
                    (float) ((1 - (progressLength - (width * 2 - radius * 4 + arcAngle * 3)) / arcAngle) * 90), false, backgroundPaint);

        }
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and the size always comes from resources, which also keeps
        // onDraw's width and height in step with the measured size.
        width = getResources().getDimensionPixelSize(R.dimen.download_rrpb_width);
        height = getResources().getDimensionPixelSize(R.dimen.rrpb_height);
        setMeasuredDimension(width, height);
    }

    /**
     * 设置进度值
     *
     * @param value 进度值
     */
    public void setProgress(int value) {
        // 100 is kept as is and everything else wraps: 150 becomes 50, 200 becomes 0, and negative
        // values keep their sign under Java's %.
        progress = value == 100 ? value : value % 100;

        // The colour is only re-picked here, so setWarning takes effect on the next setProgress.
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

    private int warnProgress = 92;

    /**
     * Resolved fresh from the warning flag, so it can differ from the paint's colour if setWarning
     * ran after the last setProgress.
     */
    public int getProgressColor() {
        return ThemeManager.getThemeColor(isWarning() ? R.attr.round_rect_progressbar_warning : R.attr.round_rect_progressbar_normal);
    }

    private boolean isWarning() {
        return warning;
    }

    /**
     * Neither repaints nor recolours; call setProgress afterwards to apply it.
     */
    public void setWarning(boolean warning) {
        this.warning = warning;
    }
}
