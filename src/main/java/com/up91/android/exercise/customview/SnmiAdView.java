/*
 * Banner that shows remote ad images in a ViewPager that cycles without end and advances one page
 * every 2 seconds. setData builds one rounded-corner ImageView per ad that has an image source,
 * loading each with Glide, then installs the adapter and starts the timer. The adapter maps huge
 * page positions onto those views by remainder. A display report is sent as each page is created.
 * A tap reports the click to AdClickListener and opens the ad's link. Touch interception can block
 * manual swiping, and the timer is stopped on detach and restarted on attach.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.DisplayReport;
import com.up91.android.exercise.service.model.SnmiAd;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SnmiAdView extends LinearLayout
{
	private ViewPager		viewPager;
	private Context			context;
	private List<ImageView>	adViews;
	private List<SnmiAd>	ads;
	private int				currentIndex	= 0;
	/**
	 * When false, onInterceptTouchEvent takes horizontal drags away from the pager, so only the
	 * timer moves the pages.
	 */
	private boolean			canScroll		= true;
	private float			downX			= -1;
	private View			adLayoutView;
	private View			dividerView;
	private AdClickListener	adClickListener;

	/**
	 * Each message advances one page and schedules the next one 2 s later, forming a single
	 * repeating chain. The chain ends when the adapter has no pages.
	 */
	private Handler			scrollHandler	= new Handler()
											{
												public void handleMessage(android.os.Message msg)
												{
													if (adapter != null && adapter.getCount() != 0)
													{
														viewPager.setCurrentItem(
																viewPager.getCurrentItem() + 1);
														scrollHandler.sendEmptyMessageDelayed(0,
																
																2000);
													}
												};
											};

	public SnmiAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		getView();
		findViews();
	}

	public void setAdClickListener(AdClickListener adClickListener)
	{
		this.adClickListener = adClickListener;
	}

	private void findViews()
	{
		viewPager = (ViewPager) this.findViewById(R.id.vp_ad);
		dividerView = this.findViewById(R.id.view_line);
	}

	public List<ImageView> getAdList()
	{
		return adViews;
	}

	public void setData(List<SnmiAd> ads)
	{
		// adjustLayout reads getLayoutParams(), so setData must run after this view has layout
		// params.
		adjustLayout();
		adViews = new ArrayList<ImageView>();
		this.ads = new ArrayList<SnmiAd>();
		if (ads != null && ads.size() > 0)
		{
			this.ads.addAll(ads);
			for (int i = 0; i < this.ads.size(); i++)
			{
				ImageView ad = (ImageView) LayoutInflater.from(getContext()).inflate(
						R.layout.ad_item,
						null);
				// Ads with an empty src get no view and are dropped from this.ads, so indexes in
				// adViews line up with this.ads. Clicks read ads by the same index.
				if (!TextUtils.isEmpty(this.ads.get(i).getSrc()))
				{
					Glide.with(context)
							.load(this.ads.get(i).getSrc())
							.placeholder(R.drawable.ic_default_common_ad)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.crossFade()
							.bitmapTransform(
									new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 4, 0))
							.into(ad);
					adViews.add(ad);
				}
				else
				{
					// Stepping i back makes the loop re-check the element that shifted into slot
					// i.
					this.ads.remove(i);
					i--;
				}
			}
			// With two ads both neighbours of a page would need the same view, so each is listed
			// twice.
			if (this.ads.size() == 2)
			{
				List<SnmiAd> twice = new ArrayList<SnmiAd>(this.ads);
				twice.addAll(this.ads);
				// The recursive call receives four ads, so it does not duplicate them again.
				setData(twice);
				return;
			}
		}
		// Page 5000 lies far from 0, so the user can also swipe backwards. With a single ad,
		// ViewPager clamps this to the only page.
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(5000);
		if (scrollHandler != null)
		{
			scrollHandler.removeMessages(0);
			// Clearing pending messages first leaves one timer chain instead of starting a second
			// one.
			scrollHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	private PagerAdapter adapter = new PagerAdapter()
												{
													@Override
													public int getCount()
													{
														// adViews is only created in setData, so the adapter
														// must not be queried before setData runs. More than
														// one view gives an effectively endless page count.
														if (adViews.size() > 1)
														{
															return Integer.MAX_VALUE;
														}
														else
														{
															return adViews.size();
														}
													}

													@Override
													public boolean isViewFromObject(View view,
															Object object)
													{
														return view == object;
													}

													// Pages are never removed here; instead,
													// instantiateItem detaches a reused view from its
													// old parent.
													@Override
													public void destroyItem(ViewGroup container,
															int position, Object object)
													{

													}

													@Override
													public Object instantiateItem(
															ViewGroup container, final int position)
													{
														// Pages map to views by remainder: with three ads,
														// page 5000 shows view 5000 % 3 = 2. A negative
														// remainder would be shifted back into range.
														final int rawIndex = position % adViews.size();
														int dataIndex = rawIndex;
														if (dataIndex < 0)
														{
															dataIndex = dataIndex + adViews.size();
														}

														ImageView ad = adViews.get(dataIndex);
														ad.setOnClickListener(new OnClickListener()
														{

															@Override
															public void onClick(View v)
															{
																// A tap does nothing when the ad has no link.
																// Otherwise the click report goes to the listener
																// before the link is opened with ACTION_VIEW. Any
																// exception from startActivity, such as having no
																// app for the link, is only printed.
																if (TextUtils.isEmpty(ads.get(
																		rawIndex).getLink()))
																{
																	return;
																}
																else
																{
																	if (adClickListener != null)
																	{
																		adClickListener
																				.onClickReport(ads.get(
																						rawIndex).getClickreport());
																	}
																	Uri uri = Uri.parse(ads.get(
																			rawIndex).getLink());
																	try
																	{
																		Intent it = new Intent(
																				Intent.ACTION_VIEW,
																				uri);
																		context.startActivity(it);
																	}
																	catch (Exception e)
																	{
																		e.printStackTrace();
																	}
																}
															}
														});

														// The same ImageView serves every page with its
														// index, and a view can have only one parent. It is
														// therefore taken off its previous container before
														// addView.
														ViewParent vp = ad.getParent();
														if (vp != null)
														{
															ViewGroup parent = (ViewGroup) vp;
															parent.removeView(ad);
														}
														container.addView(ad);
														// This report is sent every time a page is
														// instantiated, so one ad can be reported many times
														// as the carousel cycles.
														if (adClickListener != null)
														{
															adClickListener
																	.onDisplayReport(ads.get(dataIndex)
																			.getDisplayreport());
														}
														return ad;
													}
												};

	private void adjustLayout()
	{
		adLayoutView.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_note_bg));
		dividerView.setBackgroundColor(ThemeManager
				.getThemeColor(R.attr.color_note_list_divider));
		viewPager.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_note_bg));
		// Example: a 1080 px screen at density 3 gives 1080 - 48 = 1032, and 1032 * 5 / 32 = 161
		// after integer division. Adding 48 sets the height to 209 px.
		int width_diemento = MixedUtils.getScreenDimention(getContext())[0]
				- DisplayUtil.dip2px(context, 16);
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		int height = width_diemento * 5 / 32 + DisplayUtil.dip2px(context, 16);
		layoutParams.height = height;
		setLayoutParams(layoutParams);
	}

	/**
	 * With attachToRoot true, inflate returns the root, so adLayoutView is this view itself.
	 */
	public View getView()
	{
		return adLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ad, this,
				true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = ev.getX();
				// Once a drag moves more than 10 px from the down point, this view intercepts only
				// when scrolling is disabled; otherwise the pager keeps the gesture.
				if (Math.abs(downX - moveX) > 10)
				{
					return !canScroll;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The timer restarts only when setData has produced views; onDetachedFromWindow stops it.
		if (adViews != null && adViews.size() > 0)
		{
			scrollHandler.removeMessages(0);
			scrollHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		scrollHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	public void setIsCanScroll(boolean canScroll)
	{
		this.canScroll = canScroll;
	}

	/**
	 * The owner implements this to forward an ad's display and click report lists.
	 */
	public interface AdClickListener
	{
		public void onDisplayReport(List<DisplayReport> displayList);

		public void onClickReport(List<String> clickReport);
	}
}
