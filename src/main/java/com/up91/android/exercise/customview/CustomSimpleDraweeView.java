/*
 * Image view that draws its image as usual, then paints a theme color over the whole canvas, so
 * the image shows under that color.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up91.android.exercise.R;

public class CustomSimpleDraweeView extends AppCompatImageView
{

	private Context	context;

	public CustomSimpleDraweeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public CustomSimpleDraweeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// This runs after super.onDraw, so the color lies on top of the image; the theme color is
		// looked up on every draw.
		canvas.drawColor(ThemeManager.getThemeColor(R.attr.common_trans_black_40));
	}
}
