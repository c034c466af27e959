/* Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): only the members the app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/** A line under the current title: as wide as the title (MODE_MATCH_EDGE) or of a set width (MODE_EXACTLY). */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private List<Integer> colors;
    private List<PositionData> positions;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // A position past the end of the list is clamped to the last title here; MagicIndicator
        // instead makes up a position beyond the ends.
        PositionData current = positions.get(Math.min(position, positions.size() - 1));
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        float left;
        float right;
        // Every mode except MODE_EXACTLY takes the title's full edges here, including
        // MagicIndicator's MODE_WRAP_CONTENT (1), which this stub does not define.
        if (mode == MODE_EXACTLY) {
            left = current.horizontalCenter() - lineWidth / 2;
            right = current.horizontalCenter() + lineWidth / 2;
            float nextLeft = next.horizontalCenter() - lineWidth / 2;
            left += (nextLeft - left) * positionOffset;
            right = left + lineWidth;
        } else {
            left = current.mLeft + (next.mLeft - current.mLeft) * positionOffset;
            right = current.mRight + (next.mRight - current.mRight) * positionOffset;
        }
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());
        if (colors != null && !colors.isEmpty()) {
            // Only the current position's color is used here; MagicIndicator blends it toward the
            // next position's color by positionOffset.
            paint.setColor(colors.get(position % colors.size()));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
