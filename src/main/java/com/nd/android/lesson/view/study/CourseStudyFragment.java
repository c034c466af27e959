/*
 * Shows one course's study page: a header with title and validity date, a flattened list of
 * chapters and lessons, an unopened-chapters bar, and a bottom bar that either resumes the last
 * lesson or points at a scheduled or running session. Data arrives twice: first from the local
 * cache in loadCourseData, then from the presenter through showCourseInfo, which stores courseInfo
 * and chapter and redraws everything through loadCatalogList and refreshAll. Clicks, bus events
 * and presenter callbacks read those shared fields and route to buying, playing, the agreement
 * page or detail screens. Bridge registration in initViews is undone in onDestroy.
 */
package com.nd.android.lesson.view.study;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.xiaoneng.user.k;

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.bk.qa.view.create.CreateQuestionActivity;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.util.PriceFormatter;
import com.nd.android.lesson.data.LessonDataStore;
import com.nd.android.lesson.download.DownloadedCourses;
import com.nd.android.lesson.util.LiveEntryHelper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.GuideVo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.OrderRelationGift;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.order.OrderApi;
import com.nd.android.lesson.view.activity.CourseDownloadActivity;
import com.nd.android.lesson.view.activity.GuidAddGroupActivity;
import com.nd.android.lesson.view.adapter.Up91UserRecordPolicy;
import com.nd.android.lesson.view.fragment.CourseBuyDialogFragment;
import com.nd.android.lesson.view.fragment.GiftNotifyDialog;
import com.nd.cloudatlas.EventTracker;
import com.nd.hy.android.commons.bridge.Bridge;
import com.nd.hy.android.commons.bridge.ann.ExportMethod;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.base.FragmentBuilder;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.TrackBaseFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.platform.course.view.download.DownloadTaskLookup;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.player.CoursePlayer;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Acts as the View half of CourseStudyContract; the presenter is created in initPresenter and
 * handed back through setPresenter, and every later data change re-enters through showCourseInfo.
 */
public class CourseStudyFragment extends TrackBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, CourseStudyAdapter.Listener, CourseStudyContract.View2 {

    @Restore("COURSE_ID")
    private int    courseId;
    @Restore("IS_FIRST_OPEN")
    private boolean                   isFirst;
    @Restore("order_id")
    private String                    orderId;
    /**
     * Flattened catalog in display order, mixing Chapter and LessonResource objects; the same list
     * object is handed to the adapter, exported through the Bridge and searched by continueStudy
     * and openPendingResource.
     */
    private List<Object> resources = new ArrayList<>();

    private RecyclerView                  recyclerView;
    private CourseStudyAdapter            adapter;
    private ProgressBarCircularIndeterminate loadingBar;
    private RelativeLayout networkFailLayout;
    private SwipeRefreshLayout       refreshLayout;

    private ImageView                counselIcon;
    private RelativeLayout headerLayout;
    private ImageView livingIcon;
    private TextView liveTitle;
    private TextView liveTime;

    private RelativeLayout              liveBottom;
    private LinearLayout        openMoreLayout;
    private ImageView                    openMoreIcon;
    private ImageView                openMoreArrow;
    private TextView                      noOpenChapter;
    private TextView                 openNow;

    private RelativeLayout        infoLayout;
    private TextView           courseName;
    private TextView          effectiveDay;
    private TextView               effectTo;

    private TextView goDetail;
    private TextView goDownload;
    private RelativeLayout commentLayout;
    private ImageView commentIcon;
    private TextView    goComment;
    private ImageView commentDot;

    private TextView createQuestion;
    private RelativeLayout bottomState;
    private TextView          lastStudy;
    private TextView           continueText;
    private ImageView bottomArrow;
    private ImageButton                shareButton;

    private CourseStudyContract.Presenter presenter;

    /**
     * Both stay null until cached or server data arrives; the guards in showCourseInfo and
     * loadCourseData rely on that null state.
     */
    private CourseInfo     courseInfo;
    private Chapter        chapter;
    private NativeStudyProgress       studyProgress;
    /**
     * Chosen by hasLiveResource on each bottom-bar refresh: either the first type 101 resource
     * whose time window contains now, or the earliest one that has not begun.
     */
    private LessonResource liveResource;
    /**
     * Set by the LIVING_RECOURSE_OPENED event and consumed by refreshAll once a matching resource
     * shows up in the list; stays set until a match is found.
     */
    private PlatformResource                pendingResource;
    /**
     * Created lazily on the first openResource call and reused for every later non-Gensee
     * resource.
     */
    private CoursePlayer                      player;

    /**
     * Starts from the launch argument but is overwritten by checkAgreement from the price strategy
     * whenever course data is shown.
     */
    @Restore("is_agreement")
    private boolean                         isAgreement = false;

    /**
     * Not restored from arguments; becomes true only through setAgreed from the presenter or the
     * AGREEMENT_INFO_COLLECT_SUCCESS event, and gates openResource for open courses that need the
     * agreement.
     */
    private boolean agreed = false;

    public static CourseStudyFragment newInstance(int courseId, boolean isFirstOpen, String orderId, boolean isAgreement) {

        CourseStudyFragment fragment = new CourseStudyFragment();
        return (CourseStudyFragment) FragmentBuilder.of(fragment)
                .withInt("COURSE_ID", courseId)
                .withBoolean("IS_FIRST_OPEN", isFirstOpen)
                .withString("order_id", orderId)
                .withBoolean("is_agreement", isAgreement)
                .build();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_course_study;
    }

