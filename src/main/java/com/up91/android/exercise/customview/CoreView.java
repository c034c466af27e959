/*
 * Draws a horizontal bar of five segments, each made by stretching a themed bitmap, with separator
 * lines between them. The bitmaps are decoded once in every constructor. setScores and setColors
 * store the values that onDraw reads, so they must be called before the view is drawn. onDraw lays
 * the segments out from left to right and carries each one's right edge in endX. Each segment's
 * width is its score's share of the shared length plus a fixed marker width. The last segment uses
 * whatever part of total the four scores leave over.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up91.android.exercise.R;

public class CoreView extends View
{

	private Context	context;
	/**
	 * The four scores and remaining are in the same unit as total; onDraw divides each of them by
	 * total to get its share of the bar.
	 */
	private int		score1			= 0;
	private int		score2			= 0;
	private int		score3			= 0;
	private int		score4			= 0;
	private int		remaining		= 0;
	private int		total;
	private int		viewX			= 0;									// 视图在父容器中的X坐标
	private int		topOffset;
	private int		firstColor;
	private int		secondColor;
	private int		thirdColor;
	private int		fourthColor;
	private int		fifthColor;
	private int		lineColor;
	/**
	 * This is 18 dp in pixels. Every segment gets this much width on top of its scaled share, and
	 * getWidth() minus five of these is the length shared out by score. ScoreDistributeView
	 * converts the same 18 dp, so its icon positions line up with these segments.
	 */
	private int		markerWidth;
	private Bitmap	area1;
	private Bitmap	area2;
	private Bitmap	area3;
	private Bitmap	area4;
	private Bitmap	area5;
	/**
	 * Both rects are allocated once and reset before each drawBitmap, so onDraw reuses them.
	 * srcRect picks the part of a bitmap to draw and dstRect gives where on the canvas it is
	 * stretched.
	 */
	private Rect	srcRect;
	private Rect	dstRect;
	/**
	 * The height comes from area1 only and is used as the source and drawn height for all five
	 * bitmaps.
	 */
	private int		bitmapHeight	= 0;

	public CoreView(Context context)
	{
		super(context);
		this.context = context;
		extractAreaBitmap();
	}

	public CoreView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		extractAreaBitmap();

	}

	public CoreView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		extractAreaBitmap();
	}

	/**
	 * Every constructor calls this, so the bitmaps, the rects and markerWidth exist before the
	 * first onDraw. Each bitmap comes from a theme attribute, resolved at construction.
	 */
	private void extractAreaBitmap()
	{

		area1 = BitmapFactory.decodeResource(context.getResources(),
				ThemeManager.getThemeResourceId(R.attr.ic_area1));
		area2 = BitmapFactory.decodeResource(context.getResources(),
				ThemeManager.getThemeResourceId(R.attr.ic_area2));
		area3 = BitmapFactory.decodeResource(context.getResources(),
				ThemeManager.getThemeResourceId(R.attr.ic_area3));
		area4 = BitmapFactory.decodeResource(context.getResources(),
				ThemeManager.getThemeResourceId(R.attr.ic_area4));
		area5 = BitmapFactory.decodeResource(context.getResources(),
				ThemeManager.getThemeResourceId(R.attr.ic_area5));
		srcRect = new Rect();
		dstRect = new Rect();

		bitmapHeight = area1.getHeight();

		markerWidth = CommonUtils.convertDpToPx(context, 18);
	}

	/**
	 * 设置各分数段及分隔线颜色
	 */
	public void setColors(int firstColor, int secondColor, int thirdColor, int fourthColor,
			int fifthColor, int lineColor)
	{
		this.firstColor = firstColor;
		this.secondColor = secondColor;
		this.thirdColor = thirdColor;
		this.fourthColor = fourthColor;
		this.fifthColor = fifthColor;
		this.lineColor = lineColor;
	}

	/**
	 * 设置总分及各分数段分数
	 */
	public void setScores(int total, int s1, int s2, int s3, int s4)
	{
		this.total = total;
		this.score1 = s1;
		this.score2 = s2;
		this.score3 = s3;
		this.score4 = s4;
		// remaining is negative when the four scores add up to more than total, and the last
		// segment's scaled part then drops below zero.
		this.remaining = total - s1 - s2 - s3 - s4;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint(); // 创建画笔
		paint.setAntiAlias(true); // 打开抗锯齿
		paint.setStyle(Style.FILL); // 设置充满
		paint.setColor(firstColor);
		viewX = (int) this.getX();

		// 画分数段1
		int tempX = 0;
		int endX = 0;
		int right = 0;
		int left = 0;
		int dstRight = 0;
		topOffset = 8;
		// Example: a 500 px view with markerWidth 54 gives lineLength 500 - 270 = 230. A score1 of
		// 20 out of a total of 100 gives 0.2 * 230 = 46, plus 54, so the first segment ends at x
		// 100. With a total of 0 and a zero score the ratio is NaN, which casts to 0 and leaves
		// just markerWidth.
		int lineLength = getWidth() - markerWidth * 5;
		float c1 = (float) score1 / total;
		tempX = (int) (c1 * lineLength);
		tempX += markerWidth;
		// The first bitmap is drawn in two parts, split at a source column. The split is at half
		// the bitmap's width when the marker is wider than the bitmap less 3 px, and at
		// markerWidth + 3 otherwise. The left part skips the first 3 source columns and lands on
		// 0..left-3 on screen.
		if (markerWidth > area1.getWidth() - 3)
		{
			right = area1.getWidth() / 2;
			left = area1.getWidth() / 2;
			dstRight = left - 3;
		}
		else
		{
			right = markerWidth + 3;
			left = markerWidth;
			dstRight = left - 3;
		}

		srcRect.set(3, 0, right, bitmapHeight);
		dstRect.set(0, topOffset, dstRight, bitmapHeight + topOffset);
		canvas.drawBitmap(area1, srcRect, dstRect, new Paint());

		// This holds unless the scaled share is negative. The rest of the bitmap is then stretched
		// from dstRight to the end of the segment.
		if (tempX >= markerWidth)
		{
			srcRect.set(right, 0, area1.getWidth(), bitmapHeight);
			dstRect.set(dstRight, topOffset, tempX, bitmapHeight + topOffset);
			canvas.drawBitmap(area1, srcRect, dstRect, new Paint());
		}

		endX = tempX;
		paint.setColor(lineColor);
		// topOffset is 8, so each separator line runs from y 0 to y 24 at the segment's right
		// edge.
		canvas.drawLine(endX, topOffset - 8, endX, topOffset + 16, paint);   // 画线

		// 画分数段2

		int tempX2 = 0;
		float c2 = (float) score2 / total;
		tempX2 = (int) (c2 * lineLength);
		tempX2 += markerWidth;
		right = 0;
		left = area2.getWidth();

		// Segments two to four each stretch their whole bitmap over endX to endX plus their width,
		// and endX then moves to that right edge.
		srcRect.set(right, 0, left, bitmapHeight);
		dstRect.set(endX, topOffset, endX + tempX2, bitmapHeight + topOffset);
		canvas.drawBitmap(area2, srcRect, dstRect, new Paint());

		endX += tempX2;
		paint.setColor(lineColor);
		canvas.drawLine(endX, topOffset - 8, endX, topOffset + 16, paint);   // 画线

		// 画分数段3

		int tempX3 = 0;
		float c3 = (float) score3 / total;
		tempX3 = (int) (c3 * lineLength);
		tempX3 += markerWidth;
		right = 0;
		left = area3.getWidth();
		srcRect.set(right, 0, left, bitmapHeight);
		dstRect.set(endX, topOffset, endX + tempX3, bitmapHeight + topOffset);
		canvas.drawBitmap(area3, srcRect, dstRect, new Paint());

		endX += tempX3;
		paint.setColor(lineColor);
		canvas.drawLine(endX, topOffset - 8, endX, topOffset + 16, paint);   // 画线

		// 画分数段4

		int tempX4 = 0;
		float c4 = (float) score4 / total;
		tempX4 = (int) (c4 * lineLength);
		tempX4 += markerWidth;
		right = 0;
		left = area4.getWidth();
		srcRect.set(right, 0, left, bitmapHeight);
		dstRect.set(endX, topOffset, endX + tempX4, bitmapHeight + topOffset);
		canvas.drawBitmap(area4, srcRect, dstRect, new Paint());

		endX += tempX4;
		paint.setColor(lineColor);
		canvas.drawLine(endX, topOffset - 8, endX, topOffset + 16, paint);   // 画线

		// 画分数段5

		int tempXr = 0;
		float cr = (float) remaining / total;
		tempXr = (int) (cr * lineLength);
		tempXr += markerWidth;
		// When the last segment is wider than the marker, or the marker is wider than the bitmap,
		// the left half of area5 is stretched. Its right half is then drawn at natural width at
		// the very end of the segment.
		if (tempXr > markerWidth || markerWidth > area5.getWidth())
		{
			right = 0;
			left = area5.getWidth() / 2;
			srcRect.set(right, 0, left, bitmapHeight);
			dstRect.set(endX, topOffset, endX + tempXr - area5.getWidth() / 2, bitmapHeight
					+ topOffset);
			canvas.drawBitmap(area5, srcRect, dstRect, new Paint());

			right = area5.getWidth() / 2;
			left = area5.getWidth();
			srcRect.set(right, 0, left, bitmapHeight);
			dstRect.set(endX + tempXr - area5.getWidth() / 2, topOffset,
					endX + tempXr, bitmapHeight + topOffset);
			canvas.drawBitmap(area5, srcRect, dstRect, new Paint());
		}
		else
		{
			// Otherwise the segment is exactly markerWidth wide and the marker is no wider than
			// the bitmap. Equal widths show the whole bitmap, and a narrower marker shows only the
			// bitmap's rightmost markerWidth columns.
			if (markerWidth == area5.getWidth())
			{
				right = 0;
				left = area5.getWidth();
				srcRect.set(right, 0, left, bitmapHeight);
				dstRect.set(endX, topOffset, endX + markerWidth, bitmapHeight + topOffset);
			}

			if (markerWidth < area5.getWidth())
			{
				right = area5.getWidth() - markerWidth;
				left = area5.getWidth();
				srcRect.set(right, 0, left, bitmapHeight);
				dstRect.set(endX, topOffset, endX + markerWidth, bitmapHeight + topOffset);
			}
			canvas.drawBitmap(area5, srcRect, dstRect, new Paint());
		}
	}
}
