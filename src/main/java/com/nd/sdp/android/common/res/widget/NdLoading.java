/*
 * View that draws a rotating ring bitmap around a background bitmap, and a foreground bitmap
 * revealed from the bottom through a sine-wave clip whose level follows progress. Bitmaps come
 * from styled attributes or default drawables via SkinResources, and the ring's size fixes the
 * measured size. start posts LoadingRunnable, which invalidates about every 60 ms until progress
 * reaches maxProgress. Each onDraw turns the ring 10 degrees and shifts the wave by waveStep
 * pixels. Detaching recycles the bitmaps and cancels the runnable; attaching reloads any bitmap
 * that is null.
 */
package com.nd.sdp.android.common.res.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.nd.sdp.android.common.res.R;
import com.nd.sdp.android.common.res.util.SkinResources;

/**
 * 用于显示加载进度
 */
public class NdLoading extends View {
    private Bitmap circleBitmap;//圆环
    private Bitmap surfaceBitmap;//内容背景
    private int bitmapWidth, bitmapHeight;
    private int contentWidth, contentHeight;
    private int circleResId = R.drawable.general_loading_nd_circle,
            surfaceResId = R.drawable.general_loading_nd_surface,
            contentResId = R.drawable.general_loading_nd_content;//水波填充的图片
    private Bitmap contentBitmap;
    private int progress = 0;//当前进度
    private int maxProgress = 100;//最大进度
    private int offsetX = 0;
    private int offsetY = 0;

    private Paint paint;
    private DrawFilter drawFilter;//防锯齿滤镜
    private int waveHeight;//水位高度
    private float[] waveTemplate, waveCurrent;//水波的路径
    private float waveFrequency;//水波的频率
    private int waveSpacing = 5;
    private int waveStep;//水波每次重绘的跳转位移
    private int waveOffset;//水波每次重绘的起始点偏移
    private float rotation = 0;
    private boolean finished = false;
    OnLoadingEndListener endListener;
    LoadingRunnable loadingRunnable;

    public NdLoading(Context context) {
        this(context, null);
    }

