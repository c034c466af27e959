/*
 * Draws up to three rounded bars in a row, coloured from XML attributes (green, cyan and blue by
 * default), with widths in proportion to three values over a total. setValues stores the numbers
 * and invalidates. onDraw then calls computeSegments, which turns the values into pixel widths
 * from the current view width. It reserves one marginPx gap per extra visible bar and widens any
 * bar narrower than barHeight to barHeight, mostly by taking the difference from another bar.
 * onDraw draws each bar whose value is positive, from left to right, with a gap after each one.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.util.MixedUtils;

/**
 * 错题区域view
 */
public class ErrowAreaView extends View {
    private Context context;
    private Paint paint;
    private int totalValue;
    private int firstValue;
    private int secondValue;
    private int thirdValue;
    private int noMasterColor;
    private int stayIntensifyColor;
    private int hasMasterColor;
    /**
     * Gap between bars, 3 dp in pixels; computeSegments subtracts one gap for each bar after the
     * first, and onDraw advances by the same amount.
     */
    private int marginPx;
    private int availableWidth;
    private int drawX;
    private int drawY;
    private int firstWidth;
    private int secondWidth;
    private int thirdWidth;
    private int barHeight;

    public ErrowAreaView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ErrowAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public ErrowAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // With attrs null (the one-argument constructor), every attribute takes its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ErrowAreaView);
        if (typedArray != null) {
            noMasterColor = typedArray.getColor(R.styleable.ErrowAreaView_no_master_color, Color.GREEN);
            stayIntensifyColor = typedArray.getColor(R.styleable.ErrowAreaView_stay_intensify_color, Color.CYAN);
            hasMasterColor = typedArray.getColor(R.styleable.ErrowAreaView_has_master_color, Color.BLUE);

            // Bar height falls back to 3 dp converted to pixels for the current display.
            barHeight = typedArray.getDimensionPixelSize(R.styleable.ErrowAreaView_heigh, (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        }
        typedArray.recycle();

        paint = new Paint();// 后面会对该画笔进行相关设置
        marginPx = MixedUtils.dpToPx(this.context, 3.0F);
    }

    /**
     * 设置值
     */
    public void setValues(int first, int seconed, int third, int total) {
        // Nothing is validated; a total of 0 makes computeSegments return early, so the widths
        // from the previous draw (0 at first) are drawn again.
        totalValue = total;
        firstValue = first;
        secondValue = seconed;
        thirdValue = third;

        invalidate();
    }

    /**
     * Runs on each draw and uses getWidth(), so the widths follow resizes. Integer division floors
     * every width, and availableWidth * value is plain int arithmetic.
     */
    private void computeSegments() {
        // 总值为0时无法按比例计算
        if (totalValue == 0) {
            return;
        }
        // 根据宽度和比例,计算出每个区域宽度
        if (firstValue > 0) {// 如果这个值大于0,需要计算他的宽度
            // Example with all three positive: width 200 and margin 6 leave 188 px, so values 1,
            // 10 and 29 of 40 give widths 4, 47 and 136.
            if (secondValue > 0 && thirdValue > 0) { // 三个区域都有值
                availableWidth = getWidth() - marginPx * 2;
                firstWidth = (availableWidth * firstValue) / totalValue;
                secondWidth = (availableWidth * secondValue) / totalValue;
                thirdWidth = (availableWidth * thirdValue) / totalValue;
            } else if (secondValue > 0 && thirdValue <= 0) { // 只计算第一、第二两个区域
                // One gap is taken off for the two visible bars.
                availableWidth = getWidth() - marginPx;
                firstWidth = (availableWidth * firstValue) / totalValue;
                secondWidth = (availableWidth * secondValue) / totalValue;
                thirdWidth = 0;
            } else if (secondValue <= 0 && thirdValue > 0) {// 只计算第一、第三两个区域
                availableWidth = getWidth() - marginPx;
                firstWidth = (availableWidth * firstValue) / totalValue;
                secondWidth = 0;
                thirdWidth = (availableWidth * thirdValue) / totalValue;
            } else if (secondValue <= 0 && thirdValue <= 0) {   // 只有一个区域
                // The second and third widths keep earlier values here, but onDraw skips them
                // because their values are not positive.
                availableWidth = getWidth();
                firstWidth = availableWidth;
            }
        } else {    //firstValue <= 0
            if (secondValue > 0 && thirdValue > 0) { // 第二、第三个区域都有值
                // Both later bars are visible, so one gap is reserved; otherwise at most one bar
                // shows and takes the full width.
                availableWidth = getWidth() - marginPx;
            } else {
                availableWidth = getWidth();
            }
            // 这里是设置第一个为 0 情况,
            firstWidth = 0;
            secondWidth = (availableWidth * secondValue) / totalValue;
            thirdWidth = (availableWidth * thirdValue) / totalValue;
        }

        //需求: 当有某个区域小于 barHeight 时候, 都显示为 barHeight 宽度
        //情况1:第一个距离小于 barHeight
        if ((firstValue > 0) && firstWidth < barHeight) {
            // Reached when the first value is positive but its width is under barHeight. Another
            // small bar is also raised to barHeight, and the remaining bar gives up both
            // shortfalls.
            if (secondWidth > 0 && secondWidth < barHeight) { //第二个也小于 barHeight
                //第一个,第二个都小于 barHeight,要让第三个让位置
                thirdWidth = thirdWidth - (barHeight - firstWidth) - (barHeight - secondWidth);

                firstWidth = barHeight;
                secondWidth = barHeight;
            } else if (thirdWidth > 0 && thirdWidth < barHeight) {
                //除了第一个,只有最后一个也 小于 barHeight
                secondWidth = secondWidth - (barHeight - firstWidth) - (barHeight - thirdWidth);

                firstWidth = barHeight;
                thirdWidth = barHeight;

            } else if (thirdWidth <= 0) { // 第三个无值
                //第二个来承受   第一个不够的部分
                secondWidth = secondWidth - (barHeight - firstWidth);
                // Example: width 200, margin 6, barHeight 6, values 1, 39, 0 of 40 give 4 and 189,
                // then the second gives up 2, ending at 6 and 187.
                firstWidth = barHeight;
            } else if (secondWidth <= 0) { //第二个无值
                // With no second bar, the third absorbs the first bar's shortfall.
                thirdWidth = thirdWidth - (barHeight - firstWidth);

                firstWidth = barHeight;
            } else {
                // Both other bars are at least barHeight, so the first grows without reducing
                // either of them.
                firstWidth = barHeight;
            }


        } else if (firstWidth <= 0) { //第一个等于 0
            // Reached when the first value is not positive; each narrow later bar is raised and
            // the other later bar gives up the difference.
            if (secondValue > 0 && secondWidth < barHeight) { //第二个是否 小于 barHeight
                thirdWidth = thirdWidth - (barHeight - secondWidth);
                secondWidth = barHeight;
            }

            if (thirdValue > 0 && thirdWidth < barHeight) { //第三个是否 小于 barHeight
                secondWidth = secondWidth - (barHeight - thirdWidth);

                thirdWidth = barHeight;
            }
        } else {
            //第二个和第三个
            if (firstWidth > barHeight) {

                // Only when the first bar is strictly wider than barHeight; at exactly barHeight,
                // small second or third bars are left as computed.
                if (secondValue > 0 && (secondWidth < barHeight)) { //如果这个区域小于 barHeight
                    //由较大的区域让出第二个不够的部分,第二个=barHeight
                    if (firstWidth < thirdWidth) {
                        thirdWidth = thirdWidth - (barHeight - secondWidth);

                        secondWidth = barHeight;
                    } else if (firstWidth == thirdWidth) { //如果第一个和第三个相等,两者各让出 (barHeight-第二个)/2
                        // On a tie both bars give up half, floored: with barHeight 6 and a second
                        // bar of 3, each gives up 1.
                        firstWidth = firstWidth - (barHeight - secondWidth) / 2;
                        thirdWidth = thirdWidth - (barHeight - secondWidth) / 2;
                        secondWidth = barHeight;
                    } else {
                        firstWidth = firstWidth - (barHeight - secondWidth);

                        secondWidth = barHeight;
                    }
                }
                //第三个区域的处理, 流程如上
                if (thirdValue > 0 && (thirdWidth < barHeight)) { //如果这个区域小于 barHeight
                    //由较大的区域让出第三个不够的部分,第三个=barHeight
                    if (firstWidth < secondWidth) {
                        // The comparison uses the second width as possibly already raised by the
                        // block above.
                        secondWidth = secondWidth - (barHeight - thirdWidth);

                        thirdWidth = barHeight;
                    } else if (firstWidth == secondWidth) { //如果第一个和第二个相等,两者各让出 (barHeight-第三个)/2
                        firstWidth = firstWidth - (barHeight - thirdWidth) / 2;
                        secondWidth = secondWidth - (barHeight - thirdWidth) / 2;
                        thirdWidth = barHeight;
                    } else {
                        firstWidth = firstWidth - (barHeight - thirdWidth);

                        thirdWidth = barHeight;
                    }
                }

            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Widths are computed before drawing, so they always reflect the current size and values.
        computeSegments();

        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setStyle(Paint.Style.FILL);// 设置画笔风格
        paint.setColor(noMasterColor);// 设置画笔颜色

        // Bars are drawn from the top-left; drawY stays 0, so the bars only use the top barHeight
        // pixels of the view.
        drawX = 0;
        drawY = 0;

        // Each segment is drawn only for a positive value, matching the widths computeSegments
        // reserved for it.
        if (firstValue > 0) {
            drawSegment(canvas, paint, drawX, firstWidth); // 绘制第一个区域
            // Drawn bars are separated by marginPx pixels, the gap reserved for each.
            drawX = drawX + firstWidth + marginPx;
        }
        if (secondValue > 0) {
            paint.setColor(stayIntensifyColor);// 设置画笔颜色
            drawSegment(canvas, paint, drawX, secondWidth);
            drawX = drawX + secondWidth + marginPx;
        }
        if (thirdValue > 0) {
            paint.setColor(hasMasterColor);// 设置画笔颜色
            drawSegment(canvas, paint, drawX, thirdWidth);
        }
    }

    private void drawSegment(Canvas canvas, Paint paint, int left, int width) {
        // Each bar is barHeight tall and starts at the running x offset passed in.
        RectF segmentRect = new RectF(left, drawY, left + width, drawY + barHeight);// 圆角矩形区域
        // The corner radius is half the height, floored by integer division, so a bar exactly
        // barHeight wide draws as a circle when barHeight is even.
        canvas.drawRoundRect(segmentRect, barHeight / 2, barHeight / 2, paint);
    }

}
