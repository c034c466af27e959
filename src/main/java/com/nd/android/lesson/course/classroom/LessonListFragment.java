/*
 * Hosts the course or textbook list screen: a header, an ad banner, a short list of live-course
 * schedules and a child SubFragment with the main list, all under one pull-to-refresh layout.
 * afterCreate binds views, wires click listeners, attaches or reuses the child fragment and sets
 * up the live adapter. When isShowMainHeader is set, it also enables pull-to-refresh and runs the
 * first refresh. Each refresh requests live schedules and the banner and asks the child to reload,
 * while pendingRequests counts outstanding work so the spinner stops only when the counted
 * requests have ended. Tapping a live row or a banner item either goes through LiveRoomLauncher or
 * checks purchase status and opens the study or detail screen.
 */
package com.nd.android.lesson.course.classroom;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.SubFragment;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.mine.MyCourseActivity;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.live.LiveListActvity;
import com.nd.android.lesson.live.LiveRoomLauncher;
import com.nd.android.lesson.model.CourseType;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.ad.AdvertisementApi;
import com.nd.android.lesson.service.api.course.CourseApi;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.android.lesson.view.widget.VpSwipeRefreshLayout;
import com.nd.cloudatlas.EventTracker;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.ad.AdConfig;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.listener.AdActionListener;
import com.nd.hy.android.hermes.assist.listener.CourseJumpListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.CounselFloatView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 课程列表
 */
public class LessonListFragment extends AssistFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LiveRoomLauncher.LiveStateListener {

    private RelativeLayout myCourseLayout;
    private RelativeLayout liveForeshowHeader;
    private RecyclerView liveRecycler;
    private LiveAdapter liveAdapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout liveLayout;
    private ImageView btnBack;
    private RelativeLayout header;
    private TextView liveAllText;
    private ProgressBarCircularIndeterminate loadingBar;
    /**
     * Read from the "entry_type" argument set by newInstanceWithOptions. 0 selects the course
     * variant (classroom title, ad slot 8, "lesson" counsel module); any other value selects the
     * textbook variant.
     */
    @Restore("entry_type")
    private int entryType;
    // 是否需要展示返回按钮
    @Restore("isShowHeaderBack")
    private boolean isShowHeaderBack = true;

    // 是否需要展示来着主页的 header 布局
    @Restore("isShowMainHeader")
    private boolean isShowMainHeader = false;
    private RelativeLayout networkFailLayout;

    private SubFragment subFragment;

    private LinearLayout headerMainLayout;

    private TextView headerTitle;

    private CounselFloatView counselView;

    private VpSwipeRefreshLayout refreshLayout;

    private AppBarLayout appBarLayout;

    private List<CourseType> courseTypes = new ArrayList<>();

    /**
     * Defaults to the session's package id and is sent with the live-schedule request.
     */
    @Restore
    private int mPackageId = AssistSession.getInstance().getPackageId();

    private AdView adView;

    /**
     * Ad slot chosen in loadAdvertisement from entryType; it is also copied into the banner config
     * as its position.
     */
    private int adCourseType;

    /**
     * Number of refresh requests still outstanding. It is raised before each counted request and
     * lowered when that request ends, and stopRefreshing clears the spinner only when it reaches
     * zero or below.
     */
    private int pendingRequests = 0;

    public static LessonListFragment newInstance() {
        return new LessonListFragment();
    }

