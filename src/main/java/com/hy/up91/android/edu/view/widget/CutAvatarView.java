/*
 * Avatar cropping view: it fits the drawable's bitmap into the view, lets the user pan with one
 * finger, pinch with two and double-tap to toggle zoom, and draws a dimmed mask with a clear
 * square window in the centre. fitImage runs on every measure pass. It sizes the square from the
 * shorter side and calls centerImage, which rebuilds baseMatrix from scratch, so a re-measure
 * discards the user's pan and zoom. onTouchEvent edits baseMatrix, using savedMatrix as the
 * snapshot taken when a gesture starts, and applies it after every event.
 */
package com.hy.up91.android.edu.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 截取头像
 *
 * @desc 自定义头像截取View，图片缩放至适应View大小，并居中显示
 *
 */
public class CutAvatarView extends AppCompatImageView {
    //源图片
    private Bitmap bitmap;
    //适应View的初始缩放比
    private float initScale;
    //剪切框的半边长
    private float radius;
    //显示图片后留出的空隙（保证图片居中显示在View中）
    private float offsetX, offsetY;
    //为true时不绘制遮罩
    private boolean locked = false;
    //手势模式
    int touchMode = 0;
    //最大缩放比
    private float maxScale = 2.2f;
    //顶部保留高度
    private int topPadding = 0;
    private Context context;

    //当前图片变换矩阵
    Matrix baseMatrix;
    //手势开始时的变换矩阵
    Matrix savedMatrix;
    //记录上次点击坐标
    private PointF lastTouch = new PointF();
    //记录双指的中点
    private PointF midPoint = new PointF();
    //双指按下时的距离
    private float startSpacing = 1f;
    //记录上次点击时间
    private long lastTapTime = 0;
    //是否缩放过了(用于记录双击缩放)
    private boolean zoomed = false;

    private Paint maskPaint;
    private Paint clearPaint;
    private Paint borderPaint;
    private RectF bounds;
    /**
     * Scratch buffer reused on each pinch move to read the current x scale at index 0 without
     * allocating.
     */
    float[] matrixValues = new float[9];

