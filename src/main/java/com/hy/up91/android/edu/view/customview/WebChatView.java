/*
 * Stacks a radar chart and a prediction text from an inflated layout, one under the other, and
 * forwards data to them. It measures itself at the full size its parent allows. It lays its
 * children out top to bottom at their measured sizes, ignoring RelativeLayout's own placement
 * rules.
 */
package com.hy.up91.android.edu.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up591.android.R;

import java.util.List;

public class WebChatView extends RelativeLayout {
    private RadarChart radarChart;
    private TextView predictionView;
    private Context context;

    public WebChatView(Context context) {
        super(context);
        this.context = context;
        this.getView();
    }

    public WebChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.getView();
    }

    private void getView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_web_chat, this, true);
        this.radarChart = (RadarChart)this.findViewById(R.id.rc);
        this.predictionView = (TextView)this.findViewById(R.id.tv_prediction);
    }

    public void setData(List<Float> ability, String prediction) {
        this.radarChart.setData(ability);
        // A null prediction keeps the text already shown.
        if(prediction != null) {
            this.predictionView.setText(prediction);
        }

        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sizes come straight from the parent's specs, so content does not shrink the view.
        int width = this.resolveWidth(widthMeasureSpec);
        int height = this.resolveHeight(heightMeasureSpec);
        // Children get the parent's specs unchanged, and their measured sizes drive onLayout.
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(width, height);
    }

    private int resolveWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch(specMode) {
            // AT_MOST and EXACTLY fall through to return the spec size; UNSPECIFIED returns 0.
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
            case MeasureSpec.UNSPECIFIED:
            default:
                return result;
        }
    }

    private int resolveHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch(specMode) {
            // Same rule as resolveWidth, so an unbounded height also resolves to 0.
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
            case MeasureSpec.UNSPECIFIED:
            default:
                return result;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are relative to this view, so l, t, r and b are not used; children keep their
        // measured widths from the left edge.
        int tempTop = 0;
        int count = this.getChildCount();

        // Stack the children vertically, each at its measured size
        for(int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            // With children 300px and 40px high, the second is placed from 300 to 340.
            int nextTop = tempTop + childHeight;
            child.layout(0, tempTop, childWidth, nextTop);
            tempTop = nextTop;
        }

    }
}