    /**
     * Order matters here: views must be found before anything touches them, the presenter must
     * exist before loadCourseData can reach showCourseInfo, which calls the presenter in
     * checkAgreement, and the download filter is set before any course data loads.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        super.initViews(savedInstanceState);
        // Makes the @ExportMethod getters reachable by name; paired with Bridge.unregister in
        // onDestroy.
        Bridge.register(this);
        initViews();
        // The presenter field is assigned only in setPresenter, so presenter.loadCourse below
        // depends on the new presenter having called it during construction.
        initPresenter();
        // Set ahead of the course data, before collectResources runs its getDownloadTask lookups.
        registerRecordPolicy();
        // The cache read and the server load run side by side; whichever result shows first wins
        // the guard inside loadCourseData.
        loadCourseData();
        presenter.loadCourse();

        // 判断是否支持在线咨询&咨询功能是否开启
        if ("off".equals(OnlineParamUtils.getParamValueWithParamName("CourseDetailsHasOpenCounsel")) ||
                !AssistSession.getInstance().isCounselEnabled()) {
            counselIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Places a zero-amount order for the free chapters so they show as owned, then asks the
     * presenter to refresh; it runs on every showCourseInfo call and bails out on a missing
     * chapter tree, course, or free list.
     */
    private void requestFreeChapterOrder() {

        Chapter rootChapter = chapter;

        if (rootChapter == null) {
            return;
        }

        List<Chapter> freeList = rootChapter.getFreeChapterList();
        if (courseInfo == null || freeList == null || freeList.isEmpty()) {
            return;
        }

        // With validType 2, a valid date earlier than the server clock means no order is placed.
        if (courseInfo.getValidType() == 2 && DateUtil.formatLong(courseInfo.getValidDate()) - AssistSession.getInstance().getServerTime() < 0) {
            return;
        }

        OrderInfoRequest request = new OrderInfoRequest();
        List<Long> chapterIdList = new ArrayList<>();
        PriceStrategy priceStrategy = courseInfo.getPriceStrategy();
        // A price tag status of 1 is the state that the rest of this class presents as
        // course_has_sale_end, so nothing is ordered then.
        if (priceStrategy != null && PriceFormatter.getPriceTag(priceStrategy).getStatus() != 1) {
            // For sale types other than 1 each free chapter's catalog id is sent; for sale type 1
            // a single id 0 is sent, and only when the maximum price is zero.
            if (priceStrategy.getSaleType() != 1) {
                for (Chapter chapter : freeList) {
                    chapterIdList.add(chapter.getCatalogId());
                }
            } else {
                if (priceStrategy.getMaxPrice() == 0) {
                    chapterIdList.add(0L);
                } else {
                    return;
                }
            }

            request.setResSubIds(chapterIdList);
            request.setResId(courseId);
            request.setResType(courseInfo.getType());
            // Resource id, type and amount zero describe the whole request; the sub ids carry the
            // chapter choice made above.
            request.setAmount(0);
            Observable<OrderInfoResponse> response = OrderApi.createOrder(request);

            response.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<OrderInfoResponse>() {
                        @Override
                        public void call(OrderInfoResponse response) {

                            // A successful order triggers a reload, which comes back through
                            // showCourseInfo.
                            presenter.refreshCourse();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {

                        }
                    });
        }
    }

    private void loadCourseData() {

        // Reads the cached course and chapter tree off the main thread. The fields are filled only
        // when both are cached and no course is shown yet: the server's course, once shown, is not
        // replaced by the stored copy, which lacks the fields the table doesn't keep
        // (enable_guide_join). showCourseInfo ignores a missing pair, so an empty cache shows nothing.
        Observable.defer(new Func0<Observable<Void>>() {

            @Override
            public Observable<Void> call() {

                CourseInfo courseInfo = LessonDataStore.getCourseInfo(courseId);
                Chapter chapter = LessonDataStore.getChapter(courseId);
                if (courseInfo != null && chapter != null && CourseStudyFragment.this.courseInfo == null) {
                    CourseStudyFragment.this.courseInfo = courseInfo;
                    CourseStudyFragment.this.chapter = chapter;
                }
                return Observable.just((Void) null);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {

            @Override
            public void call(Void aVoid) {

                showCourseInfo(courseInfo, chapter);
            }
        });
    }

    /**
     * Entry point for both cached and server data; any call with a null course or chapter is
     * ignored, so partial data never reaches the redraw steps below.
     */
    @Override
    public void showCourseInfo(CourseInfo courseInfo, Chapter chapter) {

        if (courseInfo == null || chapter == null) {
            return;
        }

        // Only ever turns the ask-question entry on; a later course with questions disabled leaves
        // it visible.
        if (courseInfo.isQuesiotnEnable()) {
            createQuestion.setVisibility(View.VISIBLE);
        }


        // Runs before the fields are replaced, reading the agreement flag from the incoming
        // course.
        checkAgreement(courseInfo);

        // Must be stored before the calls below, which all read the fields rather than the
        // parameters.
        this.courseInfo = courseInfo;
        this.chapter = chapter;

        // Then the list is rebuilt and the header and bars are redrawn through refreshAll.
        requestFreeChapterOrder();
        setRefreshVisible(true);
        loadCatalogList();
        refreshAll();
    }

    /**
     * A course without a price strategy keeps whatever isAgreement already held.
     */
    private void checkAgreement(CourseInfo info) {
        PriceStrategy priceStrategy = info.getPriceStrategy();
        if (priceStrategy == null) {
            return;
        }
        // The presenter is asked for the stored agreement state only while it is still unknown or
        // false; once agreed it is not asked again.
        isAgreement = priceStrategy.isAgreement();
        if (isAgreement && !agreed) {
            presenter.loadAgreementState();
        }
    }

    /**
     * A null gift or one with no prize items falls back to the plain open-success dialog;
     * otherwise the gift dialog is shown.
     */
    @Override
    public void handleOrderGift(OrderRelationGift orderRelationGift) {

        if (orderRelationGift == null || orderRelationGift.getPrizeItems().isEmpty()) {
            showOpenSuccessDialog();
        } else {
            showGiftDialog(orderRelationGift);
        }
    }

    /**
     * Called by the presenter with the loaded agreement state.
     */
    @Override
    public void setAgreed(boolean isAgreed) {
        agreed = isAgreed;
    }

    /**
     * Writes a global filter and doc type on DownloadTaskLookup for this course id.
     */
    private void registerRecordPolicy() {

        Up91UserRecordPolicy policy = new Up91UserRecordPolicy(courseId);
        DownloadTaskLookup.setTaskFilter(policy.getTaskFilter());
        DownloadTaskLookup.setDocType(policy.getDocType());

    }

    /**
     * The created object is not kept here; the link back is made through setPresenter.
     */
    private void initPresenter() {

        new CourseStudyPresenter(this, courseId, isFirst, orderId);
    }

    /**
     * Looks up every view and applies visibility rules that depend only on config; click listeners
     * are bound later by bindListeners once data exists.
     */
    private void initViews() {

        recyclerView = (RecyclerView) findView(R.id.rv_course_study);  //课程内容列表
        // Nested scrolling is off, so the list scrolls inside its parent rather than driving it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);

        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);  //网络异常布局

        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_course_study);           //刷新布局
        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeManager.getThemeResourceId(R.attr.color_common_bg));
        counselIcon = (ImageView) findView(R.id.iv_right_counsel);  //咨询标志

