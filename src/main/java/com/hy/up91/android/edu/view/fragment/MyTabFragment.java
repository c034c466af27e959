/*
 * Builds the "mine" tab: a profile header, entry rows that open other screens, unread and coupon
 * badges, a teacher card, an online entry and a bottom ad banner. initData finds the views, binds
 * clicks and applies the online switches, then starts the async ad load; onResume fills the header
 * from cached or fetched personal info, starts a refresh-question load and shows the express dot.
 * setUserVisibleHint repeats the cheap refreshes once views exist, tracked by the initialized
 * flag. Event-bus handlers and the MineCallback listener link badge state with the host, and every
 * UI update from Rx or network callbacks runs on the main thread.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.assistant.AssistantCache;
import com.hy.up91.android.edu.network.GetPersonalInfoRequest;
import com.hy.up91.android.edu.model.AdEntry;
import com.hy.up91.android.edu.view.OnlineEntryProvider;
import com.hy.up91.android.edu.view.activity.AddAssistantActivity;
import com.hy.up91.android.edu.view.activity.MyMsgActivity;
import com.hy.up91.android.edu.view.activity.OfflineActivity;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivity;
import com.nd.ui.activity.SettingsActivity;
import com.nd.android.bk.clock.list.ClockInListActivity;
import com.nd.android.bk.qa.view.list.QuestionListActivity;
import com.nd.android.lesson.ad.AdvertisementLoader;
import com.nd.android.lesson.course.info.PersonalInfoProvider;
import com.nd.android.lesson.course.mine.MyCourseActivity;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.view.activity.CourseTransferActivity;
import com.nd.android.lesson.view.activity.PlaceOfReceiptActivity;
import com.nd.android.lesson.view.activity.WealthActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdConfig;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.listener.AdActionListener;
import com.nd.hy.android.hermes.assist.listener.CourseJumpListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.model.AssisttantVo;
import com.nd.hy.android.hermes.assist.util.AccountCacheUtils;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.util.JumpWxProgramUtils;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.up591.android.R;
import com.up91.android.exercise.record.PaperRecorder;
import com.up91.android.exercise.service.model.RefreshQuestion;

import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for most rows, as the pull-to-refresh listener, and as the
 * course-jump target handed to the bottom AdView.
 */
public class MyTabFragment extends TrackAssistFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, CourseJumpListener {

    /**
     * Lets the host learn that the user has seen coupons, messages or express info, so it can
     * clear its own badges; set through setListener.
     */
    public interface MineCallback {
        void onCouponRead();

        void onMessageRead();

        void onExpressOpened();
    }

    SwipeRefreshLayout refreshLayout;
    ImageView avatarView;
    TextView nameView;
    TextView accountView;
    RelativeLayout infoLayout;
    TextView expressView;
    View expressDivider;
    TextView wealthView;
    /**
     * When true, onResume runs the new-express check so the dot can be shown again after the
     * fragment resumes.
     */
    @Restore("HAS_EXPRESS_INFO")
    private boolean hasExpressInfo;
    TextView nightView;
    TextView shareView;
    TextView downloadView;
    TextView courseView;
    TextView bookView;
    /**
     * Count of near-expired coupons; any value above zero shows the coupon badge in initViews and
     * updateCouponCount, and opening the wealth screen resets it to zero.
     */
    @Restore("corpon_count")
    private int mCouponCount;
    /**
     * Unread message count; initData shows the badge for it when it is above zero, and
     * updateMessageCount replaces it.
     */
    @Restore("message_count")
    private int mMsgCount;
    TextView messageView;
    TextView messageCountView;
    TextView settingView;
    TextView questionView;
    TextView clockInView;
    View redDotView;
    View expressDotView;
    LinearLayout shareLayout;

    private TextView teacherWxView;
    private ImageView teacherAvatarView;
    private LinearLayout teacherLayout;

