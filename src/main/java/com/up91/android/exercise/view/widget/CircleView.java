/*
 * Draws a filled dot centred in the view whose colour and diameter come from a colour type.
 * initView reads the type, and a diameter, from XML attributes or falls back to defaults, then
 * hands the type to setColor. setColor picks a theme colour and a size and asks for a redraw,
 * which onDraw paints with the shared Paint.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up91.android.exercise.R;

public class CircleView extends View {
    private Paint paint;
    private Context context;
    /**
     * Diameter in pixels; onDraw uses half of it, with integer division, as the radius.
     */
    private int circleWidth;

    public CircleView(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }


    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }


    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        paint = new Paint();
        // 消除锯齿
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        // 获得自定义属性
        TypedArray ta;
        if (attrs != null) {
            ta = context.obtainStyledAttributes(attrs,
                    R.styleable.CircleView);
            // 获得圆的直径和颜色的类型
            circleWidth = ta.getDimensionPixelSize(R.styleable.CircleView_circleWidth, CommonUtils.convertDpToPx(context, 4));
            // Type 4 is used when the attribute is absent, and it falls into setColor's default
            // branch.
            int circleColorType = ta.getInteger(R.styleable.CircleView_circle_color_type, 4);
            ta.recycle();
            // setColor assigns circleWidth in every branch, so the diameter read from the
            // attribute just above is replaced by the size tied to the colour type.
            setColor(circleColorType);
        } else {
            circleWidth = CommonUtils.convertDpToPx(context, 4);
            setColor(4);

        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 以控件中心为圆心，circleWidth的一半为半径画圆
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleWidth / 2, paint);
    }

    /**
     * Types 0 to 3 each set the diameter from convertDpToPx(context, 8) and their own theme
     * colour; any other value, negative ones included, uses 4 and the default colour. For example,
     * if the 8 conversion yields 16 px, type 2 draws a circle of radius 8 px.
     */
    public void setColor(int colorType) {
        switch (colorType) {
            case 0: // 未定义
                circleWidth = CommonUtils.convertDpToPx(context, 8);
                paint.setColor(ThemeManager.getThemeColor(R.attr.un_defined_bg));
                break;
            case 1: // 未掌握
                circleWidth = CommonUtils.convertDpToPx(context, 8);
                paint.setColor(ThemeManager.getThemeColor(R.attr.no_master));
                break;
            case 2: // 待强化
                circleWidth = CommonUtils.convertDpToPx(context, 8);
                paint.setColor(ThemeManager.getThemeColor(R.attr.stay_intensify));
                break;
            case 3: // 已掌握
                circleWidth = CommonUtils.convertDpToPx(context, 8);
                paint.setColor(ThemeManager.getThemeColor(R.attr.has_master));
                break;
            default:
                circleWidth = CommonUtils.convertDpToPx(context, 4);
                paint.setColor(ThemeManager.getThemeColor(R.attr.default_circle_view));
                break;
        }

        // invalidate schedules onDraw so the new colour and size show; no layout is requested, so
        // the measured size of the view stays as it was.
        invalidate();
    }
}