    public NdLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NdLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NdLoading, defStyle, 0);
        Resources res = getResources();
        int n = a.getIndexCount();
        if (n > 0) {
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.NdLoading_circleProgress) {
                    circleResId = a.getResourceId(attr, R.drawable.general_loading_nd_circle);
                    circleBitmap = SkinResources.getBitmap(res,circleResId);
                } else if (attr == R.styleable.NdLoading_ndBackground) {
                    surfaceResId = a.getResourceId(attr, R.drawable.general_loading_nd_surface);
                    surfaceBitmap = SkinResources.getBitmap(res,surfaceResId);
                } else if (attr == R.styleable.NdLoading_ndForegroundBitmap) {
                    contentResId = a.getResourceId(attr, R.drawable.general_loading_nd_content);
                    contentBitmap = SkinResources.getBitmap(res,contentResId);
                }
            }
        }
        a.recycle();
        initBitmaps();
    }

    private void initBitmaps() {
        Resources res = getResources();
        if (circleBitmap == null)
            circleBitmap = SkinResources.getBitmap(res,circleResId);
        if (surfaceBitmap == null)
            surfaceBitmap = SkinResources.getBitmap(res,surfaceResId);
        if (contentBitmap == null)
            contentBitmap = SkinResources.getBitmap(res,contentResId);

        bitmapWidth = circleBitmap.getWidth();
        bitmapHeight = circleBitmap.getHeight();
        contentWidth = contentBitmap.getWidth();
        contentHeight = contentBitmap.getHeight();

        // Centers the content inside the ring using integer division, e.g. ring 100 and content 60
        // give an offset of 20.
        offsetX = (bitmapWidth - contentWidth) / 2;
        offsetY = (bitmapHeight - contentHeight) / 2;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GREEN);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        initWave();//需要contenttbitmap的width，所以要放在后面
    }

    private void initWave() {
        waveTemplate = new float[contentWidth];
        waveCurrent = new float[contentWidth];
        // One full sine period spans contentWidth with an amplitude of 3 px, e.g. width 60 gives a
        // frequency of 2π/60 and a value of 3 at i = 15.
        waveFrequency = (float) (2f * Math.PI / contentWidth);
        for (int i = 0; i < contentWidth; i++) {
            waveTemplate[i] = (float) (3 * Math.sin(waveFrequency * i) + 0);
        }
        // Four pixels of horizontal shift per frame.
        waveStep = 4;
    }

    /***
     * 移动一次，通过重构数组实现，保证原始数据不变，闭频
     */
    private void shiftWave() {
        // Rotates the template into waveCurrent and leaves the template unchanged. For example,
        // length 60 and offset 8 copy template[8..59] into waveCurrent[0..51] and template[0..7]
        // into waveCurrent[52..59].
        int offset = waveTemplate.length - waveOffset;
        System.arraycopy(waveTemplate, waveOffset, waveCurrent, 0, offset);
        System.arraycopy(waveTemplate, 0, waveCurrent, offset, waveOffset);
    }

    /***
     * 获取新一次绘图的path
     *
     * @return 水波区域的路径
     */
    private Path createWavePath() {
        int x;
        shiftWave();
        // Integer arithmetic: contentHeight 60 and progress 50 of 100 give 60*50/100 + 3 = 33. At
        // progress 0 the +3 lifts the wave by its own amplitude, so y runs from contentHeight-6 to
        // contentHeight and the trough just touches the bottom.
        waveHeight = (int)(contentHeight * progress / maxProgress + 3);
        Path path = new Path();
        float startY = 0;
        for (x = 0; x < contentWidth; x++) {
            // y grows downward, so a larger waveHeight moves the line up.
            float y = contentHeight - waveCurrent[x] - waveHeight;//进度加上波震动的值
            if (x == 0) {
                path.moveTo(x, y);
                startY = y;
            } else {
                path.lineTo(x, y);
            }
        }
        // Closes the outline down the right edge, along the bottom and back to the start, so the
        // enclosed region is everything below the wave.
        path.lineTo(contentWidth, contentHeight);
        path.lineTo(0, contentHeight);
        path.lineTo(0, startY);
        // The offset wraps to 0 once it reaches contentWidth. When the width isn't a multiple of
        // 4, the last partial step is skipped.
        waveOffset += waveStep;
        if (waveOffset >= contentWidth)
            waveOffset = 0;
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            canvas.setDrawFilter(drawFilter);
            //画圆圈
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.save();
            // Rotates about the ring's center. Adding 10 per frame and resetting once past 359
            // gives 36 frames per turn, about 2.2 s at 60 ms.
            canvas.rotate(rotation, bitmapWidth / 2, bitmapHeight / 2);
            rotation += 10;
            if (rotation > 359)
                rotation = 0;
            canvas.drawBitmap(circleBitmap, 0, 0, paint);
            // Restoring returns to the padding-only translation, so the next translate places the
            // background and content at padding plus offset.
            canvas.restore();
            //画内容背景
            canvas.translate(offsetX, offsetY);
            canvas.drawBitmap(surfaceBitmap, 0, 0, paint);
            //画波
            canvas.save();
            // Clips to the wave path, so only the part of the content below the wave shows over
            // the background.
            canvas.clipPath(createWavePath());
            canvas.drawBitmap(contentBitmap, 0, 0, paint);
            canvas.restore();
        } catch (Exception e) {
            // Any exception while drawing is printed, and the frame stays partly drawn.
            e.printStackTrace();
        }
    }

    private class LoadingRunnable implements Runnable {
        public void run() {
            // Uses the same monitor as the synchronized setProgress, so the progress check sees
            // the latest value.
            synchronized (NdLoading.this) {
                invalidate();
                // Reposts while running. Once progress reaches maxProgress the loop stops and
                // finished is set, and only start begins it again.
                if (!finished && progress < maxProgress) {
                    postDelayed(this, 60);
                } else {
                    //结束
                    finished = true;
                }
            }
        }
    }

    public void start() {
        setVisibility(View.VISIBLE);
        // Resets progress and the finished flag, and reuses one runnable for every start.
        progress = 0;
        finished = false;
        if (loadingRunnable == null)
            loadingRunnable = new LoadingRunnable();
        // Removing pending posts first keeps repeated start calls from running two loops at once.
        removeCallbacks(loadingRunnable);
        post(loadingRunnable);
    }

    /**
     * Raises the wave to this level of maxProgress. At maxProgress the redraw loop ends.
     */
    public synchronized void setProgress(int progress) {
        // Doesn't invalidate by itself: the next tick of a running loop picks up the new level.
        this.progress = progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY ring size plus padding, ignoring the parent's constraints.
        int requestWidth = MeasureSpec.makeMeasureSpec(bitmapWidth + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        int requestHeight = MeasureSpec.makeMeasureSpec(bitmapHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        super.onMeasure(requestWidth, requestHeight);
    }


    @Override
    protected void onAttachedToWindow() {
        // Reloads from the stored resource ids after an earlier detach recycled and nulled the
        // bitmaps, so attribute choices survive a reattach.
        if (circleBitmap == null || surfaceBitmap == null || contentBitmap == null) {
            initBitmaps();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        //回收资源
        //渡出空指针异常
        if (circleBitmap != null) {
            circleBitmap.recycle();
            // Nulling after recycle is what lets onAttachedToWindow detect that a reload is
            // needed.
            circleBitmap = null;
        }
        if (surfaceBitmap != null) {
            surfaceBitmap.recycle();
            surfaceBitmap = null;
        }
        if (contentBitmap != null) {
            contentBitmap.recycle();
            contentBitmap = null;
        }
        if (loadingRunnable != null) {
            removeCallbacks(loadingRunnable);
            // start creates a fresh runnable when this is null.
            loadingRunnable = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnLoadingEndListener {
        void onLoadingEnd();
    }
}
