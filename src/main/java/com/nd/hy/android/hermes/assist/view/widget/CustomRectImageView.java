/*
 * Draws the image as usual and then fills the whole view with a colour taken from the theme, so
 * that colour covers the picture. Each constructor stores the context and builds the overlay paint
 * once, and onDraw reuses that paint on every frame.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;

/**
 * 自定义矩形ImageView
 *
 */
public class CustomRectImageView extends ImageView {

    /**
     * Built in initPaint from a theme colour resolved at construction time, so a theme change only
     * shows on views created afterwards.
     */
    private Paint overlayPaint;

    public CustomRectImageView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public CustomRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public CustomRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    private Context context;

    private void initPaint() {

        overlayPaint = new Paint();            //遮盖层Paint
        overlayPaint.setColor(ThemeManager.getThemeColor(R.attr.common_trans_black_40));
        overlayPaint.setAntiAlias(true);
        overlayPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing after super.onDraw puts the overlay on top of the image; the rectangle covers
        // the full view size, padding included.
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
    }

}
