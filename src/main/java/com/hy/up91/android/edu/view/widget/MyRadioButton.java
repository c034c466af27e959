package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.nd.hy.android.hermes.assist.util.DensityUtil;
import com.up591.android.R;

public class MyRadioButton extends RadioButton {

    //第一个位置
    public static int POSITION_FIRST = 1;
    /**
     * Only POSITION_SIXTH is read in this class. Any other position draws the counted badge from x
     * = 0.
     */
    public static int POSITION_SECOND = 2;
    public static int POSITION_THIRD = 4;
    public static int POSITION_FOURTH = 8;
    public static int POSITION_FIFTH = 5;
    //第六个位置
    public static int POSITION_SIXTH = 6;

    private boolean showBadge;

    private int position;

    private int circleColor = Color.RED;

    private int circleRadius;
    private int badgeHeight;
    private int badgePadding;
    private String unreadText;
    private boolean showUnreadCount = false;
    private Paint circlePaint;
    private Paint textPaint;

    public MyRadioButton(Context context) {
        super(context);
        // Default dot radius of 4dp. A radius of 0 is replaced by the msg_default_radius dimension
        // at draw time.
        circleRadius = DensityUtil.dpToPx(context, 4.0F);

    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleRadius = DensityUtil.dpToPx(context, 4.0F);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleRadius = DensityUtil.dpToPx(context, 4.0F);
    }

    /**
     * The unread setters do not invalidate. The text shows on the next redraw, for example after
     * setShowBadge.
     */
    public void setUnread(int unread){
        this.unreadText = String.valueOf(unread);
    }

    public void setUnread(String unread) {
        this.unreadText = unread;
    }

    public void setShowBadge(boolean show) {
        showBadge = show;
        //强制重绘
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIsShowUnreadCount(boolean isShowUnreadCount) {
        showUnreadCount = isShowUnreadCount;
    }

    public void setCircularPointRadius(int circularPointRadius){
        this.circleRadius = circularPointRadius;
    }

    public void setCircularPointColor(int color) {
        // Replaces any existing paint, so the new color wins over the red paint onDraw may have
        // created.
        circlePaint = new Paint();
        circleColor = color;
        circlePaint.setColor(color);
        //设置抗锯齿
        circlePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBadge) {
            float startX = 0;
            // Zero counts as unset, and these defaults are filled in lazily on the first badge
            // draw. A circleColor of 0 is replaced by red.
            if (badgeHeight == 0) {
                badgeHeight = getResources().getDimensionPixelSize(R.dimen.msg_default_height);
            }
            if (badgePadding == 0) {
                badgePadding = getResources().getDimensionPixelSize(R.dimen.msg_default_padding);
            }
            if (circleColor == 0) {
                circleColor = Color.RED;
            }
            if (circleRadius == 0) {
                circleRadius = getResources().getDimensionPixelSize(R.dimen.msg_default_radius);
            }
            if (position == POSITION_SIXTH) {
                // Integer division comes first. A width of 200 gives 200 / 5 * 3 = 120, and a
                // width of 7 gives 1 * 3 = 3.
                startX = getWidth() / 5 * 3;
            }
            if (circlePaint == null) {
                circlePaint = new Paint();
                circlePaint.setColor(circleColor);
                //设置抗锯齿
                circlePaint.setAntiAlias(true);
            }
            if (showUnreadCount) {
                if (textPaint == null) {
                    textPaint = new Paint();
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setColor(Color.BLACK);
                    // Raw pixels, not scaled by density.
                    textPaint.setTextSize(15);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                }
                // With counts enabled but no text, nothing is drawn at all, not even the dot.
                if (unreadText != null) {
                    canvas.drawCircle(startX + badgePadding, badgePadding + circleRadius, circleRadius, circlePaint);
                    float starTextY;
                    if (isNumeric(unreadText)) {
                        starTextY = badgePadding + circleRadius + textPaint.getTextSize() / 2 - getResources().getDimensionPixelSize(R.dimen.msg_default_radius);
                    } else {
                        // The larger h4 size stays on the reused textPaint, so numeric text drawn
                        // afterwards keeps it too.
                        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.h4));
                        starTextY = badgePadding + circleRadius;
                    }
                    canvas.drawText(unreadText, startX + badgePadding, starTextY, textPaint);
                }
            } else {
                // Without a count, a plain dot sits right of center. For a width of 100 and a
                // badgeHeight of 40, x is 50 + 10 = 60.
                canvas.drawCircle(getWidth() / 2 + badgeHeight / 4, badgePadding, circleRadius, circlePaint);
            }
        }
    }

    /**
     * Accepts anything Integer.valueOf parses: "12" and "-3" are numeric. "99+" and values beyond
     * the int range are not.
     */
    private boolean isNumeric(String str) {
        try {
            Integer.valueOf(str);
            return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }
}
