/*
 * Draws a circular progress ring behind centered text and animates the ring toward a target
 * percentage. The constructors read attributes that set the colors, stroke width, labels and
 * initial target. initViews then builds two overlapping child layouts: one holds a single percent
 * TextView and the other holds four white TextViews. setShowPercent makes exactly one of the two
 * visible. setPerCent stores the target and, unless an animation is already running, posts
 * progressRunnable, which steps drawPerCent toward perCent every 30 ms, updates the percent text
 * and invalidates. onDraw paints the full background ring and then the foreground arc for
 * drawPerCent.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;

public class RingProgressBar extends RelativeLayout {
    private Paint paint;
    // 画圆圈的画笔属性
    private int fgColor;
    private int bgColor;
    private float strokeWidth;
    /**
     * These two sizes go to TextView.setTextSize(float), so they are in scaled pixels, unlike
     * perTextSize, which is applied in raw pixels.
     */
    private float bigTextSize = 37;
    private float smallTextSize = 11;
    // 中间进度百分比的字符串的颜色
    private int perTextColor;
    private boolean showPercent = false;// 是否显示百分比

    // 自定义的进度
    private int perCent = 0;
    /**
     * The value currently drawn; it moves toward perCent on each animation tick and equals it once
     * the animation stops.
     */
    private int drawPerCent = 0;//正在绘制的
    private float perTextSize;
    private TextView perTextView, topTextView, labelTextView, bottomTextView, totalLabelView;
    private LinearLayout percentLayout, totalLayout;
    private String percentLabel, percentTotalLabel;
    private boolean onlyShowCurrentProgress = false;
    private boolean isShowTxtAnim;

    public RingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup skips onDraw by default, so this flag must be cleared for the ring to be
        // painted at all.
        setWillNotDraw(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);
        // Attributes must be read before initViews, because the child views take perTextSize,
        // perTextColor and both labels from the fields set here.
        setTypedArray(typedArray);
        initViews(context);
    }

    public RingProgressBar(Context context) {
        this(context, null, 0);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);
        setTypedArray(typedArray);
        initViews(context);
    }

    protected void initViews(Context context) {
        //初始化进度界面
        percentLayout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(CENTER_IN_PARENT);
        percentLayout.setLayoutParams(layoutParams);
        percentLayout.setOrientation(LinearLayout.VERTICAL);
        // 中间的进度百分比
        perTextView = new TextView(context);
        Typeface typeFace =Typeface.createFromAsset(getResources().getAssets(), "fonts/OpenSans-CondLight.ttf");
        perTextView.setTypeface(typeFace);
        perTextView.setLayoutParams(getDefaultLayoutParams());
        // perTextSize is in pixels, because the attribute dimension is already converted and the
        // fallback of 10 means 10 px.
        perTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, perTextSize);
        perTextView.setTextColor(perTextColor);
        percentLayout.addView(perTextView);
        addView(percentLayout);

        //初始化总积分界面
        totalLayout = new LinearLayout(context);
        // totalLayout reuses the same centered params as percentLayout, so both sit in the middle
        // of the view and only their visibility separates them.
        totalLayout.setLayoutParams(layoutParams);
        totalLayout.setOrientation(LinearLayout.VERTICAL);
        topTextView = new TextView(context);
        topTextView.setTextSize(bigTextSize);
        topTextView.setTextColor(getResources().getColor(android.R.color.white));
        topTextView.setLayoutParams(getDefaultLayoutParams());
        totalLayout.addView(topTextView);
        labelTextView = new TextView(context);
        labelTextView.setText(percentLabel);
        labelTextView.setTextSize(smallTextSize);
        labelTextView.setTextColor(getResources().getColor(android.R.color.white));
        labelTextView.setLayoutParams(getDefaultLayoutParams());
        totalLayout.addView(labelTextView);
        bottomTextView = new TextView(context);
        bottomTextView.setTextSize(bigTextSize);
        bottomTextView.setTextColor(getResources().getColor(android.R.color.white));
        bottomTextView.setLayoutParams(getDefaultLayoutParams());
        totalLayout.addView(bottomTextView);
        totalLabelView = new TextView(context);
        totalLabelView.setText(percentTotalLabel);
        totalLabelView.setTextSize(smallTextSize);
        totalLabelView.setTextColor(getResources().getColor(android.R.color.white));
        totalLabelView.setLayoutParams(getDefaultLayoutParams());
        LayoutParams layoutParams2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        layoutParams2.addRule(CENTER_HORIZONTAL, 1);
        totalLayout.addView(totalLabelView);
        addView(totalLayout);
        // Applies the showPercent value read from the attributes; setShowPercent touches both
        // layouts, so this call must come after they are built.
        setShowPercent(showPercent);

    }

    private void setTypedArray(TypedArray typedArray) {
        fgColor = typedArray.getColor(R.styleable.RingProgressBar_rpb_fgColor, 0xffffb819);
        bgColor = typedArray.getColor(R.styleable.RingProgressBar_rpb_bgColor, 0x4dd9d9d9);
        //圆环的宽度
        strokeWidth = typedArray.getDimension(R.styleable.RingProgressBar_rpb_strokeWidth,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        // The default here is true, so whenever attributes are read, the field's initial false is
        // replaced.
        showPercent = typedArray.getBoolean(R.styleable.RingProgressBar_rpb_showPercent, true);
        perTextSize = typedArray.getDimension(R.styleable.RingProgressBar_rpb_perTextSize, 10);
        // Falls back to the already resolved fgColor, so this read must stay after the fgColor
        // read.
        perTextColor = typedArray.getColor(R.styleable.RingProgressBar_rpb_perTextColor, fgColor);
        percentLabel = typedArray.getString(R.styleable.RingProgressBar_rpb_percent_label);
        percentTotalLabel = typedArray.getString(R.styleable.RingProgressBar_rpb_percent_total_label);
        isShowTxtAnim = typedArray.getBoolean(R.styleable.RingProgressBar_rpb_showTxtAnim, true);
        // The initial target goes through setPerCent, so the view animates from 0 up to rpb_per
        // once the posted runnable runs, by which time initViews has created perTextView.
        setPerCent(typedArray.getInteger(R.styleable.RingProgressBar_rpb_per, 0));
        typedArray.recycle();
    }

    private LinearLayout.LayoutParams getDefaultLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Switches between the percent text and the four-line display, keeping exactly one of the two
     * layouts visible.
     */
    public void setShowPercent(boolean percent) {
        showPercent = percent;
        percentLayout.setVisibility(percent ? VISIBLE : GONE);
        totalLayout.setVisibility(percent ? GONE : VISIBLE);
    }

    /**
     * Hides only the lower value and its label; the top value and the first label stay as they
     * are.
     */
    public void setOnlyShowCurrentProgress(boolean only) {
        onlyShowCurrentProgress = only;
        bottomTextView.setVisibility(only ? GONE : VISIBLE);
        totalLabelView.setVisibility(only ? GONE : VISIBLE);
    }

    /**
     * The span covers every character except the trailing percent sign. For 42, the text "42%"
     * shows "42" at twice the base size and "%" at the base size.
     */
    private void setPerText(int per) {
        String str = per + "%";
        Spannable spannableString = new Spannable.Factory().newSpannable(str);
        spannableString.setSpan(
                new RelativeSizeSpan(2f),
                0, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        perTextView.setText(spannableString);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is created once and reused; drawRing resets its width and color on every
        // frame.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);// 消除锯齿
            paint.setStyle(Paint.Style.STROKE); //设置空心
            paint.setFilterBitmap(true);
        }
        // The ring is drawn before super.onDraw, and a ViewGroup draws its children after onDraw,
        // so the texts appear on top of the ring.
        drawRing(canvas, paint);
        super.onDraw(canvas);

    }

    private void drawRing(Canvas canvas, Paint paint) {
        // Multiplying before dividing keeps integer precision: 25 gives 360*25/100 = 90 degrees,
        // and 33 gives 11880/100, which truncates to 118.
        int angle = (360 * drawPerCent / 100);
        int strokeWidthInt = (int) strokeWidth;
        // The oval is inset by the full stroke width on every side; a stroke straddles its path,
        // so this leaves half a stroke of margin to each edge.
        final RectF rectF = new RectF(strokeWidthInt, strokeWidthInt, getWidth() - strokeWidthInt,
                getHeight() - strokeWidthInt);

        paint.setStrokeWidth(strokeWidthInt);
        paint.setColor(bgColor);
        int mStrokeWidthInt = strokeWidthInt >> 1;
        // A start angle of -90 puts zero at the top, and the background sweeps the whole circle.
        drawArc(rectF, -90, 360, mStrokeWidthInt, canvas, paint);

        paint.setColor(fgColor);
        // The foreground sweeps clockwise from the top over the background by the computed angle;
        // at 0 percent nothing visible is added.
        drawArc(rectF, -90, angle, mStrokeWidthInt, canvas, paint);
    }

    private void drawArc(RectF rectF, float start, float angle, int intLlineWidth, Canvas canvas,
                         Paint paint) {
        canvas.drawArc(rectF, start, angle, false, paint);
    }

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("DDDD", "mDrawPerCent=" + drawPerCent + ",mPerCent=" + perCent);
            //每一次增量为=(总量-当前量)>>3+1,即除以8后加1
            if (drawPerCent < perCent) {
                // Going from 0 to 100, the drawn values run 13, 24, 34, 43 and so on, so the steps
                // shrink as the gap closes, while the added one guarantees progress.
                drawPerCent += ((perCent - drawPerCent) >> 3) + 1;

                if (drawPerCent > perCent) {
                    drawPerCent = perCent;
                }
            } else if (drawPerCent > perCent) {
                // Mirrors the increase for a lower target: from 100 down to 20, the first step is
                // (80>>3)+1 = 11, giving 89.
                drawPerCent -= ((drawPerCent - perCent) >> 3) + 1;

                if (drawPerCent < perCent) {
                    drawPerCent = perCent;
                }
            }
            Log.i("DDDD", "isShowTxtAnim=" + isShowTxtAnim + ",mDrawPerCent=" + drawPerCent + ",mPerCent=" + perCent);
            // With isShowTxtAnim off, the text jumps straight to the target while the ring still
            // animates.
            setPerText(isShowTxtAnim ? drawPerCent : perCent);
            RingProgressBar.this.invalidate();

            // Reschedules itself every 30 ms until the two values match; clearing isPlaying at the
            // end lets the next setPerCent start a new chain.
            if (drawPerCent != perCent) {
                RingProgressBar.this.postDelayed(this, 30);
            } else {
                isPlaying = false;
                Log.i("DDDD", "isPlaying = false,,,==" + isPlaying);
            }
        }
    };

    private boolean isPlaying;

    public void setPerCent(int per) {
        this.perCent = per;
        Log.e("DDDD", "isPlaying=" + isPlaying + ",per=" + per);
        // Only one chain runs at a time; a target set mid-animation is picked up by the running
        // chain, which rereads perCent on every tick.
        if (!isPlaying) {
            // The posted run clears isPlaying once the drawn value reaches the target.
            isPlaying = true;
            post(progressRunnable);
        }
    }
}
