/*
 * Full-screen splash carousel of advertisement images in a ViewPager that cycles without end.
 * setData creates one Glide-loaded ImageView per item, listing the items twice when there is more
 * than one, and sizes this view to the screen height. A static handler advances the pager every 5
 * seconds. Tapping an item with a link notifies the AdActionListener. A link containing "liveId"
 * posts a course jump on EventBus, and any other link posts the item itself. Both kinds of tap
 * record analytics events.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.cloudatlas.EventTracker;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.listener.AdActionListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.exercise.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplashAdView extends LinearLayout
{
	private ViewPager		viewPager;
	private Context			context;
	private List<Advertisement.AdvertisementItem>	ads;
	private List<ImageView>	adViews;
	private int				currentIndex	= 0;
	private View			layoutView;
	private AdActionListener	adActionListener;
	private AutoScrollHandler	scrollHandler;

	public SplashAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		getView();
		findViews();
	}

	/**
	 * Once a listener is stored, later calls are ignored.
	 */
	public void setiAdClickListener(AdActionListener iAdClickListener)
	{
		if (this.adActionListener == null)
		{
			this.adActionListener = iAdClickListener;
		}
	}

	private void findViews()
	{
		viewPager = (ViewPager) this.findViewById(R.id.vp_ad);
		scrollHandler = new AutoScrollHandler(viewPager);
	}

	private View getView()
	{
		return layoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_splash_ad,
				this, true);
	}

	public List<ImageView> getAdList()
	{
		return adViews;
	}

	public void setData(List<Advertisement.AdvertisementItem> ads)
	{
		adjustLayout();
		adViews = new ArrayList<ImageView>();
		this.ads = new ArrayList<Advertisement.AdvertisementItem>();
		if (ads != null)
		{
			this.ads.addAll(ads);
			// Listing the items twice gives each ad two views, so two ads become four pages. This
			// keeps a page's neighbours as distinct views, since each view has only one parent.
			if (ads.size() > 1)
			{
				this.ads.addAll(ads);
			}
			for (int i = 0; i < this.ads.size(); i++)
			{
				ImageView ad = (ImageView) LayoutInflater.from(getContext()).inflate(
						R.layout.ad_splash_item,
						null);

				// Every item gets a view, even one without a picture URL. Glide is given the
				// application context, so the loads are not tied to an activity's lifecycle.
				Glide.with(AppContextHolder.getContext()).load(this.ads.get(i).getPicUrl())
						.diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(ad);
				adViews.add(ad);
			}
		}
		viewPager.setAdapter(adapter);
		// The carousel starts at page 5000 so it can be swiped both ways, and the first automatic
		// advance comes after 5 s.
		viewPager.setCurrentItem(5000);
		if (scrollHandler != null)
		{
			scrollHandler.removeMessages(0);
			scrollHandler.sendEmptyMessageDelayed(0, 5000);
		}
	}

	private PagerAdapter	adapter	= new PagerAdapter()
									{
										@Override
										public int getCount()
										{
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
										public boolean isViewFromObject(View view, Object object)
										{
											return view == object;
										}

										@Override
										public void destroyItem(ViewGroup container, int position,
												Object object)
										{

										}

										@Override
										public Object instantiateItem(ViewGroup container,
												final int position)
										{
											// rawIndex indexes the doubled ads list, which runs
											// parallel to adViews.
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
													if (TextUtils.isEmpty(ads.get(rawIndex)
															.getLinkUrl()))
													{
														return;
													}
													else
													{
														// The listener is called without a null check, so
														// one must be set before a linked ad can be tapped.
														adActionListener.onAdClicked();
														// 链接含"liveId"时按直播课程跳转
														String link_url=ads.get(rawIndex).getLinkUrl();
														// The id is the text after the first "=", up to the
														// next "=" or "&": "...?liveId=123" yields 123. A tap
														// on a link without a numeric id does nothing.
														if(link_url.contains("liveId")){
															Long parsedId=parseLiveId(link_url);
															if(parsedId==null){
																return;
															}
															long liveId=parsedId;
															// The parsed id is posted together with the item's
															// title and picture URL, and the click is then
															// recorded with both MobclickAgent and EventTracker.
															EventBus.post("JUMP_COURSE_DETAIL", new CourseJumpInfo(liveId, ads.get(rawIndex).getTitle(), ads.get(rawIndex).getPicUrl()));
															//广告埋点
															HashMap<String, String> adClickMap = new HashMap<String, String>();
															adClickMap.put("position", "9");
															adClickMap.put("type", "courseAd");
															MobclickAgent.onEvent(context, "AD_CLICK", adClickMap);
															MobclickAgent.onEvent(context, "COURSE_AD_CLICK");
															EventTracker.trackEvent("COURSE_AD_CLICK");
															EventTracker.trackEventWithParams("AD_CLICK", adClickMap);
														}else{
														// Any other link posts the whole item under
														// FROM_SPLASH_AD and records an AD_CLICK event of
														// type webAd.
														EventBus.post("FROM_SPLASH_AD", ads.get(rawIndex));
														//广告埋点
														HashMap<String, String> adClickMap = new HashMap<String, String>();
														adClickMap.put("position", "9");
														adClickMap.put("type", "webAd");
														MobclickAgent.onEvent(context, "AD_CLICK", adClickMap);
														EventTracker.trackEventWithParams("AD_CLICK", adClickMap);
														}
													}
												}
											});

											ViewParent vp = ad.getParent();
											if (vp != null)
											{
												ViewGroup parent = (ViewGroup) vp;
												parent.removeView(ad);
											}
											container.addView(ad);
											return ad;
										}
									};

	private static Long parseLiveId(String url)
	{
		// split drops trailing empty strings, so "liveId=" gives only one part and the method
		// returns null. Spaces around the id are trimmed before parsing.
		String[] parts = url.split("=");
		if (parts.length < 2)
		{
			return null;
		}
		String id = parts[1];
		int amp = id.indexOf('&');
		if (amp >= 0)
		{
			id = id.substring(0, amp);
		}
		try
		{
			return Long.parseLong(id.trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * Only the height is changed, and it is set to the full screen height; this needs existing
	 * layout params.
	 */
	private void adjustLayout()
	{
		int[] screenDimention = MixedUtils.getScreenDimention(getContext());
		int width_diemento = screenDimention[0];
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		int height = screenDimention[1];
		layoutParams.height = height;
		setLayoutParams(layoutParams);
	}

	/**
	 * The handler is static and holds the pager only weakly, so pending messages do not keep the
	 * pager reachable. Once the pager is collected, the next message finds null and the chain
	 * ends.
	 */
	private static class AutoScrollHandler extends Handler
	{
		private final WeakReference<ViewPager>	pagerRef;

		public AutoScrollHandler(ViewPager vp)
		{
			pagerRef = new WeakReference<>(vp);
		}

		@Override
		public void handleMessage(Message msg)
		{
			ViewPager vp = pagerRef.get();
			if (vp != null)
			{
				PagerAdapter adapter = vp.getAdapter();
				if (adapter != null && adapter.getCount() > 0)
				{
					int next = vp.getCurrentItem() + 1;
					vp.setCurrentItem(next);
				}
				// The next message is scheduled whenever the pager is still reachable, even when
				// the adapter has no pages.
				sendEmptyMessageDelayed(0, 5000);
			}
		}
	}
}