    public static LessonListFragment newInstanceWithOptions(int entryType, boolean isShowHeaderBack, boolean isShowMainHeader) {
        LessonListFragment lessonListFragment = new LessonListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("entry_type", entryType);
        arguments.putBoolean("isShowHeaderBack", isShowHeaderBack);
        arguments.putBoolean("isShowMainHeader", isShowMainHeader);
        lessonListFragment.setArguments(arguments);
        return lessonListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson_list;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views must be bound first, because bindListeners and every later step dereference the
        // fields that bindViews assigns.
        bindViews();
        bindListeners();
        // After recreation the child fragment manager already holds the list fragment, so it is
        // reused instead of adding a second copy into the same container.
        subFragment = (SubFragment) getChildFragmentManager().findFragmentById(R.id.fl_course_list_contain);
        if (subFragment == null) {
            subFragment = SubFragment.createFragment(entryType);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fl_course_list_contain, subFragment);
            // commitAllowingStateLoss lets the add go through even after state has been saved; in
            // that case the transaction is not part of the saved state.
            transaction.commitAllowingStateLoss();
        }
        initAdapters();

        // Only the main-header variant gets pull-to-refresh and an immediate load of live courses,
        // banner and child list. Otherwise refreshing is disabled and none of these loads start
        // here.
        if (isShowMainHeader) {
            setupRefreshLayout();
            onRefresh();
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRefreshLayout() {
        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColor(ThemeManager.getThemeResourceId(R.attr.color_common_bg));
        refreshLayout.setOnRefreshListener(this);

        // Refresh is allowed only while the app bar is fully expanded (offset 0). Once the bar is
        // scrolled up, e.g. to offset -120, a downward swipe has to expand it first instead of
        // starting a refresh.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout pAppBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    protected void loadAdvertisement() {
        if (entryType == 0) {
            adCourseType = 8;
            // 广告位 课程
        } else {
            adCourseType = 25;
            // 广告位 教材
        }
        // The result arrives on the main thread. Errors are ignored, so the banner keeps whatever
        // visibility the layout gave it.
        AdvertisementApi.getAdvertisement(adCourseType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseEntry<Advertisement>>() {
                    @Override
                    public void call(BaseEntry<Advertisement> entry) {
                        Advertisement ads = entry.getData();
                        // The banner becomes visible only when at least one ad item came back; a
                        // missing or empty payload changes nothing.
                        if (ads != null && ads.getItems() != null && !ads.getItems().isEmpty()) {
                            AdConfig adData = new AdConfig();
                            adData.position = adCourseType;
                            adData.cornerRadius = 0;
                            adData.showClose = false;
                            adData.adItems = ads.getItems();
                            adData.showDots = true;
                            adData.pointSelectedRes = R.attr.ic_ad__lesson_point_selected;
                            adData.heightRatio = 0.4375f;
                            adData.width = MixedUtils.getScreenDimention(getActivity())[0];
                            adView.setData(adData);
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    private void initAdapters() {
        liveAdapter = new LiveAdapter(getActivity());
        // Vertical scrolling is switched off inside the live list, which the adapter caps at three
        // rows.
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        liveRecycler.setAdapter(liveAdapter);
        liveRecycler.setLayoutManager(layoutManager);
    }

    private void loadLiveCourses() {
        // Counted before subscribing and released in both the success and the error callback, so
        // this request always gives back its share of the count.
        pendingRequests += 1;
        CourseApi.getLiveSchedules(mPackageId, true, false, 4, 1, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<LiveCourseSchedules>>() {
            @Override
            public void call(final List<LiveCourseSchedules> courses) {
                if (courses != null && courses.size() > 0) {
                    liveLayout.setVisibility(View.VISIBLE);
                    // The adapter shows at most three rows, so the "all" link and the header tap
                    // are offered only when more than two schedules came back. For example, 2
                    // schedules hide the link, while 4 show it and list the first 3.
                    if (courses.size() <= 2) {
                        liveForeshowHeader.setClickable(false);
                        liveAllText.setVisibility(View.GONE);
                    } else {
                        liveForeshowHeader.setClickable(true);
                        liveAllText.setVisibility(View.VISIBLE);
                    }
                    liveAdapter.setSchedules(courses);
                    // The listener closes over this response's list. Positions index into it
                    // directly because the adapter holds the same schedules in the same order from
                    // index 0.
                    liveAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            MobclickAgent.onEvent(getActivity(), "LESSON_LIVE_PREVIEW");
                            EventTracker.onEvent("COURSE_LIVE_CLICK");
                            final LiveCourseSchedules schedules = courses.get(position);
                            if (schedules.getType() == 0) {// 直播
                                // 正在直播或即将直播时进入直播房间，否则根据购买状态打开课程
                                if (schedules.getCurrentInfo().contains(getString(R.string.text_key_living)) || schedules.isWillBegin()) {
                                    // The loading bar shown here is hidden again by hideLoading or
                                    // showError below, and this fragment is passed to the launcher
                                    // as its LiveStateListener.
                                    loadingBar.show();
                                    LiveRoomLauncher.enterLiveRoom(getActivity(), schedules.getCourseId(), schedules.getLiveId(), LessonListFragment.this);
                                } else {
                                    openCourse(schedules.getCourseId(), schedules.getTitle());
                                }
                            } else {
                                //录播
                                loadingBar.show();
                                // Schedules of any type other than 0 go through the launcher's
                                // purchase-and-study path, again reporting back to this fragment.
                                LiveRoomLauncher.purchaseAndStudy(getActivity(), schedules.getCourseId(), schedules.getLiveId(), LessonListFragment.this);
                            }
                        }
                    });

                } else {
                    // A null or empty response hides the whole live section.
                    liveLayout.setVisibility(View.GONE);
                }
                pendingRequests -= 1;
                stopRefreshing();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                pendingRequests -= 1;
                stopRefreshing();
            }
        });

    }

    /**
     * Uses <= 0, so the spinner also stops if the count has dropped below zero.
     */
    protected void stopRefreshing() {
        if (pendingRequests <= 0) {
            refreshLayout.setRefreshing(false);
        }
    }

    
    /**
     * 根据课程的购买状态，进入课程详情页或者打开课程
     *
     * @param courseId  课程id
     * @param courseTitle  课程名称
     */
    private void openCourse(final long courseId, final String courseTitle) {
        loadingBar.show();
        // defer builds the request only at subscription time, so the isCourseOpenAsync call itself
        // runs on the io scheduler and not on the caller's thread.
        Observable.defer(new Func0<Observable<Boolean>>() {
			@Override
			public Observable<Boolean> call() {
				return AppClient.INSTANCE.getApi().isCourseOpenAsync(courseId);
			}
		}).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean purchased) {
                loadingBar.hide();
                if (purchased == null) {// 购买状态获取失败
                    return;
                }
                if (purchased) {// 已经购买
                    CourseStudyActivity.start(getActivity(), (int) courseId, false);
                } else {
                    //未购买
                    CourseDetailActivityV2.start(getActivity(), courseId, courseTitle);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingBar.hide();
                // On failure, the loading bar is hidden and the throwable's message is shown.
                showMessage(throwable.getMessage());
            }
        });
    }

    private void bindViews() {
        btnBack = (ImageView) findView(R.id.btn_back);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        myCourseLayout = (RelativeLayout) findView(R.id.rl_my_course);
        liveForeshowHeader = (RelativeLayout) findView(R.id.rl_live_foreshow_header);
        liveRecycler = (RecyclerView) findView(R.id.mrv_live_foreshow);
        counselView = (CounselFloatView) findView(R.id.iv_counsel);
        counselView.setEvents("ENTRY_LESSON_COUNSEL");
        adView = (AdView) findView(R.id.ad);
        liveLayout = (LinearLayout) findView(R.id.ll_live);
        headerMainLayout = (LinearLayout) findView(R.id.ll_header_main);
        headerTitle = (TextView) findView(R.id.tv_header_title);
        header = (RelativeLayout) findView(R.id.header);
        liveAllText = (TextView) findView(R.id.tv_live_all);
        appBarLayout = (AppBarLayout) findView(R.id.appbar_layout);

        // 根据来源决定是否展示 Header
        if (getActivity() instanceof LessonListActivity) {
            header.setVisibility(View.VISIBLE);
        } else {
            boolean enterDirectlyCourseList = AssistSession.getInstance().isEnterDirectlyCourseList();
            if (enterDirectlyCourseList && AssistSession.getInstance().isCourseListHome()) {
                header.setVisibility(View.GONE);
            } else {
                header.setVisibility(View.VISIBLE);
            }

        }

        // The back button is visible by default and is removed only when the option is false.
        if (!isShowHeaderBack) {
            btnBack.setVisibility(View.GONE);
        }

        if (entryType == 0) {
            headerTitle.setText(R.string.classroom);
        } else {
            headerTitle.setText("教材");
        }

        if (isShowMainHeader) {
            headerMainLayout.setVisibility(View.VISIBLE);
        } else {
            headerMainLayout.setVisibility(View.GONE);
        }
        String counselKey = entryType == 0 ? "LessonHasOpenCounsel" : "BookHasOpenCounsel";
        String moduleName = entryType == 0 ? "lesson" : "book";
        counselView.setup(counselKey, moduleName);
        // Looked up last, but still before afterCreate uses it in setupRefreshLayout or in the
        // setEnabled(false) branch.
        refreshLayout = (VpSwipeRefreshLayout) findView(R.id.srl);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restoration can run before bindViews; the null check skips that case. Otherwise the
        // title is set again from entryType.
        if (headerTitle == null) {
            return;
        }
        if (entryType == 0) {
            headerTitle.setText(R.string.classroom);
        } else {
            headerTitle.setText("教材");
        }
    }

    private void startRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    private void bindListeners() {
        adView.setiJump2CourseDetailsListener(new CourseJumpListener() {
            @Override
            public void jump2CourseDetails(long courseId, String courseTitle, String courseSource,
                                           AdActionListener listener) {
                openCourse(courseId, courseTitle);
            }
        });

        myCourseLayout.setOnClickListener(this);
        liveForeshowHeader.setOnClickListener(this);
        // Back finishes the whole host activity, not just this fragment.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        networkFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the network-failure overlay only hides it; no reload is started.
                networkFailLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles the two rows registered in bindListeners. The live header reaches here only while
     * clickable, i.e. when more than two schedules loaded.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl_my_course) {
            MobclickAgent.onEvent(getActivity(), "LESSON_ENTRY_HAS_JOIN_COURSE");
            MyCourseActivity.start(getActivity());
        } else if (viewId == R.id.rl_live_foreshow_header) {
            MobclickAgent.onEvent(getActivity(), "SEE_ALL_LIVE");
            LiveListActvity.start(getActivity());
        }
    }

