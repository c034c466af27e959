/*
 * Compound layout that holds a CoreView bar and a position icon, with the icon drawable and six
 * colors read from XML attributes. updatePosition passes the colors and scores to the bar and
 * redraws it. It then repeats the bar's segment-width arithmetic to work out where the icon goes.
 * The icon is placed by setting its left margin to a point within the chosen segment, at the given
 * fraction of that segment's width.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.up91.android.exercise.R;

public class ScoreDistributeView extends LinearLayout
{

	private ImageView	position;
	private CoreView	coreView;
	private Context		context;
	private int			firstColor;
	private int			secondColor;
	private int			thirdColor;
	private int			fourthColor;
	private int			fifthColor;
	private int			lineColor;
	private int			markerWidth;

	public enum ScoreDistribute
	{
		SCORE_40, SCORE_60, SCORE_80, SCORE_100, SCORE_PERFECT
	}

	/**
	 * Without attributes setParams never runs, so the icon gets no drawable here and every color
	 * keeps the field default of 0.
	 */
	public ScoreDistributeView(Context context)
	{
		super(context);
		this.context = context;
		initView(context);
	}

	public ScoreDistributeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initView(context);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ScoreDistributeView);
		if (a != null)
		{
			setParams(a);
			a.recycle();
		}
	}

	public ScoreDistributeView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ScoreDistributeView);
		if (a != null)
		{
			setParams(a);
			a.recycle();
		}
	}

	/**
	 * The inflated layout must contain a CoreView with id core_view and an ImageView with id
	 * position, since updatePosition uses both.
	 */
	private void initView(Context context)
	{
		LayoutInflater.from(context).inflate(
				R.layout.widget_score_distribute, this, true);
		this.coreView = (CoreView) this.findViewById(R.id.core_view);
		this.position = (ImageView) this.findViewById(R.id.position);
		this.markerWidth = CommonUtils.convertDpToPx(context, 18);

	}

	private void setParams(TypedArray a)
	{
		this.position.setImageDrawable(a
				.getDrawable(R.styleable.ScoreDistributeView_position_icon));
		firstColor = a.getColor(R.styleable.ScoreDistributeView_first_section_color, Color.GREEN);
		secondColor =  a.getColor(R.styleable.ScoreDistributeView_second_section_color, Color.CYAN);
		thirdColor =  a.getColor(R.styleable.ScoreDistributeView_third_section_color, Color.BLUE);
		fourthColor = a.getColor(R.styleable.ScoreDistributeView_fourth_section_color, Color.YELLOW);
		fifthColor =  a.getColor(R.styleable.ScoreDistributeView_fifth_section_color, Color.RED);
		lineColor  =  a.getColor(R.styleable.ScoreDistributeView_line_color, Color.GRAY);
	}

	// 按分数段与段内百分比计算位置图标的左边距
	public void updatePosition(int total, int score1, int score2, int score3,
			int score4, ScoreDistribute scoreDistribute, float percent)
	{
		// The bar receives the attribute colors and the scores and is asked to redraw in the same
		// call that moves the icon.
		coreView.setColors(firstColor, secondColor, thirdColor, fourthColor, fifthColor, lineColor);
		coreView.setScores(total, score1, score2, score3, score4);
		coreView.invalidate();

		// x1 to x4 repeat CoreView's formula of share of lineLength plus markerWidth. getWidth()
		// feeds lineLength, so this needs the view to be laid out first.
		int lineLength = getWidth() - markerWidth * 5;
		int x1,x2,x3,x4,x5;
		x1 = (int) ((float) score1 / (float) total * lineLength) + markerWidth;
		if (score1 == 0)
		{
			x1 = markerWidth;
		}
		x2 = (int) ((float) score2 / (float) total * lineLength) + markerWidth;
		if (score2 == 0)
		{
			x2 = CommonUtils.convertDpToPx(context, 18);
		}

		x3 = (int) ((float) score3 / (float) total * lineLength) + markerWidth;
		if (score3 == 0)
		{
			x3 = CommonUtils.convertDpToPx(context, 18);
		}

		x4 = (int) ((float) score4 / (float) total * lineLength) + markerWidth;
		if (score4 == 0)
		{
			x4 = markerWidth;
		}

		// The fifth width is whatever is left of the view width. Example: width 500, markerWidth
		// 54 and scores 20, 30, 10 and 25 out of 100 give x1 100, x2 123, x3 77 and x4 111, so x5
		// is 89.
		x5 = getWidth() - x1 - x2 - x3 - x4;
		

		// left margin
		int leftMargin = 0;
		// The cast requires the position icon to sit directly inside a RelativeLayout in the
		// inflated layout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) position
				.getLayoutParams();
		// The enum picks the segment and percent is the fraction into it. Example: SCORE_60 with
		// 0.5 gives 100 + 123 * 0.5 = 161.5, cast to 161 px.
		switch (scoreDistribute)
		{
			case SCORE_40 :
				leftMargin = (int) (x1 * percent);
				break;
			case SCORE_60 :
				leftMargin = (int) (x1 + x2 * percent);
				break;
			case SCORE_80 :
				leftMargin = (int) (x1 + x2 + x3 * percent);
				break;
			case SCORE_100 :
				leftMargin = (int) (x1 + x2 + x3 + x4 * percent);
				break;
			case SCORE_PERFECT :
				leftMargin = (int) (x1 + x2 + x3 + x4 + x5 * percent);
				break;
			default :
			break;
		}
		// Only the left and bottom margins are set, and the bottom margin is -6 dp.
		lp.setMargins(leftMargin, 0, 0, CommonUtils.convertDpToPx(getContext(), -6));
		position.setLayoutParams(lp);
	}
}