    private LinearLayout inviteLayout;
    private LinearLayout clockInLayout;

    /** 客服入口 **/
    private TextView counselView;
    /** 消息数目 **/
    private TextView counselMsgCountView;
    /** 充值 **/
    private TextView rechargeView;
    /** 更多栏目 **/
    private LinearLayout moreLayout;
    /** 线上产品 **/
    private RelativeLayout onlineLayout;
    private ImageView onlineIconView;
    private ImageView giftPackView;
    private TextView onlineTitleView;
    private TextView onlineDesView;
    private TextView couponCountView;
    private AdView bottomAdView;

    private final String defaultTitle = "";
    private final String defaultUrl = "";
    /**
     * Slot number passed to AdvertisementLoader.load for the bottom banner.
     */
    private final int adPosition = 7;
    /**
     * Null until loadCachedPersonalInfo or a successful fetch; refreshUserInfo reads it without a
     * null check, so it is only called after one of those has set it.
     */
    private PersonalInfo personalInfo;
    /**
     * Null until setListener; the message and express paths check for null, the coupon path in
     * onClick does not.
     */
    private MineCallback listener;
    /**
     * Set at the end of initViews; guards setUserVisibleHint, which can be called before the views
     * are found and would otherwise touch null fields.
     */
    private boolean initialized = false;

