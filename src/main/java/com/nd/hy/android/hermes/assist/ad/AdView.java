/*
 * Displays a horizontally paging banner of advertisement images with page dots, a close button and
 * timed automatic paging, and routes each click by what the ad's link URL contains. setData
 * applies an AdConfig, then showAds builds one ImageView per ad and installs a pager adapter that
 * reports an endless page count and maps each page back to an image by modulo; the page listener
 * then moves the selected dot. Clicks open a course, a registered AdActionHandler, a mini program
 * or a web page, and record analytics events. A weakly referenced handler advances the pager every
 * 10 seconds.
 */
package com.nd.hy.android.hermes.assist.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.listener.AdActionListener;
import com.nd.hy.android.hermes.assist.listener.CourseJumpListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.util.JumpWxProgramUtils;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AdView
        extends LinearLayout {
    private ViewPager viewPager;
    private List<ImageView> adImages;
    private List<Advertisement.AdvertisementItem> adItems;
    private Context context;
    private int pendingIndex = 0;
    private AdActionListener adClickListener;
    private CourseJumpListener jumpListener;
    private Map<String, AdActionHandler> actionHandlers;
    /**
     * When false, onInterceptTouchEvent takes horizontal drags away from the pager, so swiping is
     * disabled.
     */
    private boolean canScroll = true;
    /**
     * X of the last ACTION_DOWN, compared with later moves to detect a drag.
     */
    private float downX = -1.0F;
    /**
     * Substrings matched against an ad's link URL to choose its click action, tested in the order
     * of the fields below.
     */
    private String liveIdKey = "liveId";

    private String simulateExamKey = "simulateExamId";

    private String assistantKey = "assistant";

    private String dailyTaskKey = "dailyTask";

    private String wxMiniProgramKey = "wxminiprogram";

    /**
     * Dot views indexed by dot position; rebuilt by showAds and recoloured by the page listener.
     */
    private List<View> itemViews = new ArrayList();

    private LinearLayout dotsLayout;

    private View divider;

    private ImageView closeButton;

    private View rootView;

    private RelativeLayout rootLayout;

    /**
     * Corner radius passed to the image rounding transform; 4 unless the config gives a positive
     * value.
     */
    int cornerRadius = 4;
    private AdConfig config;
    /**
     * Theme attribute for the selected dot, resolved through ThemeManager on each page change.
     */
    private int pointSelectedRes = R.attr.ic_ad_point_selected;

    /**
     * Inflation must come first: findViews looks up children of the inflated layout, and
     * initListeners uses the views it found. The listener and adapter fields are already set here,
     * since field initializers run before the constructor body.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getView();
        findViews();
        initListeners();
    }

    /**
     * Same setup as the attribute constructor, for creation from code; such a view has no layout
     * params until added to a parent, and showAds reads and changes them.
     */
    public AdView(Context context) {
        super(context);
        this.context = context;
        getView();
        findViews();
        initListeners();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Dot index selected before the current page; starts at dot 0.
        private int lastPosition = 0;

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // Example without looping, 3 ads: page 7 gives dot 7 % 3 = 1. Looping has 4 images for
            // 2 ads, so page 7 gives 7 % 2 = 1.
            int dotPosition = AdView.this.isLoop ? position % (AdView.this.adImages.size() - 2) : position %
                    AdView.this.adImages.size();
            // When looping there are only two dots, so on reaching dot 1, dot 0 is treated as the
            // previous dot, so dot 0 is the one reset to normal.
            if (AdView.this.isLoop && dotPosition == 1) {
                this.lastPosition = 0;
            }
            // Skips recolouring when either index has no dot view, as when a single ad has no
            // dots.
            if ((this.lastPosition < AdView.this.itemViews.size()) && (dotPosition < AdView.this.itemViews
                    .size())) {
                AdView.this.itemViews.get(this.lastPosition).setBackgroundResource(ThemeManager
                        .getThemeResourceId(R.attr.ic_ad_point_normal));
                AdView.this.itemViews.get(dotPosition).setBackgroundResource(ThemeManager.getThemeResourceId(pointSelectedRes));
                this.lastPosition = dotPosition;
            }
        }
    };
    private boolean isLoop = false;
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        // More than one image gives an effectively endless page count so paging can keep going
        // forward; 0 or 1 image gives that many pages.
        public int getCount() {
            if (AdView.this.adImages.size() > 1) {
                return Integer.MAX_VALUE;
            }
            return AdView.this.adImages.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Maps any page to an image, e.g. page 10 with 4 images shows image 2; the click
            // listener reads the ad at the same index.
            final int index = position % AdView.this.adImages.size();
            int realPosition = index < 0 ? index + AdView.this.adImages.size() : index;
            ImageView iv = AdView.this.adImages.get(realPosition);
            // A fresh listener is set each time the image is instantiated, capturing this index.
            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Ads without a link ignore clicks.
                    if (TextUtils.isEmpty(adItem().getLinkUrl())) {
                        return;
                    }

                    String linkUrl = adItem().getLinkUrl();
                    long id = 0L;
                    // Keys are tested in order and the first match wins. The id is the text after
                    // the first '=', up to the next '=' or '&'; a link without a numeric id does
                    // nothing.
                    if (linkUrl.contains(AdView.this.liveIdKey)) {
                        try {
                            // Example: a link ending in '?liveId=123&from=banner' splits first to
                            // '123&from', then to '123'.
                            id = Long.parseLong(linkUrl.split("=")[1].split("&")[0].trim());
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            return;
                        }
                        HashMap<String, String> map = new HashMap();
                        map.put("position", "" + AdView.this.position);
                        map.put("type", "courseAd");
                        MobclickAgent.onEvent(AdView.this.context, "AD_CLICK", map);
                        MobclickAgent.onEvent(AdView.this.context, "COURSE_AD_CLICK");
                        CloudAtlasAgent.onEvent("COURSE_AD_CLICK");
                        CloudAtlasAgent.onEvent("AD_CLICK", map);

                        // Without a jump listener the course opens through the event bus; with
                        // one, the click listener is handed on to it.
                        if (jumpListener == null) {
                            EventBus.post("JUMP_COURSE_DETAIL", new CourseJumpInfo(id, adItem().getTitle(), adItem().getPicUrl()));
                        } else {
                            jumpListener.jump2CourseDetails(id, adItem().getTitle(), adItem().getPicUrl(), adClickListener);
                        }
                    } else if (linkUrl.contains(AdView.this.simulateExamKey)) {
                        // The next keys follow one pattern: the id is parsed from the link and the
                        // AdInfo goes to the handler registered for it.
                        AdInfo info = AdView.this.buildAdInfo(adItem(), AdInfo.AdType.SIMULATE_EXAM);

                        AdView.this.dispatchAdClick(info);
                    } else if (linkUrl.contains(AdView.this.assistantKey)) {
                        AdInfo info = AdView.this.buildAdInfo(adItem(), AdInfo.AdType.ASSISTANT);

                        AdView.this.dispatchAdClick(info);


                    } else if (linkUrl.contains(AdView.this.dailyTaskKey)) {
                        AdInfo info = AdView.this.buildAdInfo(adItem(), AdInfo.AdType.DAILY_TASK);

                        AdView.this.dispatchAdClick(info);

                    } else if (linkUrl.contains(AdView.this.wxMiniProgramKey)) {

                        // The whole link goes to the mini program launcher together with the
                        // session's WeChat app id.
                        JumpWxProgramUtils.startWx(AdView.this.context, AssistSession.getInstance().getWxAppId(), linkUrl);


                    } else if ((!StringUtils.isEmpty(linkUrl)) &&
                            (linkUrl.contains("http"))) {
                        Uri uri = Uri.parse(linkUrl);
                        // Third-party ads open in an external app via ACTION_VIEW; others open in
                        // AdvertisementActivity with title and url extras.
                        if (adItem().isThirdWebView()) {
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            AdView.this.context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(AdView.this.context, AdvertisementActivity.class);
                            intent.putExtra("title", adItem().getTitle());
                            intent.putExtra("url", linkUrl);
                            AdView.this.context.startActivity(intent);
                        }

                        HashMap<String, String> map = new HashMap();
                        map.put("position", "" + AdView.this.position);
                        map.put("type", "webAd");
                        MobclickAgent.onEvent(AdView.this.context, "AD_CLICK", map);
                        CloudAtlasAgent.onEvent("AD_CLICK", map);

                        // The click listener is called here only for web ads.
                        if (AdView.this.adClickListener != null) {
                            AdView.this.adClickListener.onAdClicked();
                        }
                    }
                }

                private Advertisement.AdvertisementItem adItem() {
                    return AdView.this.adItems.get(index);
                }
            });
            // The same ImageView serves every page with the same modulo index and destroyItem
            // leaves views attached, so it is detached from any earlier parent before being added
            // again; addView rejects a view that still has a parent.
            ViewParent oldParent = iv.getParent();

            if (oldParent != null) {
                ((ViewGroup) iv.getParent()).removeView(iv);
            }
            container.addView(iv);
            return iv;
        }

        // Views are not removed here; instantiateItem moves them instead.
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    };

    private AutoScrollHandler scrollHandler;

    /**
     * Caller-supplied slot number, reported in click analytics and the close event.
     */
    private int position;

    public void setiAdClickListener(AdActionListener listener) {
        // Only the first non-null listener is kept; later calls do not replace it.
        if (this.adClickListener == null) {
            this.adClickListener = listener;
        }
    }

    /**
     * Handlers are looked up by the ad's picture URL when dispatched; the first handler registered
     * for a key stays.
     */
    public void addActionHandler(String key, AdActionHandler handler) {
        if (this.actionHandlers == null) {
            this.actionHandlers = new HashMap();
        }
        if (this.actionHandlers.containsKey(key)) return;
        this.actionHandlers.put(key, handler);
    }

    public CourseJumpListener getiJump2CourseDetailsListener() {
        return this.jumpListener;
    }

    public void setiJump2CourseDetailsListener(CourseJumpListener jump2CourseDetailsListener) {
        this.jumpListener = jump2CourseDetailsListener;
    }

    /**
     * 添加所有监听事件
     */
    private void initListeners() {
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        // Closing hides the whole view and posts the slot number so listeners can tell which
        // banner closed.
        this.closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AdView.this.setVisibility(View.GONE);
                EventBus.post("CLOSE__AD", Integer.valueOf(AdView.this.position));
            }
        });
    }

    private void findViews() {
        this.viewPager = ((ViewPager) findViewById(R.id.vp_ad));
        // The handler keeps only a weak reference to the pager.
        this.scrollHandler = new AutoScrollHandler(this.viewPager);
        this.divider = findViewById(R.id.view_line);
        this.closeButton = ((ImageView) findViewById(R.id.iv_close));
        this.rootLayout = ((RelativeLayout) findViewById(R.id.rl_ad_view_root));
        this.dotsLayout = ((LinearLayout) findViewById(R.id.ll_banner_dot));
    }

    public List<ImageView> getAdList() {
        return this.adImages;
    }

    /**
     * A null config only clears the stored config. Order matters: applyConfig sets the corner
     * radius and dot resource that showAds uses, and adjustHeight must follow showAds because
     * showAds resets the height through applyLayoutParams.
     */
    public void setData(AdConfig config) {
        this.config = config;
        if (config == null) {
            return;
        }
        applyConfig();
        showAds(config.adItems, config.position);
        adjustHeight(this.config.heightRatio, this.config.width, this.config.removePadding);
    }

    /**
     * A non-positive radius or a zero dot resource keeps the current value.
     */
    private void applyConfig() {
        if (config.cornerRadius > 0) {
            this.cornerRadius = this.config.cornerRadius;
        }
        if (!config.showClose) {
            closeButton.setVisibility(View.GONE);
        }
        if(config.pointSelectedRes != 0){
            pointSelectedRes = config.pointSelectedRes;
        }
    }

    /**
     * Replaces the lists rather than clearing them, so a list returned earlier by getAdList keeps
     * the old images.
     */
    public void showAds(List<Advertisement.AdvertisementItem> adItems, int position) {
        applyLayoutParams();
        this.adImages = new ArrayList();
        this.adItems = new ArrayList();
        this.position = position;
        this.itemViews.clear();
        this.dotsLayout.removeAllViews();
        if (adItems != null) {
            this.adItems.addAll(adItems);
            // two ads are doubled so the looping pager has enough pages
            if (this.adItems.size() == 2) {
                // Example: ads A, B become A, B, A, B, giving 4 images.
                this.adItems.addAll(adItems);
                this.isLoop = true;
            } else {
                this.isLoop = false;
            }
            for (int i = 0, size = this.adItems.size(); i < size; i++) {
                ImageView iv = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.ad_item, null);
                Glide.with(AppContextHolder.getContext())
                        .load(this.adItems.get(i).getPicUrl())
                        .centerCrop()
                        .placeholder(ThemeManager.getThemeResourceId(R.attr.ic_course_banner_default))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .dontAnimate()
                        .bitmapTransform(
                                new RoundedCornersTransformation(Glide.get(this.context).getBitmapPool(),
                                        this.cornerRadius, 0))
                        .into(iv);

                this.adImages.add(iv);
                // Dots are only built for more than one item, so a single ad has none and never
                // starts auto-scrolling.
                if (size > 1) {
                    CommonUtils.initAdDots(this.context, this.itemViews, this.dotsLayout, this.isLoop, i);
                }
            }
        }
        this.viewPager.setAdapter(this.pagerAdapter);
        // Starts on a random item, or on item 0 when there are none, since nextInt needs a
        // positive bound.
        int index = this.adItems.isEmpty() ? 0 : new Random().nextInt(this.adItems.size());
        this.viewPager.setCurrentItem(index);
        // Pending scroll messages are removed first so repeated calls do not run two timers.
        if ((this.scrollHandler != null) && (this.itemViews != null) && (this.itemViews.size() > 1)) {
            this.scrollHandler.removeMessages(0);
            this.scrollHandler.sendEmptyMessageDelayed(0, 10000L);
        }
    }

    public void hideCloseButton() {
        this.closeButton.setVisibility(View.GONE);
    }

    public void hideDots() {
        this.dotsLayout.setVisibility(View.GONE);
    }

    /**
     * Height is 0.1875 of the screen width less 16dp, plus 16dp. Example with 16dp as 48 px on a
     * 1080 px screen: 1032 × 0.1875 = 193.5, cut to 193, plus 48 gives 241 px.
     */
    private void applyLayoutParams() {
        this.divider.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_note_list_divider));
        // A positive background colour resource from the config wins over the theme colour.
        if ((this.config != null) && (this.config.backgroundColorRes > 0)) {
            this.viewPager.setBackgroundColor(AppContextHolder.getColor(this.config.backgroundColorRes));
        } else {
            this.viewPager.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_note_bg));
        }
        int screenWidth = MixedUtils.getScreenDimention(getContext())[0] - DisplayUtil.dip2px
                (this.context, 16.0F);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ((int) (screenWidth * 0.1875F) + DisplayUtil.dip2px(this.context, 16.0F));
        setLayoutParams(params);
    }

    /**
     * Does nothing unless both ratio and width are positive. Example with 16dp as 48 px: width
     * 1080 and ratio 0.5 give 516 + 48 = 564 px. It also hides the divider, and isSecond clears
     * the pager padding.
     */
    public void adjustHeight(float ratio, int width, boolean isSecond) {
        if ((ratio <= 0.0F) || (width <= 0)) {
            return;
        }
        if ((this.config != null) && (this.config.backgroundColorRes > 0)) {
            this.viewPager.setBackgroundColor(AppContextHolder.getColor(this.config.backgroundColorRes));
        } else {
            this.viewPager.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_note_bg));
        }
        this.divider.setVisibility(View.GONE);
        if (isSecond) {
            this.viewPager.setPadding(0, 0, 0, 0);
        }
        int screenWidth = width - DisplayUtil.dip2px(this.context, 16.0F);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ((int) (screenWidth * ratio) + DisplayUtil.dip2px(this.context, 16.0F));
        setLayoutParams(params);
    }

    public View getView() {
        // Inflates the ad layout into this view; the constructors call this before finding child
        // views.
        this.rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ad, this, true);
        return this.rootView;
    }

    /**
     * A click is ignored when no handlers exist or none is registered under the ad's picture URL.
     */
    private void dispatchAdClick(AdInfo info) {
        if (this.actionHandlers == null) {
            return;
        }
        String key = info.getPicUrl();
        if (!this.actionHandlers.containsKey(key)) {
            return;
        }
        AdActionHandler handler = this.actionHandlers.get(key);
        handler.onHandle(info);
    }

    private AdInfo buildAdInfo(Advertisement.AdvertisementItem item, AdInfo.AdType type) {
        if ((item == null) || (type == null)) {
            return null;
        }
        String linkUrl = item.getLinkUrl();
        // The id is the text between the first and any second '=', e.g. 'simulateExamId=42' gives
        // 42.
        long id = Long.parseLong(linkUrl.split("=")[1]);
        AdInfo.AdInfoBuilder builder = new AdInfo.AdInfoBuilder();
        return builder.withId(id).withPicUrl(item.getPicUrl()).withTitle(item.getTitle()).withLinkUrl(linkUrl).build(type);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag wider than 10 px is taken from the pager when scrolling is off; otherwise
                // this returns false so the pager handles it.
                if (Math.abs(this.downX - ev.getX()) > 10.0F) {
                    return !this.canScroll;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    private static class AutoScrollHandler extends Handler {
        /**
         * Weak so queued messages do not keep the pager alive; once it is collected the next
         * message ends the loop without rescheduling.
         */
        private final WeakReference<ViewPager> pagerRef;

        public AutoScrollHandler(ViewPager pager) {
            this.pagerRef = new WeakReference(pager);
        }

        public void handleMessage(Message msg) {
            ViewPager viewPager = this.pagerRef.get();
            if (viewPager == null) {
                return;
            }
            PagerAdapter adapter = viewPager.getAdapter();
            if ((adapter != null) && (adapter.getCount() > 0)) {
                // Moves one page forward; with the endless page count this keeps paging forward.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            // Each message reschedules itself 10 seconds later, so paging continues until the
            // messages are removed or the pager is gone.
            sendEmptyMessageDelayed(0, 10000L);
        }
    }
}