        headerLayout = (RelativeLayout) findView(R.id.header); // 课程头部布局
        livingIcon = (ImageView) findView(R.id.iv_living); // 是否直播图标
        liveTitle = (TextView) findView(R.id.tv_live_title); // 直播课程标题
        liveTime = (TextView) findView(R.id.tv_live_time); // 直播时间
        liveBottom = (RelativeLayout) findView(R.id.rl_live_bottom); // 直播时间区域
        openMoreLayout = (LinearLayout) findView(R.id.ll_open_more); // 未开通更多布局
        noOpenChapter = (TextView) findView(R.id.tv_no_open_chapter); // 未开通章节数量
        openNow = (TextView) findView(R.id.tv_open_now); // 立即开通
        openMoreArrow = (ImageView) findView(R.id.iv_open_more_arrow);
        openMoreIcon = (ImageView) findView(R.id.iv_open_more);
        infoLayout = (RelativeLayout) findView(R.id.rl_info); // 课程信息布局
        courseName = (TextView) findView(R.id.tv_course_name); // 课程名称
        effectiveDay = (TextView) findView(R.id.tv_effective_day); // 过期时间
        effectTo = (TextView) findView(R.id.tv_effect_to); // "至"

        goDetail = (TextView) findView(R.id.tv_go_detail); // 课程详情
        goDownload = (TextView) findView(R.id.tv_go_download); // 课程下载



        commentLayout = (RelativeLayout) findView(R.id.rl_go_comment); // 评论布局
        commentIcon = (ImageView) findView(R.id.iv_comment); // 评论布局图标
        goComment = (TextView) findView(R.id.tv_go_comment); // 去评论
        commentDot = (ImageView) findView(R.id.iv_comment_dot);  // 评论待点评图标

        createQuestion = (TextView) findView(R.id.tv_go_create_question); // 提问答疑

        bottomState = (RelativeLayout) findView(R.id.rl_bottom_state); // 底部最后一次学习状态
        lastStudy = (TextView) findView(R.id.tv_last_study); // 底部"最后学习"
        continueText = (TextView) findView(R.id.tv_continue); // 底部"继续学习"按钮
        bottomArrow = (ImageView) findView(R.id.iv_bottom_arrow); // 底部继续学习向右箭头
        shareButton = (ImageButton) findView(R.id.ib_share);       // 分享功能

        // Sharing is hidden when no share app id is configured.
        if (StringUtils.isEmpty(AssistConfig.SHARE_APP_ID)) {
            shareButton.setVisibility(View.GONE);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
            }