    /**
     * Holds the invite-newcomer online parameter, or an empty value when it is absent, and is
     * passed unchanged to the WeChat launcher.
     */
    private String inviteParam;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_tab;
    }

    @Override
    protected void initData(Bundle bundle) {
        initViews();
        refreshNightMode();
        bindClickListeners();
        if (AssistModule.INSTANCE.isNoneRegisterState()) {
            showLoginState();
        }

        //广告
        loadAdvertisement();
        refreshEntries();
        refreshOnlineEntry();

        if (mMsgCount > 0) {
            updateMessageCount(mMsgCount);
        }
    }

    /**
     * Applies the online switches: the counsel row shows only when the session enables counsel and
     * the "MineCounsel" parameter is not "off"; the more-apps row hides only when "MYS_MORE_APP"
     * is "off", so a missing parameter leaves it shown.
     */
    private void refreshEntries() {
        if (AssistSession.getInstance().isCounselEnabled() && !"off".equals(OnlineParamUtils.getParamValueWithParamName("MineCounsel"))) {
            counselView.setVisibility(View.VISIBLE);
        } else {
            counselView.setVisibility(View.GONE);
        }

        if ("off".equals(OnlineParamUtils.getParamValueWithParamName("MYS_MORE_APP"))) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the online row only when OnlineEntryProvider returns an entry, loading its icon with
     * full disk caching; otherwise the row is hidden.
     */
    private void refreshOnlineEntry() {
        final AdEntry entry = OnlineEntryProvider.getEntry();
        if (entry != null) {
            onlineLayout.setVisibility(View.VISIBLE);
            onlineTitleView.setText(entry.getTitle());
            onlineDesView.setText(entry.getDes());
            Glide.with(getActivity())
                    .load(entry.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(onlineIconView);

            // The entry is captured as final so the click opens the link of the entry shown, even
            // if the provider later returns a different one.
            onlineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAdvertisement(entry.getTitle(), entry.getLink());
                }
            });
        } else {
            onlineLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (initialized) {
                refreshEntries();
                refreshOnlineEntry();
                refreshCounselMsgCount();
                refreshTeacherCard();
            }
        }
    }

    /**
     * Reads the counsel unread count from the "XN_CACHE" preferences, keyed by the user id as a
     * string (user 42 reads key "42"), defaulting to 0 so a missing key hides the badge.
     */
    public void refreshCounselMsgCount() {
        int unreadCount = AppContextHolder.getContext().getSharedPreferences("XN_CACHE", Context.MODE_PRIVATE).getInt(AssistModule.INSTANCE.getUserState().getUserId() + "", 0);
        if (unreadCount > 0) {
            counselMsgCountView.setText(String.valueOf(unreadCount));
            counselMsgCountView.setVisibility(View.VISIBLE);
        } else {
            counselMsgCountView.setVisibility(View.GONE);
        }
    }

    @ReceiveEvents(name = "XN_UNREAD_MSG")
    public void getUnReadMsgCount(int count) {
        if (count > 0) {
            counselMsgCountView.setText(String.valueOf(count));
            counselMsgCountView.setVisibility(View.VISIBLE);
        } else {
            counselMsgCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the in-app web screen with the given title and url; the is_share_all extra is set from
     * whether the url equals the empty string, and a null url would throw on the equals call.
     */
    protected void openAdvertisement(String defaultTitle, String defaultUrl) {
        String title = defaultTitle;
        String url = defaultUrl;
        Intent intent = new Intent(getContext(), AdvertisementActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("is_share_all", url.equals(""));
        startActivity(intent);

    }

    /**
     * Labels the toggle with the theme it switches to, "night" while in day theme and "day"
     * otherwise, and shows the red dot while the night feature is still flagged as new.
     */
    private void refreshNightMode() {
        if (ThemeManager.isDayTheme()) {
            nightView.setText(getString(R.string.night));
        } else {
            nightView.setText(getString(R.string.day));
        }
        if (CommonUtils.isNewFeature(getActivity(), getString(R.string.night))) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AssistModule.INSTANCE.isNoneRegisterState()) {
            loadCachedPersonalInfo();
            if (personalInfo != null) {
                refreshUserInfo();
            } else {
                fetchPersonalInfo();
            }
        }

        if (CommonUtils.isNetworkConnected(getActivity())) {
            fetchRefreshQuestion();
        }

        if (hasExpressInfo) {
            onReceiveNewExpressEvent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void refreshUserInfo() {
        // Loads the avatar with the application context, cropped to a circle and tinted with the
        // theme's translucent black; the default circle face stays until the image arrives.
        Glide.with(AppContextHolder.getContext())
                .load(personalInfo.getImageUrl())
                .centerCrop()
                .crossFade()
                .placeholder(R.drawable.user_face_default_circle)
                .bitmapTransform(
                        new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()),
                        new ColorFilterTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool(), ThemeManager.getThemeColor(com.nd.android.lesson.R.attr.common_trans_black_40)))
                .into(avatarView);
        nameView.setText(personalInfo.getNickName());
        accountView.setText(personalInfo.getUserName());
    }

    /**
     * Stores the count but only ever shows the badge; a count of zero or less leaves the badge as
     * it was, and it is hidden by the message click.
     */
    public void updateMessageCount(int count) {
        mMsgCount = count;
        if(mMsgCount >0 ) {
            messageCountView.setVisibility(View.VISIBLE);
            messageCountView.setText(String.valueOf(mMsgCount));
        }
    }

    /**
     * Same rule as updateMessageCount: positive counts show the formatted text, other counts only
     * update the field, and the wealth click clears it.
     */
    public void updateCouponCount(int count){
        mCouponCount = count;
        if(mCouponCount>0){
            couponCountView.setText(AppContextHolder.getString(R.string.near_expired_coupon_count,mCouponCount));
            couponCountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing offline; on success stamps the current user id on the response, caches it with
     * PersonalInfoProvider so the next onResume skips the fetch, then draws the header. A null
     * response or a failure leaves the header unchanged.
     */
    private void fetchPersonalInfo() {
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            return;
        }
        postAction(new GetPersonalInfoRequest(), new RequestCallback<PersonalInfo>() {
            @Override
            public void onSuccess(PersonalInfo response) {
                if (response != null) {
                    response.setUid(AssistModule.INSTANCE.getUserState().getUserId());

                    PersonalInfoProvider.save(response);
                    personalInfo = response;
                    refreshUserInfo();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }

    /**
     * Loads the bottom ad on the io scheduler and delivers it on the main thread; the banner stays
     * hidden when the result is null, has no items, or the load fails.
     */
    private void loadAdvertisement() {
        Observable<Advertisement> observable = AdvertisementLoader.load(adPosition);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Advertisement>() {
                    @Override
                    public void call(Advertisement advertisement) {
                        if (advertisement == null) {
                            return;
                        }

                        List<Advertisement.AdvertisementItem> items = advertisement.getItems();
                        if (items != null && !items.isEmpty()) {
                            AdConfig config = new AdConfig();
                            config.position = advertisement.getPosition();
                            config.adItems=items;
                            config.cornerRadius=0;
                            config.showClose=true;
                            // A height ratio of about one sixth (0.16666667) is used together with
                            // the full screen width read below.
                            config.heightRatio = 0.16666667f;
                            config.showDots=true;
                            config.pointSelectedRes=R.attr.ic_ad__lesson_point_selected;
                            config.width = MixedUtils.getScreenDimention(getActivity())[0];

                            bottomAdView.setData(config);
                            // Course items in the banner call back into jump2CourseDetails on this
                            // fragment.
                            bottomAdView.setiJump2CourseDetailsListener(MyTabFragment.this);
                            bottomAdView.setVisibility(View.VISIBLE);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // ignore
                    }
                });
    }

    /**
     * Replaces personalInfo with the cached value, which can be null and then triggers the network
     * fetch in onResume.
     */
    private void loadCachedPersonalInfo() {
        personalInfo = PersonalInfoProvider.get();
    }

    /**
     * Shows the logged-out avatar and login prompts in place of the profile.
     */
    private void showLoginState() {
        avatarView.setImageResource(R.drawable.ic_personal_center_unlogin);
        nameView.setText(getString(R.string.login_and_register));
        accountView.setText(getString(R.string.login2_91up));
    }

    /**
     * Routes each row to onClick, except the online row whose listener is set in
     * refreshOnlineEntry and the invite and qualification rows bound in initViews.
     */
    private void bindClickListeners() {
        courseView.setOnClickListener(this);
        bookView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        expressView.setOnClickListener(this);
        nightView.setOnClickListener(this);
        wealthView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        counselView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        onlineLayout.setOnClickListener(this);
        teacherLayout.setOnClickListener(this);
        questionView.setOnClickListener(this);
        clockInView.setOnClickListener(this);
    }

    /**
     * Finds every view and applies switches that only need to run once; it ends by setting
     * initialized so later visibility changes may refresh views.
     */
    private void initViews() {
        refreshLayout = findView(R.id.srl_my_fragment);
        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeManager.getThemeResourceId(R.attr.color_common_bg));

        avatarView = findView(R.id.iv_header);
        nameView = findView(R.id.tv_left_drawer_name);
        accountView = findView(R.id.tv_left_drawer_account);
        courseView = findView(R.id.tv_my_course);
        bookView = findView(R.id.tv_my_book);
        giftPackView = findView(R.id.iv_gift_pack);
        downloadView = findView(R.id.tv_download_courses);
        infoLayout = findView(R.id.rl_my_info);
        expressView = findView(R.id.tv_express);
        expressDivider = findView(R.id.v_express_div);
        expressDotView = findView(R.id.v_new_expressage_dot);
        wealthView = findView(R.id.tv_wealth);
        nightView = findView(R.id.tv_night);
        shareView = findView(R.id.tv_share);
        // Bound here because no field keeps this row; onClick opens the qualification page.
        findView(R.id.ll_qualification).setOnClickListener(this);

        if (!AppConfig.SHARE_ENABLED) {
            shareView.setVisibility(View.GONE);
        }
        messageView = findView(R.id.tv_message);
        messageCountView = findView(R.id.tv_message_count);
        settingView = findView(R.id.tv_setting);
        redDotView = findView(R.id.v_red_dot);
        shareLayout = findView(R.id.ll_share);
        questionView = findView(R.id.tv_question);
        clockInView = findView(R.id.tv_clock_in);

        inviteLayout = findView(R.id.ll_invite_new_user);
        inviteLayout.setOnClickListener(this);
        initTeacherViews();

        couponCountView = findView(R.id.tv_near_expired_coupon_count);
        // Restores the coupon badge when the count is already positive as the views are built.
        if(mCouponCount>0){
            couponCountView.setText(AppContextHolder.getString(R.string.near_expired_coupon_count,mCouponCount));
            couponCountView.setVisibility(View.VISIBLE);
        }

        clockInLayout = findView(R.id.ll_clock_in);
        // The clock-in row is only ever made visible here, never hidden.
        if(OnlineParamUtils.isEnable("online_param_clock_in_my")) {
            clockInLayout.setVisibility(View.VISIBLE);
        }

        String paramValue = OnlineParamUtils.getParamValueWithParamName("online_param_invite_newcomer");
        // A non-empty invite parameter shows the invite row and dims the gift image to half alpha
        // outside the day theme; otherwise inviteParam is set empty.
        if(!StringUtils.isEmpty(paramValue)) {

            if(ThemeManager.getThemeId() != ThemeManager.DAY_THEME_ID) {
                giftPackView.setAlpha(0.5f);
            }
            inviteLayout.setVisibility(View.VISIBLE);
            inviteParam =paramValue;

        } else {
            inviteParam = "";
        }

        counselView = findView(R.id.tv_counsel); //打开客服聊天
        counselMsgCountView = findView(R.id.tv_counsel_msg_count); //客服消息数目
        rechargeView = findView(R.id.tv_recharge); //充值入口
        moreLayout = findView(R.id.ll_more); //更多应用
        onlineLayout = findView(R.id.rl_online_entry); //线上入口
        onlineIconView = findView(R.id.iv_online_icon);
        onlineTitleView = findView(R.id.tv_online_title);
        onlineDesView = findView(R.id.tv_online_des);

        // A hidden lesson entry also hides the wealth divider and the express row with its
        // divider.
        if (AssistSession.getInstance().isLessonEntryHidden()) {
            findView(R.id.ll_lesson_entry).setVisibility(View.GONE);
            findView(R.id.v_wealth_div).setVisibility(View.GONE);
            expressView.setVisibility(View.GONE);
            expressDivider.setVisibility(View.GONE);

        }

        //bottom ad position
        bottomAdView = findView(R.id.ad_bottom);

        //判断是否书的入口，是否需要隐藏
        if (!AssistSession.getInstance().isBookEnabled() && !AssistSession.getInstance().isMaterialEnabled()) {
            bookView.setVisibility(View.GONE);
        }

        // Runs before counselView's visibility is decided, so the badge reflects preferences even
        // while the row itself may be hidden.
        refreshCounselMsgCount();

        if (!AssistSession.getInstance().isCounselEnabled()) {    //不支持客服时隐藏客服入口
            findView(R.id.tv_counsel).setVisibility(View.GONE);
        }

        initialized = true;
    }

    /**
     * Must run before refreshTeacherCard, which writes to these three views.
     */
    private void initTeacherViews() {
        teacherLayout = findView(R.id.ll_add_teaching_assistant_wx);
        teacherAvatarView = findView(R.id.iv_teacher_avatar);
        teacherWxView = findView(R.id.tv_add_teacher_wx);
        refreshTeacherCard();
    }

    /**
     * Shows the card only when AssistantCache has a first assistant, with its description and a
     * circle-cropped tinted avatar; with no assistant the card is hidden.
     */
    private void refreshTeacherCard() {
        AssisttantVo teacher = AssistantCache.INSTANCE.getFirstAssistant();
        if (teacher == null) {
            teacherLayout.setVisibility(View.GONE);
        } else {
            teacherLayout.setVisibility(View.VISIBLE);
            teacherWxView.setText(teacher.getDescription());
            Glide.with(AppContextHolder.getContext())
                    .load(teacher.getAvatar())
                    .centerCrop()
                    .crossFade()
                    .placeholder(ThemeManager.getThemeResourceId(com.nd.android.lesson.R.attr.ic_teacher_header))
                    .bitmapTransform(
                            new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()),
                            new ColorFilterTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool(), ThemeManager.getThemeColor(com.nd.android.lesson.R.attr.common_trans_black_40)))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(teacherAvatarView);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.rl_my_info) {
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
                return;
            }
            // Request code 1 is used for the profile screen.
            startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class), 1);
        } else if (vid == R.id.tv_download_courses) {
            MobclickAgent.onEvent(getContext(), "MINE_ENTRY_HAS_DOWNLOAD_COURSE");
            OfflineActivity.start(getActivity(), false);
        } else if (vid == R.id.tv_express) {
            openExpressInfo();
        } else if (vid == R.id.tv_wealth) {
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
                return;
            }
            launchActivity(WealthActivity.class, null, false);
            //重置优惠券的数量，清楚优惠券提示
            if(mCouponCount>0){
                mCouponCount=0;
                couponCountView.setVisibility(View.GONE);
                listener.onCouponRead();
            }
        } else if (vid == R.id.tv_night) {
            // The theme is toggled before the dot is cleared; the first tap both hides the dot and
            // marks the night feature as no longer new, so later refreshNightMode calls keep it
            // hidden.
            toggleNightMode();
            if (redDotView.getVisibility() == View.VISIBLE) {
                redDotView.setVisibility(View.GONE);
                CommonUtils.setIsNewFeature(getActivity(), getString(R.string.night));
            }
        }else if(vid == R.id.tv_share){
            ShareFragment shareFragment = new ShareFragment();
            shareFragment.show(getChildFragmentManager(), ShareFragment.TAG);
        } else if (vid == R.id.tv_my_course) {
            MobclickAgent.onEvent(getActivity(), "MINE_ENTRY_HAS_JOIN_COURSE");
            MyCourseActivity.start(getActivity());
        } else if (vid == R.id.tv_my_book) {
            MobclickAgent.onEvent(getActivity(), "MINE_ENTRY_HAS_BUY_BOOK");
            MyCourseActivity.start(getActivity(), 1);
        } else if (vid == R.id.tv_message) {
            launchActivity(MyMsgActivity.class);
            // The host is told only when a badge was actually showing, so repeated taps do not
            // report the read again.
            if (messageCountView.getVisibility() == View.VISIBLE) {
                messageCountView.setVisibility(View.GONE);

                if (listener != null) {
                    listener.onMessageRead();
                }

            }
        } else if (vid == R.id.tv_setting) {
            launchActivity(SettingsActivity.class);
        } else if (vid == R.id.tv_counsel) {
            MobclickAgent.onEvent(getActivity(), "MINE_ENTRY_ASK_SERVICE");
            CounselChatUtils.toCounselChat(getActivity());
            // Clears the counsel badge right after opening the chat, through the same path as a
            // zero-count event.
            getUnReadMsgCount(0);
        } else if (vid == R.id.ll_more) {
            MobclickAgent.onEvent(getActivity(), "MINE_ENTRY_MORE_APP");
            openAdvertisement(getString(R.string.more_beikao_apps), "");
        } else if (vid == R.id.tv_recharge) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
            startActivity(intent);
        } else if(vid == R.id.ll_add_teaching_assistant_wx) {
            // Passes the same first assistant the card was drawn from.
            AddAssistantActivity.Launcher.launch(getActivity(), AssistantCache.INSTANCE.getFirstAssistant());
        } else if(vid == R.id.tv_question) {
            QuestionListActivity.startMyQuestions(getActivity());
        } else if(vid == R.id.tv_clock_in) {
            ClockInListActivity.launchMyJoin(getActivity(), true);
        } else if (vid == R.id.ll_invite_new_user) {
            jumpToWx(inviteParam);
        } else if (vid == R.id.ll_qualification) {
            openAdvertisement(getString(R.string.platform_qualification), "");
        }
    }

    /**
     * 打开快递查询
     */
    private void openExpressInfo() {

        if (expressDotView != null) {
            clearExpressDot();
        }

        if (listener != null) {
            listener.onExpressOpened();
        }

        String url = getString(R.string.express_url, AppConfig.EXPRESS_URL_ARG);

        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.experess_check));
        bundle.putString("url", url);
        launchActivity(AdvertisementActivity.class, bundle, false);
    }

    /**
     * toggleTheme switches the stored theme and applyTheme applies it to the host activity.
     */
    private void toggleNightMode() {
        ThemeManager.toggleTheme();
        ThemeManager.applyTheme(getActivity());
    }

    /**
     * Shows the refresh spinner, loads a refresh question on the io scheduler, and hides the
     * spinner on both success and error; the error path shows the exception message.
     */
    private void fetchRefreshQuestion() {
        setRefreshingState(true);
        PaperRecorder.getRefreshQuestion(0, 0, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshQuestion>() {
                    @Override
                    public void call(RefreshQuestion refreshQuestion) {
                        setRefreshingState(false);
                        if (refreshQuestion != null) {
                            if (refreshQuestion.getAnswerSpreadData() == null) {
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        setRefreshingState(false);
                        showMessage((CharSequence) e.getMessage());
                    }
                });
    }

    @Override
    public void onRefresh() {
        fetchRefreshQuestion();
    }

    /**
     * Posts the change to the layout's queue with a 50 ms delay instead of setting it at once; a
     * true then false pair posted from the same thread is applied in that order.
     */
    public void setRefreshingState(final boolean state) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(state);
            }
        }, 50);
    }

    public void refreshData() {
        fetchRefreshQuestion();
    }

    @Override
    public void jump2CourseDetails(long lessonId, String title, String pageUrl, AdActionListener adListener) {
        CourseTransferActivity.start(getActivity(), lessonId, title);
    }

    /**
     * Stores the host callback; the coupon path in onClick relies on it being set.
     */
    public void setListener(MineCallback listener) {
        this.listener = listener;
    }

    @ReceiveEvents(name = "NEW_EXPRESS_INFO")
    private void onReceiveNewExpressEvent() {
        EventBus.removeStickyEvents(new String[]{});
        if (StringUtils.isEmpty(AccountCacheUtils.get(AccountCacheUtils.getUserKey(AssistSession.getInstance().getAccountId(), "express_info_tab")))) {
            return;
        }

        if (expressDotView != null && expressDotView.getVisibility() == View.GONE) {
            expressDotView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the user's "express_info" cache entry and hides the dot if it is showing.
     */
    private void clearExpressDot() {
        AccountCacheUtils.remove(AccountCacheUtils.getUserKey(AssistSession.getInstance().getAccountId(), "express_info"));
        if (expressDotView != null && expressDotView.getVisibility() == View.VISIBLE) {
            expressDotView.setVisibility(View.GONE);
        }
    }

    @ReceiveEvents(name = "MODIFY_PACKAGE_ADDRESS")
    private void goAddressPage(String[] address) {
        EventBus.removeStickyEvents(new String[]{});
        PlaceOfReceiptActivity.start(getActivity(), address[0], address[1]);
    }

    @ReceiveEvents(name = "RELOAD_H5_PAGE")
    private void reLoadPage() {
        EventBus.removeStickyEvents(new String[]{});
        openExpressInfo();
    }

    /**
     * Launches WeChat with the configured app id and the given parameter.
     */
    private void jumpToWx(String param) {
        JumpWxProgramUtils.startWx(getActivity(), AppConfig.WX_APP_ID, param);
    }

}