    public CutAvatarView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public CutAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public CutAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        baseMatrix = new Matrix();
        savedMatrix = new Matrix();
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xB0000000);
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        // DST_OUT erases the destination wherever this paint draws, so the rectangle punches a
        // clear hole in the mask layer.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint.setColor(Color.WHITE);
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2.5f);
    }

    public void fitImage(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        // Half side equals half the shorter dimension minus 23 dp. Example: a 1080x1920 view at
        // density 3 gives 540 - 69 = 471, so a 942 px square.
        if(width<height){
            radius = width * 0.5f-dpToPx(context,23);
        }else{
            radius = height * 0.5f-dpToPx(context,23);
        }
        // The cast needs a BitmapDrawable; if the drawable is null, the previously stored bitmap
        // is reused.
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (drawable != null) {
            bitmap = drawable.getBitmap();
        }
        if (bitmap == null) {
            return;
        }
        setScaleType(ImageView.ScaleType.MATRIX);
        setImageBitmap(bitmap);
        //修改了缩放类型，需要重新定位
        centerImage(true, true);
        setImageMatrix(baseMatrix);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // fitImage reads getWidth/getHeight, which hold the sizes from the last layout rather than
        // the ones just measured. On the first pass they are 0 and fitImage returns early.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getWidth();
        int height = getHeight();
        fitImage(width, height);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (locked) {
            return;
        }
        if (bounds == null || bounds.isEmpty()) {
            bounds = new RectF(0, 0, getWidth(), getHeight());
        }
        // The offscreen layer confines the DST_OUT hole to the mask, so the image underneath stays
        // visible through it.
        int layer = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Draw the semi-transparent overlay surrounding the cropping area
        canvas.drawRect(bounds, maskPaint);
        // Crop box centered in the view
        RectF newBounds = new RectF(getWidth()/2 - radius,
                getHeight() /2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
        // Draw a transparent center in order to mask off the area outside the cropping area.
        canvas.drawRect(newBounds, clearPaint);
        // The border is drawn after the layer is restored, so it lands on the main canvas and the
        // clear paint never erases it.
        canvas.restoreToCount(layer);
        // Draw the cropping area's border.
        canvas.drawRect(newBounds, borderPaint);
    }

    /**
     * Zoomed: rebuilds the fitted matrix from initScale and the offsets. Otherwise it scales by
     * maxScale about the origin, then shifts back by (maxScale-1) times the tap position, keeping
     * the tapped point fixed. Example: maxScale 2.2, x = 100 maps to 220 and is shifted by -120
     * back to 100. postScale multiplies the current matrix, so the zoom is relative to any pinch
     * scale.
     */
    private void toggleZoom(float x, float y) {
        if (zoomed) {
            baseMatrix.reset();
            baseMatrix.postScale(initScale, initScale);
            baseMatrix.postTranslate(offsetX, offsetY);
            zoomed = false;
        } else {
            zoomed = true;
            float factor = -((maxScale - 1) * (y - topPadding));
            baseMatrix.postScale(maxScale, maxScale);
            baseMatrix.postTranslate(-((maxScale - 1) * x), factor);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                // A DOWN within 250 ms of the previous DOWN toggles zoom instead of starting a
                // drag. lastTapTime is updated either way, so a third quick tap toggles again.
                long curTime = event.getEventTime();
                long lastTime = curTime - lastTapTime;
                if (lastTime < 250) {
                    toggleZoom(event.getX(), event.getY());
                } else {
                    touchMode = 1;
                    savedMatrix.set(baseMatrix);
                    lastTouch.set(event.getX(), event.getY());
                }
                lastTapTime = curTime;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) { //移动
                    // Panning rebuilds from the snapshot plus the total offset since DOWN, so
                    // small per-event deltas do not pile up.
                    baseMatrix.set(savedMatrix);
                    baseMatrix.postTranslate(event.getX() - lastTouch.x, event.getY()
                            - lastTouch.y);
                } else if (touchMode == 2) { //缩放
                    float newDist = spacing(event);
                    float scale = newDist / startSpacing;
                    baseMatrix.set(savedMatrix);
                    baseMatrix.getValues(matrixValues);
                    // Keeps the total x scale between 0.03 and 22. Example: saved scale 0.5 and a
                    // ratio of 50 would give 25, so scale becomes 44 and the result is exactly 22.
                    // maxScale is not applied to pinches.
                    if (scale * matrixValues[0] > 22) {
                        scale = 22 / matrixValues[0];
                    } else if (scale * matrixValues[0] < 0.03f) {
                        scale = 0.03f / matrixValues[0];
                    }
                    baseMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to pinch mode and snapshots the matrix, the start
                // distance and the midpoint that later moves scale around.
                touchMode = 2;
                savedMatrix.set(baseMatrix);
                startSpacing = spacing(event);
                computeMidPoint(midPoint, event);
                break;
        }
        setImageMatrix(baseMatrix);
        // Consuming every event keeps MOVE and UP events coming to this view.
        return true;
    }

    protected void centerImage(boolean horizontal, boolean vertical) {
        int width = getWidth();
        int height = getHeight();
        float widthImg = bitmap.getWidth();
        float heightImg = bitmap.getHeight();
        // The smaller ratio makes the whole bitmap fit. Example: a 2000x1000 bitmap in a 1080x1920
        // view gives 0.54, scaled to 1080x540, with offsetY = (1920-540)/2 = 690.
        initScale = width / widthImg < height / heightImg ? width / widthImg : height
                / heightImg;
        if(initScale < 1){
            // This only ever lowers maxScale, and the lowered value persists across calls.
            // Example: initScale 0.54 gives 1/0.54 ≈ 1.85 < 2.2, so maxScale ≈ (1.85+0.5)/2 ≈
            // 1.18.
            maxScale =  1/initScale<maxScale ? (float)(1/initScale+0.5)/2: maxScale;
        }
        offsetX = (width - widthImg * initScale) / 2;
        offsetY = (height - heightImg * initScale) / 2;
        baseMatrix.setScale(initScale, initScale);
        Matrix m = new Matrix();
        m.set(baseMatrix);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(rect);
        float scaledHeight = rect.height();
        float scaledWidth = rect.width();
        float deltaX = 0;
        float deltaY = 0;
        // baseMatrix is a pure scale here, so rect.top and rect.left are 0. A smaller side gets
        // half the gap (690 for the example height); a side that fits exactly, like the 1080
        // width, gets no shift.
        if (vertical) {
            int viewHeight = getHeight();
            if (scaledHeight < viewHeight) {
                deltaY = (viewHeight - scaledHeight) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (scaledWidth < viewWidth) {
                deltaX = (viewWidth - scaledWidth) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        baseMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 计算双指距离
     */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1. It is called only on pointer-down and in pinch mode, which
        // pointer-up ends.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算双手指的中点
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 从dp到px的换算
     */
    public static int dpToPx(Context context,float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel.
        return (int)(dp * density + 0.5f);
    }
}
