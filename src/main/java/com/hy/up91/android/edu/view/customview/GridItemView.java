/*
 * Draws one vertical rounded bar whose height and color come from a Datas ability point, growing
 * upward from a fixed baseline over successive frames. setData must run before the first draw,
 * because it creates the paint, picks the color and computes the target height and per-frame step
 * that onDraw uses. onDraw either moves currentHeight toward targetHeight through repeated
 * invalidate calls, or jumps straight to it when the scrolled flag or the item's isNoAnimDraw is
 * set.
 */
package com.hy.up91.android.edu.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hy.up91.android.edu.service.model.Datas;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up591.android.R;

public class GridItemView extends View {
    private int[] colors;
    private String knowledgeName;
    private float abilityPoint;
    private Paint paint;
    private Datas data;
    private int barWidth;
    private int maxHeight;
    private float currentHeight;
    private float targetHeight;
    private float step;
    private String[] regions;
    private Context context;
    /**
     * When true, each draw puts the bar at full height at once.
     */
    private boolean scrolled=false;

    public void setmScrolled(boolean mScrolled) {
        this.scrolled = mScrolled;
    }

    public GridItemView(Context context) {
        super(context);
        this.context = context;
        initDimens();
        initColors();
    }

    public GridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initDimens();
        this.initColors();
    }

    public String getKnowledgeName() {
        return this.knowledgeName;
    }

    private void initColors() {
        // The themed color array needs at least five entries, one for each band that setData can
        // pick.
        this.colors = this.context.getResources().getIntArray(ThemeManager.getThemeResourceId(R.attr.color_knowledge_ability_point));
    }

    private void initDimens() {
        this.barWidth = CommonUtils.convertDpToPx(context, 8);
        this.maxHeight = CommonUtils.convertDpToPx(context, 35);
        this.regions = this.context.getResources().getStringArray(R.array.ability_region);
    }

    public void setData(Datas data) {
        this.data = data;
        this.abilityPoint = data.getAbilityPoint();
        this.knowledgeName = data.getTitle();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        float abilityPoint = this.abilityPoint;
        // Five bands of width 0.2 pick colors[0] to colors[4]; for example, 0.45 falls in the
        // third band and gets colors[2].
        if (abilityPoint < 0.2D) {
            this.paint.setColor(this.colors[0]);
        } else if (0.2D <= abilityPoint && abilityPoint < 0.4D) {
            this.paint.setColor(this.colors[1]);
        } else if (0.4D <= abilityPoint && abilityPoint < 0.6D) {
            this.paint.setColor(this.colors[2]);
        } else if (0.6D <= abilityPoint && abilityPoint < 0.8D) {
            this.paint.setColor(this.colors[3]);
        } else if (0.8D <= abilityPoint && abilityPoint <= 1.0F) {
            this.paint.setColor(this.colors[4]);
        }

        // A point of 0.5 gives half of the 35dp maximum; 0.1 would give 3.5dp and is raised to the
        // 8dp floor below, so a low score still shows a bar.
        this.targetHeight = this.maxHeight * this.abilityPoint;
        if (this.targetHeight < CommonUtils.convertDpToPx(this.context, 8)) {
            this.targetHeight = CommonUtils.convertDpToPx(this.context, 8);
        }

        // Starting increment; onDraw adds it and then shrinks it by 1/20 each frame, so the bar
        // rises fast and slows near the top.
        this.step = this.targetHeight / 20.0F;
    }

    public float getAbilityPoint() {
        return this.data.getAbilityPoint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.scrolled) {
            this.currentHeight=this.targetHeight;
        }

        // The bottom edge stays at maxHeight, so growth moves the top edge upward.
        int top = (int) (this.maxHeight - this.currentHeight);
        RectF outerR = new RectF(0.0F, top, (float) this.barWidth, (float) this.maxHeight);
        // A corner radius of half the width rounds both ends.
        canvas.drawRoundRect(outerR, (float) (this.barWidth / 2), (float) (this.barWidth / 2), this.paint);
        if (!this.data.isNoAnimDraw()) {
            if (this.currentHeight < this.targetHeight) {
                this.currentHeight = this.currentHeight + this.step;
                this.step = this.step - this.step / 20.0F;
                this.invalidate();
            }
        } else if (this.currentHeight < this.targetHeight) {
            this.currentHeight = this.targetHeight;
            this.invalidate();
        }

    }

}
