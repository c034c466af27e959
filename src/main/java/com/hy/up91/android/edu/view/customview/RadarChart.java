/*
 * Draws a five-axis radar chart over a themed web bitmap, with each axis growing from the center
 * to its value over successive frames. setData stores the values, at least five, and gives each
 * axis a first per-frame increment of value / 20. onDraw draws the web and the radar, then redraws
 * while any axis is still below its value. computePoints advances each axis by its increment,
 * shrinks that increment, and turns the current values into points. drawRadar joins those points
 * into five colored wedges. Values are fractions of the radius, so 1.0 reaches the full radius.
 */
package com.hy.up91.android.edu.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

public class RadarChart extends View {
    private Bitmap webBitmap;
    private float radius;
    private PointF center;
    private List<Float> values;
    /**
     * Values drawn this frame, starting at 0 on every axis.
     */
    private Float[] currentValues;
    /**
     * After setData, holds each axis's per-frame increment rather than its final value.
     */
    private Float[] targetValues;
    private boolean initial;
    private boolean animated;
    private int frameCount;
    /**
     * Themed colors: entries 0 to 4 fill the wedges and entry 3 also draws the axis lines, so at
     * least five are needed.
     */
    public int[] colors;

    public RadarChart(Context context) {
        super(context);
        this.currentValues = new Float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        this.targetValues = new Float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        this.initial = true;
        this.animated = true;
        this.frameCount = 25;
        this.colors = context.getResources().getIntArray(ThemeManager.getThemeResourceId(R.attr.color_knowledge_radar));
        this.initBitmap();
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.currentValues = new Float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        this.targetValues = new Float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        this.initial = true;
        this.animated = true;
        this.frameCount = 25;
        this.colors = context.getResources().getIntArray(ThemeManager.getThemeResourceId(R.attr.color_knowledge_radar));
        this.initBitmap();
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.currentValues = new Float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        this.targetValues = new Float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        this.initial = true;
        this.animated = true;
        this.frameCount = 25;
        this.colors = context.getResources().getIntArray(ThemeManager.getThemeResourceId(R.attr.color_knowledge_radar));
        this.initBitmap();
    }

    public void setData(List<Float> values) {
        this.values = values;

        for(int i = 0; i < 5; ++i) {
            // A value of 0.8 gives a first increment of 0.04.
            float height = this.values.get(i) / 20.0F;
            this.targetValues[i] = height;
        }

        this.invalidate();
    }

    private void initBitmap() {
        this.webBitmap = BitmapFactory.decodeResource(this.getResources(), ThemeManager.getThemeResourceId(R.attr.bg_radar_web));
        // 80% of half the bitmap height, less 8dp: a 400px high bitmap gives 160px minus 8dp.
        this.radius = (float)(this.webBitmap.getHeight() / 2) * 0.8F - (float) CommonUtils.convertDpToPx(this.getContext(), 8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center is the middle of the view horizontally and the middle of the bitmap
        // vertically, since the bitmap is drawn from the top.
        PointF webCenter = new PointF((float)(this.getWidth() / 2), (float)(this.webBitmap.getHeight() / 2));
        this.center = webCenter;
        // The bitmap keeps its own size and is centered horizontally, flush with the top.
        Rect waveRect = new Rect((this.getWidth() - this.webBitmap.getWidth()) / 2, 0, this.getWidth() - (this.getWidth() - this.webBitmap.getWidth()) / 2, this.webBitmap.getHeight());
        canvas.drawBitmap(this.webBitmap, null, waveRect, new Paint());
        this.initial = false;
        this.drawRadar(canvas);
        // Another frame is drawn while any axis is still below its value; each axis advances on
        // its own in computePoints.
        for(int i = 0; i < 5; ++i) {
            if(this.currentValues[i] < this.values.get(i)) {
                this.invalidate();
                break;
            }
        }

    }

    private void drawRadar(Canvas c) {
        Paint paintFill = new Paint();
        paintFill.setColor(this.colors[0]);
        paintFill.setAntiAlias(true);
        Paint paintLine = new Paint();
        paintLine.setColor(this.colors[3]);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(2.0F);
        // 204 of 255 leaves the axis lines about 80% opaque.
        paintLine.setAlpha(204);
        paintLine.setAntiAlias(true);
        // Calling computePoints here advances the animation, so each draw moves every unfinished
        // axis one step.
        List<PointF> list = this.computePoints(this.values);

        for(int i = 0; i < list.size(); ++i) {
            Path path = new Path();
            paintFill.setColor(this.colors[i]);
            path.moveTo(this.center.x, this.center.y);
            path.lineTo(list.get(i).x, list.get(i).y);
            // The last wedge closes back to axis 0.
            if(i == list.size() - 1) {
                path.lineTo(list.get(0).x, list.get(0).y);
            } else {
                path.lineTo(list.get(i + 1).x, list.get(i + 1).y);
            }

            path.close();
            c.drawPath(path, paintFill);
            c.drawLine(this.center.x, this.center.y, list.get(i).x, list.get(i).y, paintLine);
        }

    }

    protected List<PointF> computePoints(List<Float> values) {
        List<PointF> list = new ArrayList<PointF>();

        for(int i = 0; i < 5; ++i) {
            // Increment added, then shrunk by 1/20, so each axis tends toward its value: 0.8
            // starts with 0.04 and sums toward 0.8, and is set to 0.8 once a step no longer moves it.
            if(this.currentValues[i] < values.get(i)) {
                Float[] points = this.currentValues;
                float next = points[i] + this.targetValues[i];
                points[i] = next > points[i] ? next : values.get(i);
                Float[] pxValue = this.targetValues;
                pxValue[i] = pxValue[i] - this.targetValues[i] / 20.0F;
            }

            PointF point = new PointF();
            // Axes are 72 degrees apart; axis 0 points straight up, and each later axis turns
            // counterclockwise because x subtracts the sine.
            double angle = i * 2 * 3.141592653589793 / 5.0;
            float px = (float)(this.center.x - (double)(this.currentValues[i] * this.radius) * Math.sin(angle));
            float py = (float)(this.center.y - (double)(this.currentValues[i] * this.radius) * Math.cos(angle));
            point.set(px, py);
            list.add(point);
        }

        return list;
    }
}