    /**
     * Both callbacks hide the loading bar shown before a live-room or purchase launch; showError
     * also shows the message.
     */
    @Override
    public void hideLoading() {
        loadingBar.hide();
    }

    @Override
    public void showError(String error) {
        loadingBar.hide();
        showMessage(error);
    }

    /**
     * Starts the live and banner loads first, then the child list refresh, whose work is added to
     * pendingRequests in refreshSubFragment.
     */
    @Override
    public void onRefresh() {
        refreshAll();
        refreshSubFragment();
    }

    private void refreshSubFragment() {
        // A new listener replaces the previous one on every refresh. Each start the child reports
        // adds one to pendingRequests, and each finish removes one.
        subFragment.setRefreshListener(new SubFragment.RefreshListener() {
            @Override
            public void onRefreshFinished() {
                pendingRequests -= 1;
                stopRefreshing();
            }

            @Override
            public void onRefreshStarted() {
                pendingRequests += 1;
                startRefreshing();
            }
        });
        subFragment.onRefresh();
        // This increment comes after subFragment.onRefresh() returns; until then the count covers
        // only the live request and any start the child has reported.
        pendingRequests += 1;
    }

    /**
     * The ad load does not touch pendingRequests, so the spinner can stop before the banner
     * arrives.
     */
    private void refreshAll() {
        loadLiveCourses();
        loadAdvertisement();
    }
}
