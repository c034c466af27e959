/*
 * Fills the bottom of the view with a sideways-sliding slice of a wave bitmap, a moving level
 * whose height is the percentage given to setMasterRate. The first setMasterRate call creates a
 * WaveHandler, whose constructor starts a WaveThread. The thread sends a message every 50ms, and
 * the handler advances waveOffset and redraws. The thread holds the handler, and the handler holds
 * the view, only weakly. The thread ends once the rate is 0 or either object is gone.
 * threadRunning, guarded by the view's lock, keeps a second thread from starting while one runs.
 */
package com.hy.up91.android.edu.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hy.android.commons.util.display.DensityUtils;
import com.up591.android.R;

import java.lang.ref.WeakReference;

public class PorterDuffXfermodeView extends View {
    // 图片重新按Mode绘制
    private Paint paint;
    // 对view宽、高的引用
    private int viewWidth, viewHeight;
    // 输入的参数，通过精度进行外部控制
    private volatile int masterRate;
    private PorterDuffXfermode xfermode;
    private Bitmap waveBitmap;
    private boolean threadRunning;
    /**
     * srcRect is the window into the bitmap and dstRect the area of the view it fills; both are
     * reused on every draw.
     */
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();

    private int step;
    private PaintFlagsDrawFilter drawFilter;

    private int bottomMargin;
    private WaveHandler handler;
    // 指定输出源图像内部偏移
    public int waveOffset;
    // 每一波显示的宽度
    private static int waveWidth;

    public PorterDuffXfermodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        loadBitmap();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        step = DensityUtils.dpToPx(getContext(), 3f);
        waveWidth = DensityUtils.dpToPx(getContext(), 260f);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }
    /*
     * 指定输出源图像内部偏移
     */
    public void advanceWave() {
        waveOffset += step;
        // Wraps back to the start once the 260dp window would run past the bitmap's right edge.
        if (waveOffset >= waveBitmap.getWidth() - waveWidth) {
            waveOffset = 0;
        }
    }
    /**
     * 决定图片蒙板高度的主精度
     *
     * @param rate
     *            传入表示高度的精度
     */
    public void setMasterRate(int rate) {
        // Any rate from 1 to 19 is raised to 20 so that a small level still shows.
        if (rate > 0 && rate < 20) {
            rate = 20;
        }
        masterRate = rate;
        if (masterRate != 0) {
            bottomMargin = DensityUtils.dpToPx(getContext(), 20f);
        }
        // With a 200px high view, rate 50 and a 60px margin, the top is 200 - 100 - 60 = 40, so
        // the fill covers the lowest 160px.
        dstRect.set(0, viewHeight - viewHeight * masterRate / 100 - bottomMargin, viewWidth, viewHeight);
        // The handler's constructor starts the first thread; later calls start one only if none is
        // running.
        if (handler == null) {
            handler = new WaveHandler(this);
        } else {
            startWaveIfNeeded(handler);
        }
    }

    private synchronized void startWaveIfNeeded(Handler h) {
        // Checked and set under the same lock as keepWaving, so two calls cannot both start a
        // thread.
        if (!threadRunning && masterRate > 0) {
            threadRunning = true;
            new WaveThread(h).start();
        }
    }

    private synchronized boolean keepWaving() {
        // Clearing the flag in the same locked step as the decision to stop lets the next nonzero
        // rate start a fresh thread.
        if (masterRate > 0) {
            return true;
        }
        threadRunning = false;
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        canvas.drawColor(Color.TRANSPARENT);
        // The bitmap is drawn into an offscreen layer, which restoreToCount composites back onto
        // the canvas.
        int sc = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        // The source height matches dstRect's height, 160px in the example above, so the wave is
        // not stretched vertically; the 260dp source width is scaled to the view width.
        srcRect.set(waveOffset, 0, waveOffset + waveWidth, viewHeight * masterRate / 100 + bottomMargin);
        canvas.drawBitmap(waveBitmap, srcRect, dstRect, paint);
        // 清除混合模式
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    private void loadBitmap() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        waveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_wave);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);// 设置防抖
        paint.setFilterBitmap(true);// 对位图进行滤波处理，防锯齿
        paint.setAntiAlias(true);// 设置抗锯齿
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Recomputes the fill area for the new size, since a rate set before layout used a zero
        // height.
        if (masterRate != 0) {
            bottomMargin = DensityUtils.dpToPx(getContext(), 20f);
        }
        dstRect.set(0, viewHeight - viewHeight * masterRate / 100 - bottomMargin, viewWidth, viewHeight);
    }


    private static class WaveHandler extends Handler {
        private final WeakReference<PorterDuffXfermodeView> viewRef;

        public WaveHandler(PorterDuffXfermodeView view) {
            viewRef = new WeakReference<PorterDuffXfermodeView>(view);
            view.startWaveIfNeeded(this);
        }

        @Override
        public void handleMessage(Message msg) {
            PorterDuffXfermodeView view = viewRef.get();
            if (null != view) {
                view.advanceWave();
                view.invalidate();
            }
        }
    }

    /**
     * Posts a tick every 50ms, about 20 frames a second, while masterRate > 0; a new thread is
     * started only when the view's threadRunning is false.
     */
    private static class WaveThread extends Thread {
        private final WeakReference<Handler> handlerRef;

        public WaveThread(Handler handler) {
            handlerRef = new WeakReference<Handler>(handler);
        }

        @Override
        public void run() {
            super.run();
            try {
                while (keepRunning()) {
                    Thread.sleep(50);
                    Handler handler = handlerRef.get();
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        private boolean keepRunning() {
            Handler handler = handlerRef.get();
            // The view is reached through the handler, so the loop stops when either has been
            // collected.
            PorterDuffXfermodeView view = handler == null ? null : ((WaveHandler) handler).viewRef.get();
            return view != null && view.keepWaving();
        }
    }

}