            // Swipe-to-refresh is allowed only while the list is at its top; a position of -1,
            // meaning no item is fully visible, also counts as the top here.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if ((firstItemPosition <= 0)) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        // The online parameter defaults to true, so the comment entry and its divider are hidden
        // only when the parameter explicitly disables them.
        if (!OnlineParamUtils.isEnable("evaluates_visible", true)) {
            findView(R.id.v_divider).setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called from refreshAll only, which runs after showCourseInfo has set courseInfo; until then
     * no click reaches onClick, whose branches dereference courseInfo.
     */
    private void bindListeners() {

        goDownload.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        counselIcon.setOnClickListener(this);
        goDetail.setOnClickListener(this);
        bottomState.setOnClickListener(this);
        openMoreLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        shareButton.setOnClickListener(this);
        createQuestion.setOnClickListener(this);
    }

    @Override
    public void setPresenter(CourseStudyContract.Presenter presenter) {

        this.presenter = presenter;
    }

    /**
     * Builds a fresh flattened list in call and swaps it into the shared resources list only in
     * onSuccess, so the adapter's list is never half built.
     */
    public void loadCatalogList() {

        new SafeAsyncTask<List<Object>>() {

            @Override
            public List<Object> call() throws Exception {

                List<Object> result = new ArrayList<>();
                collectResources(result, chapter);
                return result;
            }

            @Override
            protected void onSuccess(List<Object> result) throws Exception {

                super.onSuccess(result);
                // First run creates the adapter around the fragment's resources list; later runs
                // refill that same list.
                if (adapter == null) {
                    if (!CourseStudyFragment.this.resources.isEmpty()) {
                        CourseStudyFragment.this.resources.clear();
                    }
                    CourseStudyFragment.this.resources.addAll(result);
                    // The adapter receives this fragment as its listener, so its taps come back
                    // through showBuyDialog and openResource.
                    adapter = new CourseStudyAdapter(getActivity(), getChildFragmentManager(), CourseStudyFragment.this.resources, courseInfo, CourseStudyFragment.this);
                    // Any IndexOutOfBoundsException thrown during child layout is caught and
                    // printed, so layout continues after the list contents change.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {

                        @Override
                        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

                            try {
                                super.onLayoutChildren(recycler, state);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // With no item animator, full-list changes redraw without item animations.
                    recyclerView.setItemAnimator(null);
                    recyclerView.setAdapter(adapter);

                } else {
                    // The list is emptied and the adapter told before refilling; the second notify
                    // below then shows the new contents.
                    CourseStudyFragment.this.resources.clear();
                    adapter.notifyDataSetChanged();
                    CourseStudyFragment.this.resources.addAll(result);
                }

                // The adapter gets the newest course object on every reload, not only when it is
                // first built.
                adapter.setCourseInfo(courseInfo);
                adapter.notifyDataSetChanged();

            }

        }.execute();
    }

    /**
     * Styles the header, comment entry and unopened-chapters bar for three cases: open but
     * expired, normal, and sale ended, which overrides the other two when the bar is visible.
     */
    private void updateStateByValidity() {

        // An open course that is no longer valid gets the greyed look, disabled download and
        // comment, and the bar offers renewal instead of buying more.
        if (courseInfo.isOpen() && !courseInfo.isValid()) {
            goDownload.setEnabled(false);
            commentLayout.setClickable(false);
            commentIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_course_comment_unable));
            goComment.setEnabled(false);
            headerLayout.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_course_unable));
            infoLayout.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_course_unable));
            effectiveDay.setTextColor(ThemeManager.getThemeColor(R.attr.color_course_unable));
            openMoreLayout.setVisibility(View.VISIBLE);
            openMoreLayout.setBackgroundColor(ThemeManager.getThemeColor(R.attr.no_master));

            noOpenChapter.setText(R.string.course_expired);
            openNow.setText(R.string.renew);
            openNow.setTextColor(ThemeManager.getThemeColor(R.attr.clr_header_font));
            openMoreArrow.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_arrow_solid_white_solid_black));

        } else {
            goDownload.setEnabled(true);

            commentLayout.setClickable(true);
            commentIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_course_comment));
            goComment.setEnabled(true);
            headerLayout.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_primary_blue));
            infoLayout.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_primary_blue));
            effectiveDay.setTextColor(ThemeManager.getThemeColor(R.attr.color_primary_blue));


            // With no unbought top-level chapters the bar is hidden, which also skips the
            // sale-ended check below.
            int lockChapter = countUnboughtChapters();
            if (lockChapter == 0) {
                openMoreLayout.setVisibility(View.GONE);
            } else {
                openMoreLayout.setVisibility(View.VISIBLE);
                openMoreLayout.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_question_page));
                openNow.setText(R.string.open_more_now);
                openNow.setTextColor(ThemeManager.getThemeColor(R.attr.primary_textcolor));
                openMoreArrow.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_open_more_arrow));
                noOpenChapter.setText(buildLockedChapterText(lockChapter));

            }

        }

        // Reached with the bar visible in either case above; a sale-ended strategy then replaces
        // its text and disables it.
        if (openMoreLayout.getVisibility() == View.GONE) {
            return;
        }
        // Status 1 shows course_has_sale_end in red, removes the arrow and makes the bar
        // unclickable.
        PriceStrategy priceStrategy = courseInfo.getPriceStrategy();
        if (priceStrategy != null) {
            if (PriceFormatter.getPriceTag(priceStrategy).getStatus() == 1) {
                openMoreLayout.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_question_page));
                openNow.setText(R.string.course_has_sale_end);
                openNow.setTextColor(AppContextHolder.getColor(R.color.red_fc0018));
                openMoreArrow.setVisibility(View.GONE);
                // The chapter text is disabled before it is rebuilt, so buildLockedChapterText
                // skips the colour span and only bolds the number.
                noOpenChapter.setEnabled(false);
                openMoreLayout.setEnabled(false);
                openMoreIcon.setEnabled(false);
                noOpenChapter.setText(buildLockedChapterText(countUnboughtChapters()));
                return;
            }
        }
    }

    /**
     * Highlights the number in the sentence; with 3 the text is "您还有 3 个章节未开通", start is the index
     * after 有 (3) and end is the index of 个 (6), so the span covers " 3 " including its spaces.
     */
    private SpannableStringBuilder buildLockedChapterText(int lockChapter) {

        String text = String.format("您还有 %d 个章节未开通", lockChapter);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // The search is done on the formatted text, so these characters must stay in the format
        // string.
        int start = text.indexOf("有") + 1;
        int end = text.indexOf("个");
        String nightColor = "#c29341";
        String color = ThemeManager.getThemeId() == R.style.Theme_App_Night ? nightColor : "#ff9f38";
        // Colour is added only while the label is enabled; the night theme uses its own shade.
        if (noOpenChapter.isEnabled()) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        style.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Counts only the direct children of the root chapter with hasBuy 0; nested sub-chapters are
     * not counted.
     */
    private int countUnboughtChapters() {

        if (chapter == null) {
            return 0;
        }
        List<Chapter> chapters = chapter.getChapters();
        int count = 0;
        if (chapters != null && !chapters.isEmpty()) {
            for (Chapter chapter : chapters) {
                if (chapter.getHasBuy() == 0) {
                    count++;
                }
            }
        }
        return count;

    }

    /**
     * Clears liveResource and rescans the list; returns true at the first resource running now,
     * otherwise true only when some type 101 resource has not begun yet.
     */
    private boolean hasLiveResource() {
        // Reset first so a resource chosen on an earlier refresh cannot survive after its time has
        // passed.
        liveResource = null;
        if (resources != null) {
            for (Object object : resources) {
                if (object instanceof LessonResource) {
                    if (checkLiveResource((LessonResource) object)) {
                        return true;
                    }
                }
            }
        }

        // Non-null here means checkLiveResource stored a not-yet-started resource.
        return liveResource == null ? false : true;
    }

    /**
     * Only type 101 resources are considered; returns true and sets state 1 when now lies within
     * begin and end inclusive, and records state 2 for one that has not begun.
     */
    private boolean checkLiveResource(LessonResource lessonResource) {

        if (lessonResource != null && lessonResource.getResourceType() == 101) {
            long todayLong = AssistSession.getInstance().getServerTime();
            long beginLong = DateUtil.formatLong(lessonResource.getBeginTime());
            long endLong = DateUtil.formatLong(lessonResource.getEndTime());
            // Both differences are in milliseconds of server time; for begin one hour ago and end
            // one hour ahead both are positive, so the resource counts as running.
            long replayLong = todayLong - beginLong;
            long overTimeLong = endLong - todayLong;
            if (replayLong >= 0 && overTimeLong >= 0) {
                lessonResource.setLiveState(1);
                liveResource = lessonResource;
                return true; //正在直播中
            }

            // A resource whose end has passed matches neither branch and is ignored.
            if (replayLong < 0) {
                // Keeps the earliest upcoming start: with candidates starting in two hours and
                // then in one hour, the second replaces the first.
                if (liveResource == null || DateUtil.formatLong(liveResource.getBeginTime()) > DateUtil.formatLong(lessonResource.getBeginTime())) {
                    lessonResource.setLiveState(2);
                    liveResource = lessonResource;
                }
            }
        }
        return false;
    }

    /**
     * Dispatches by view id; the download, comment, detail, open-more, bottom bar and ask-question
     * branches open other screens or dialogs, while counsel and share build their own parameters.
     */
    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.tv_go_download) {
            CourseDownloadActivity.start(getActivity(), courseId, true);
            EventTracker.onEvent("COURSE_STUDY_DOWNLOAD_CLICK");

        } else if (i == R.id.rl_go_comment) {
            if (commentDot.getVisibility() == View.VISIBLE) {
                commentDot.setVisibility(View.GONE);
            }
            presenter.openComment(getActivity());

        } else if (i == R.id.tv_go_detail) {
            openCourseDetail();

        } else if (i == R.id.ll_open_more) {
            showBuyDialog(0);

        } else if (i == R.id.iv_right_counsel) {

            // Chat parameters are filled from the page title with the course title appended and
            // from the course web address, then the course id is stored before opening the chat.
            k chatParams = new k();
            chatParams.a = AppContextHolder.getString(R.string.course_study_page) + courseInfo.getTitle();
            chatParams.g = AssistConfig.WEB_BASE_URL + "/course/" + courseId;
            AssistSession.getInstance().setChatInfo(chatParams);
            AssistSession.getInstance().setCounselCourseId((long) courseId);
            CounselChatUtils.toCounselChat(getActivity());
            HashMap<String, String> map = new HashMap<>();
            map.put("from", "courseStudyPage");
            MobclickAgent.onEvent(getActivity(), "COUNCEL_CLICK", map);
            EventTracker.onEvent("COUNCEL_CLICK", map);

        } else if (i == R.id.rl_bottom_state) {
            continueStudy();

        } else if (i == R.id.ib_share) {
            // Falls back to an empty share fragment when no course is loaded.
            ShareFragment shareFragment;
            if (courseInfo == null) {
                shareFragment = new ShareFragment();
            } else {
                shareFragment = ShareFragment.newInstance(courseInfo.getTitle(), courseInfo.getSubTitle(), String.valueOf(courseInfo.getCourseId()));
            }
            shareFragment.show(getChildFragmentManager(), ShareFragment.TAG);
        } else if (i == R.id.tv_go_create_question) {
            // Relies on courseInfo being present, which holds because listeners are bound only
            // after it is set.
            CreateQuestionActivity.start(getActivity(), (int) courseInfo.getCourseId(), 0);
        }
    }

    /**
     * Courses flagged to show a group fetch their guide first and pass it to the detail screen; a
     * null guide or a failed request still opens the detail screen without it.
     */
    private void openCourseDetail() {

        if (courseInfo.isShowGroup()) {
            loadingBar.show();
            AppClient.INSTANCE.getApi()
                    .getGuidesByCourseId(String.valueOf(courseId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GuideVo>() {
                        @Override
                        public void call(GuideVo guideVo) {

                            loadingBar.hide();
                            // The loading bar is hidden on both success and error before
                            // navigating.
                            if (guideVo == null) {
                                CourseDetailActivityV2.start(getActivity(), courseId, courseInfo.getTitle());
                            } else {
                                CourseDetailActivityV2.start(getActivity(), courseId, courseInfo.getTitle(), 0, guideVo);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {

                            loadingBar.hide();
                            error.printStackTrace();
                            CourseDetailActivityV2.start(getActivity(), courseId, courseInfo.getTitle());
                        }
                    });
        } else {
            CourseDetailActivityV2.start(getActivity(), courseId, courseInfo.getTitle());
        }
    }

    /**
     * Decides what the bottom bar resumes: a chosen type 101 resource first, then local progress,
     * then the server's last view, then the first bought resource, and finally a buy dialog.
     */
    private void continueStudy() {

        // An open but expired course does nothing on tap.
        if (courseInfo.isOpen() && !courseInfo.isValid()) {
            return;
        }
        // An unbought resource without preview leads to buying its chapter; otherwise its live
        // status picks between opening and a not-started or finished message.
        if (liveResource != null) {
            if (!liveResource.isHasBuy() && !liveResource.isAllowPreview()) {
                showBuyDialog(liveResource.getCatalogId());
            } else {
                // This status comes from the resource itself and is separate from the 1 and 2
                // state set by checkLiveResource.
                LessonResource.LiveStatus livingStatus = liveResource.getLiveStatus();

                if (livingStatus == LessonResource.LiveStatus.LIVING) {
                    openResource(liveResource);
                } else if (livingStatus == LessonResource.LiveStatus.NO_START) {
                    showToast(AppContextHolder.getContext().getString(R.string.live_not_start));
                } else if (livingStatus == LessonResource.LiveStatus.END) {
                    showToast(AppContextHolder.getContext().getString(R.string.live_finished));
                }
            }
        } else {

            if (courseInfo != null) {
                // Local progress only carries id, name and type, so a minimal resource is built
                // from it rather than looked up in the list.
                if (studyProgress != null) {
                    LessonResource lastView = new LessonResource();
                    lastView.setTitle(studyProgress.getProgress().getResourceName());
                    lastView.setResourceId(studyProgress.getResourceId());
                    lastView.setResourceType(studyProgress.getProgress().getResourceType());
                    openResource(lastView);

                } else if (courseInfo.getUserLastView() != null
                        && courseInfo.getUserLastView().getResourceId() > 0) {

                    // Looks up the server's last view by matching its resId against each
                    // resource's mainId; if no resource matches, the tap does nothing.
                    if (resources != null) {
                        for (Object object : resources) {

                            if (!(object instanceof LessonResource)) {
                                continue;
                            }
                            LessonResource temp = (LessonResource) object;
                            if (temp != null) {
                                // The match opens the resource when bought and otherwise opens the
                                // buy dialog for its chapter.
                                if (temp.getMainId() == courseInfo.getUserLastView().getResId()) {
                                    if (temp.isHasBuy()) {
                                        openResource(temp);
                                    } else {
                                        showBuyDialog(temp.getCatalogId());
                                    }
                                    return;
                                }
                            }
                        }
                    }
                } else {

                    // An empty list shows the no-playable-resource message and stops.
                    if (resources != null) {
                        if (resources.isEmpty()) {
                            showToast("无可播放资源");
                            return;
                        }
                        for (Object object : resources) {
                            // Chapters are skipped, but meeting the list's last element while it
                            // is not a resource means nothing was bought, so the same message ends
                            // the scan.
                            if (!(object instanceof LessonResource)) {
                                if (resources.get(resources.size() - 1).equals(object)) {
                                    showToast("无可播放资源");
                                    return;
                                }
                                continue;
                            }
                            LessonResource resource = (LessonResource) object;
                            // The first bought resource in list order is opened.
                            if (resource.isHasBuy()) {
                                // A bought type 101 resource that LiveEntryHelper refuses stops
                                // the tap instead of moving to the next resource.
                                if (resource.getResourceType() == 101) {
                                    if (!LiveEntryHelper.canEnter(resource)) {
                                        return;
                                    }
                                }
                                openResource(resource);
                                return;
                            }
                        }

                        // With no bought resource, sale type 2 with a leading chapter offers that
                        // chapter; any other case passes 0 to showBuyDialog.
                        PriceStrategy priceStrategy = courseInfo.getPriceStrategy();
                        if (priceStrategy != null && priceStrategy.getSaleType() == 2 && resources.get(0) instanceof Chapter) {
                            showBuyDialog(((Chapter) resources.get(0)).getCatalogId());
                            return;
                        }
                        // Reached when the last element is a resource and none were bought.
                        showBuyDialog(0);
                    }
                }
            }
        }
    }

    /**
     * Walks the tree depth first: each child chapter is appended, then its own resources unless it
     * is folded, then its sub-chapters, so list order matches reading order.
     */
    private void collectResources(List<Object> result, Chapter chapter) {

        if (chapter == null || chapter.getChapters() == null) {
            return;
        }

        // Folded chapters still contribute their sub-chapters through the recursive call below.
        for (Chapter child : chapter.getChapters()) {
            result.add(child);

            // Each resource gets its stored progress, the course's latest progress and its
            // download task before being listed; courseInfo must already be set.
            if (!child.isFold()) {

                List<LessonResource> lessonResources = child.getLessonResources();
                if (lessonResources != null) {
                    for (LessonResource resource : lessonResources) {
                        resource.setStudyProgress(LessonDataStore.getStudyProgress(courseInfo.getCourseId(), resource.getMainId()));
                        resource.setLastStudyProgress(LessonDataStore.getLatestStudyProgress(courseInfo.getCourseId()));
                        resource.setDownloadTask(DownloadTaskLookup.getDownloadTask(resource.convertType(), String.valueOf(resource.getResourceId())));
                        result.add(resource);
                    }
                }
            }
            // Recursion depth equals the tree depth; a null child list ends that branch.
            collectResources(result, child);
        }
    }

    /**
     * Exported through the Bridge under this name; returns the live list, so callers see later
     * refills.
     */
    @ExportMethod(name = "com.nd.android.lesson.view.plugin.GetCatalog")
    public List getResourseList() {

        return this.resources;
    }

    /**
     * Exported through the Bridge; a null courseInfo before data arrives would fail here.
     */
    @ExportMethod(name = "com.nd.android.lesson.view.plugin.GetCourseInfo")
    public PlatformCourseInfo getPlatformCourseInfo() {

        return courseInfo.convertCourseInfo();
    }

    @Override
    public void setRefreshing(boolean refreshing) {

        setRefreshingDelayed(refreshing);
    }

    /**
     * Posts the change 50 ms later on the refresh layout rather than setting it directly.
     */
    public void setRefreshingDelayed(final boolean refreshing) {

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    @Override
    public boolean isFragmentAdded() {

        return CourseStudyFragment.this.isAdded();
    }

    /**
     * Redraws everything that depends on courseInfo, then tries to open a resource that was
     * waiting for the list.
     */
    private void refreshAll() {

        // Rebinding sets the same listeners again on each redraw.
        bindListeners();
        showCourseHeader();
        updateStateByValidity();
        updateBottomState();

        // The resource list is rebuilt by loadCatalogList's task, so the match below finds only
        // what that list already holds.
        if (pendingResource != null) {
            openPendingResource();
        }
    }

    /**
     * Matches by resource id, parsing the pending resource's string id into a long; on a match the
     * pending value is cleared before opening so it is used once.
     */
    private void openPendingResource() {

        if (resources != null) {
            for (Object object : resources) {
                if (object instanceof LessonResource) {
                    LessonResource resource = (LessonResource) object;
                    // A non-numeric id in the pending resource would throw here.
                    if (resource.getResourceId() == Long.valueOf(pendingResource.getResourceId())) {
                        pendingResource = null;
                        openResource(resource);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The bar is made visible first; showLastStudy may still hide it when the resource list is
     * null.
     */
    private void updateBottomState() {

        bottomState.setVisibility(View.VISIBLE);
        if (hasLiveResource()) {
            showLiveState();
        } else {
            showLastStudy();
        }
    }

    /**
     * Renders the bar for liveResource: state 1 shows the running time range, state 2 shows the
     * upcoming day and time range.
     */
    public void showLiveState() {

        lastStudy.setVisibility(View.GONE);
        liveBottom.setVisibility(View.VISIBLE);
        liveTitle.setText(liveResource.getTitle());
        // State 1 formats both times as HH:mm joined by a dash.
        if (liveResource.getLiveState() == 1) {
            livingIcon.setVisibility(View.VISIBLE);
            String live = TimeUtil.parseDate(DateUtil.format(liveResource.getBeginTime()), "HH:mm") +
                    "-" + TimeUtil.parseDate(DateUtil.format(liveResource.getEndTime()), "HH:mm");
            liveTime.setText(getString(R.string.teaching_now, live));
            continueText.setText(R.string.go_listen_now);
        } else if (liveResource.getLiveState() == 2) {
            // State 2 labels the start day as today or tomorrow by comparing yyyy-MM-dd strings,
            // otherwise writes the month and day.
            livingIcon.setVisibility(View.GONE);
            String live = "";
            String currentTime = TimeUtil.parseDate(DateUtil.format(liveResource.getBeginTime()), "yyyy-MM-dd");
            try {
                String today = TimeUtil.longToString(AssistSession.getInstance().getServerTime(), "yyyy-MM-dd");
                // Tomorrow is found by adding 86,400,000 ms, one day, to the server time before
                // formatting.
                String tomorrow = TimeUtil.longToString(AssistSession.getInstance().getServerTime() + 60 * 60 * 24 * 1000, "yyyy-MM-dd");
                if (today.equals(currentTime)) {
                    live += AppContextHolder.getContext().getString(R.string.today);
                } else if (tomorrow.equals(currentTime)) {
                    live += AppContextHolder.getContext().getString(R.string.tomorrow);
                } else {
                    // The yyyy年MM月dd日 form is cut after its first five characters, the four year
                    // digits and 年, leaving month and day.
                    live = TimeUtil.parseDate(DateUtil.format(liveResource.getBeginTime()), "yyyy年MM月dd日");
                    live = live.substring(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            live += TimeUtil.parseDate(DateUtil.format(liveResource.getBeginTime()), "HH:mm") +
                    "-" + TimeUtil.parseDate(DateUtil.format(liveResource.getEndTime()), "HH:mm");
            liveTime.setText(getString(R.string.waiting_live, live));
            continueText.setText(R.string.wait_start);
        }
        // Valid or unopened courses show the orange bar with its action; an open but expired one
        // shows the grey bar with no action.
        if (courseInfo.isValid() || !courseInfo.isOpen()) {
            bottomState.setBackgroundColor(ThemeManager.getThemeColor(R.attr.price_orange));
            continueText.setVisibility(View.VISIBLE);
            bottomArrow.setVisibility(View.VISIBLE);

        } else {
            bottomState.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_gray_afb7be_gray_2c3741));
            continueText.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);
        }
    }

    /**
     * An empty valid date hides both the "to" label and the date; otherwise the date is shown as
     * yyyy-MM-dd.
     */
    private void showCourseHeader() {

        courseName.setText(courseInfo.getTitle());

        if (TextUtils.isEmpty(courseInfo.getValidDate())) {
            effectTo.setVisibility(View.GONE);
            effectiveDay.setVisibility(View.GONE);
        } else {
            effectTo.setVisibility(View.VISIBLE);
            effectiveDay.setVisibility(View.VISIBLE);
            effectiveDay.setText(TimeUtil.parseDate(DateUtil.format(courseInfo.getValidDate()), "yyyy-MM-dd"));
        }
    }

    /**
     * Resolves the last-studied label with priority: locally stored progress, then the server's
     * last view, then a start-study prompt.
     */
    private void showLastStudy() {

        lastStudy.setVisibility(View.VISIBLE);
        liveBottom.setVisibility(View.GONE);
        new SafeAsyncTask<NativeStudyProgress>() {
            @Override
            public NativeStudyProgress call() throws Exception {

                // The field is written inside call and read back in onSuccess, and continueStudy
                // uses it too.
                studyProgress = LessonDataStore.getLatestStudyProgress(courseId);
                if (studyProgress != null) {
                    LessonDataStore.updateLastView(0, studyProgress);
                }
                return studyProgress;
            }

            @Override
            protected void onSuccess(NativeStudyProgress studyProgress) throws Exception {

                super.onSuccess(studyProgress);
                // The parameter is ignored here; the field holds the same value written in call.
                if (CourseStudyFragment.this.studyProgress != null) {
                    lastStudy.setText(getActivity().getString(R.string.plt_course_detail_last_study, CourseStudyFragment.this.studyProgress.getProgress().getResourceName()));
                    continueText.setText(AppContextHolder.getString(R.string.plt_course_detail_continue));
                    DownloadedCourses.saveLastStudy(courseId, 0, CourseStudyFragment.this.studyProgress.getProgress().getResourceName());
                } else if (courseInfo.getUserLastView() != null) {
                    lastStudy.setText(AppContextHolder.formatString(R.string.plt_course_detail_last_study, courseInfo.getUserLastView().getResTitle()));
                    continueText.setText(AppContextHolder.getString(R.string.plt_course_detail_continue));
                } else {
                    // With no resource list the bar is hidden altogether.
                    if (resources == null) {
                        bottomState.setVisibility(View.GONE);
                    } else {
                        lastStudy.setText(AppContextHolder.getString(R.string.start_study));
                        continueText.setText("");
                    }
                }

                // Same validity rule as showLiveState, but with the course drawer colour as the
                // active background.
                if (courseInfo.isValid() || !courseInfo.isOpen()) {
                    bottomState.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_drawer_course));
                    continueText.setVisibility(View.VISIBLE);
                    bottomArrow.setVisibility(View.VISIBLE);
                } else {
                    bottomState.setBackgroundColor(ThemeManager.getThemeColor(R.attr.color_gray_afb7be_gray_2c3741));
                    continueText.setVisibility(View.GONE);
                    bottomArrow.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    private void setRefreshVisible(boolean visible) {

        refreshLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows at most once per fragment instance: isFirst is cleared as soon as the dialog is built.
     */
    private void showOpenSuccessDialog() {

        if (!isFirst) {
            return;
        }

        DialogHelper.showDialog(getChildFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {

            @Override
            public DialogFragment build() {

                // Cleared inside build, so a second gift or success callback skips this dialog.
                isFirst = false;
                final CommenNotifyDialog dialog = CommenNotifyDialog.newInstance(ThemeManager.getThemeResourceId(R.attr.ic_pay_success), AppContextHolder.getString(R.string
                        .course_open_success), AppContextHolder.getString(R.string.please_plan_study_time), "");
                dialog.setOnConfirmListener(new CommenNotifyDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                        dialog.dismissAllowingStateLoss();
                        // Confirming goes to the agreement page when one is required, and
                        // otherwise to group joining when the course enables it.
                        if (isAgreement) {
                            openAgreementPage();
                        } else if (courseInfo.isEnableGuideJoin()) {
                            GuidAddGroupActivity.start(getActivity(), String.valueOf(courseInfo.getCourseId()), false);
                        }
                    }
                });
                return dialog;
            }
        }, "");

    }

    /**
     * The gift dialog's action uses the same agreement-then-group rule, but only while isFirst is
     * still set.
     */
    private void showGiftDialog(final OrderRelationGift gift) {
        DialogHelper.showDialog(getChildFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                final GiftNotifyDialog dialog = GiftNotifyDialog.newInstance(gift);
                dialog.setActionListener(new GiftNotifyDialog.ActionListener() {
                    @Override
                    public void onAction() {
                        // isFirst is read here and never cleared in this path.
                        if (isFirst) {
                            if (isAgreement) {
                                openAgreementPage();
                            } else if (courseInfo.isEnableGuideJoin()) {
                                GuidAddGroupActivity.start(getActivity(), String.valueOf(courseInfo.getCourseId()), false);
                            }
                        }
                    }
                });
                return dialog;
            }
        }, "");
    }

    /**
     * Handles the sticky open-success event carrying the order id: reload the course, then look up
     * the order's gift, then the comment state.
     */
    @ReceiveEvents(name = "COURSE_OPEN_SUCCESS")
    private void afterOpenCourse(StringBuilder orderId) {

        // Clearing the sticky event stops it from being delivered again later.
        EventBus.clearStickyEvents(new String[]{"COURSE_OPEN_SUCCESS"});
        presenter.refreshCourse();
        presenter.loadOrderGift(orderId.toString());
        presenter.loadCommentState();
    }

    @Override
    public void showToast(String message) {

        showMessage(message);
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void showCommentDot() {

        commentDot.setVisibility(View.VISIBLE);
    }

    /**
     * Blocks buying when the sale has ended or when a validType 2 course is past its valid date;
     * otherwise packs the course, price and fee chapters into a pay dialog focused on chapterId.
     */
    @Override
    public void showBuyDialog(final long chapterId) {

        MobclickAgent.onEvent(AppContextHolder.getContext(), "CATALOG_OPEN_COURSE_CLICK");
        EventTracker.onEvent("CATALOG_OPEN_COURSE_CLICK");

        final PriceStrategy priceStrategy = courseInfo.getPriceStrategy();
        // Status 1 is the sale-ended state, matching updateStateByValidity.
        if (priceStrategy != null && PriceFormatter.getPriceTag(priceStrategy).getStatus() == 1) {
            showMessage(getString(R.string.course_has_sale_end));
            return;
        }

        // Same expiry test as requestFreeChapterOrder, here with a message instead of a silent
        // return.
        if ((courseInfo.getValidType() == 2) && DateUtil.formatLong(courseInfo.getValidDate()) - AssistSession.getInstance().getServerTime() < 0) {
            showMessage(AppContextHolder.getContext().getString(R.string.course_invalid));
            return;
        }

        final CoursePayInfo payInfo = new CoursePayInfo();
        payInfo.setPriceStrategy(priceStrategy);
        payInfo.setType(courseInfo.getType());
        payInfo.setBuyChapterIds(courseInfo.getBuyChapterIds());
        payInfo.setCourseId(courseInfo.getCourseId());
        // Uses the chapter field, so a buy can only start after chapter data is shown.
        payInfo.setChapters(chapter.getFeeCollectChapterList());
        payInfo.setCourseTitle(courseInfo.getTitle());
        payInfo.setProductType(courseInfo.getProductType());
        // The first cover's URL is used as the course image when any cover exists.
        if (!courseInfo.getCovers().isEmpty()) {
            payInfo.setCourseUrl(((Cover) courseInfo.getCovers().get(0)).getUrl());
        }

        if (priceStrategy != null) {
            payInfo.setHasPackage(priceStrategy.isHasPackage());
        }
        // The chapter to preselect; callers pass 0 from the open-more bar and from some
        // continueStudy paths.
        payInfo.setCurrentBuyId(chapterId);
        // The dialog is shown under the fixed tag CourseBuyDialogFragment.
        DialogHelper.showDialog(getChildFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {

            @Override
            public DialogFragment build() {

                return CourseBuyDialogFragment.newInstance(payInfo);
            }
        }, "CourseBuyDialogFragment");
    }

    /**
     * Reached directly from this class and the adapter, and from the sticky EVENT_ON_OPEN_RESOURCE
     * event.
     */
    @Override
    @ReceiveEvents(name = "EVENT_ON_OPEN_RESOURCE")
    public void openResource(LessonResource catalog) {

        // The sticky event is cleared on every call, including direct ones.
        EventBus.clearStickyEvents(new String[]{"EVENT_ON_OPEN_RESOURCE"});
        // An open course that needs the agreement and lacks it sends the user to the agreement
        // page instead of playing.
        if (courseInfo.isOpen() && isAgreement && !agreed) {
            openAgreementPage();
            return;
        }

        // A player is created only when needed and then reused across calls.
        if (player == null) {
            player = new CoursePlayer(getActivity());
        }

        // Gensee resources stop any current playback, report a preview when the course is not
        // open, then hand off to LiveEntryHelper.
        if (catalog.isGenseeResource()) {
            if (player.isPlaying()) {
                player.stop();
            }
            // The preview call runs in a background task whose result is not used.
            if (!courseInfo.isOpen()) {
                notifyCourseOpened();
            }
            LiveEntryHelper.enterLive(getActivity(), courseInfo, catalog);
        } else {
            // This local name shadows the field; the field is still used for the conversion.
            PlatformCourseInfo courseInfo = this.courseInfo.convertCourseInfo();
            player.play(new CoursePlayer.Builder().setCourseInfo(courseInfo)
                    .setResource(catalog.convertToPlatform(0))
                    .setMode(7)
                    .build());
        }
    }

    /**
     * With a network, progress is synced by the presenter; offline, the page is redrawn from the
     * fields so local progress appears.
     */
    @ReceiveEvents(name = "UPDATE_COURSE_PROGRESS")
    private void updateCourseProgress() {

        EventBus.clearStickyEvents(new String[]{"UPDATE_COURSE_PROGRESS"});
        // The offline path passes the current fields, so nothing is drawn if no course has been
        // shown yet.
        if (CommonUtils.isNetworkConnected(AppContextHolder.getContext())) {
            presenter.syncProgress();
        } else {
            showCourseInfo(courseInfo, chapter);
        }
    }

    /**
     * Stores the resource to open once it appears in the list; opening happens in refreshAll, not
     * here.
     */
    @ReceiveEvents(name = "LIVING_RECOURSE_OPENED")
    private void afterLivingRecoursceOpened(PlatformResource resource) {

        EventBus.clearStickyEvents(new String[]{"LIVING_RECOURSE_OPENED"});
        pendingResource = resource;

    }

    /**
     * Marks the agreement as done so openResource no longer redirects, then starts group joining
     * when enabled.
     */
    @ReceiveEvents(name = "AGREEMENT_INFO_COLLECT_SUCCESS")
    private void afterCollectAgreement() {
        EventBus.clearStickyEvents(new String[]{"AGREEMENT_INFO_COLLECT_SUCCESS"});
        // Set before navigating so any resource opened after returning plays directly.
        agreed = true;
        if (courseInfo.isEnableGuideJoin()) {
            GuidAddGroupActivity.start(getActivity(), String.valueOf(courseInfo.getCourseId()), true);
        }
    }

    /**
     * Pull-to-refresh reloads the course through the presenter, whose result arrives via
     * showCourseInfo.
     */
    @Override
    public void onRefresh() {

        presenter.loadCourse();
    }

    /**
     * Clears the chat parameters set by the counsel click and undoes the Bridge registration from
     * initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null is cast so the setter overload is chosen unambiguously.
        AssistSession.getInstance().setChatInfo((k) null);
        Bridge.unregister(this);
    }

    /**
     * Calls previewCourse for this course inside a background task; the call's result is discarded
     * and null is returned.
     */
    private void notifyCourseOpened() {
        new SafeAsyncTask<String>() {
            @Override
            public String call() throws Exception {
                AppClient.INSTANCE.getApi().previewCourse((long) courseId);
                return null;
            }
        }.execute();
    }

    /**
     * Opens the agreement form in a web screen whose URL comes from AGREEMENT_URL_FORMAT filled
     * with the course id.
     */
    private void openAgreementPage() {
        Intent intent = new Intent(getActivity(), AdvertisementActivity.class);
        intent.putExtra("title", getString(R.string.agreement_info_collect));
        // The format string must hold a single string placeholder, which receives the course id as
        // text.
        intent.putExtra("url", String.format(AssistConfig.AGREEMENT_URL_FORMAT, String.valueOf(courseId)));
        startActivity(intent);
    }
}
