/*
 * Builds the home screen of a study app as a pull-to-refresh fragment with feature entry tiles, a
 * practice-progress card, advertisement banners, the user's enrolled courses, upcoming live
 * lessons and recommended courses. After the views are found and wired, loadContent checks the
 * network and the current project and course, then starts several independent RxJava loads that
 * run on the io scheduler and deliver on the main thread. Four of those loads share the
 * loadingCount counter through showLoading and hideLoading, which decide when the swipe spinner
 * starts and stops. Clicks on list items either enter a live lesson through LiveLauncher or go
 * through openCourse, which asks the server whether the course is open before choosing a screen.
 * Closing the side drawer or pulling to refresh reloads everything, depending on the course id
 * remembered by the last load.
 */
package com.hy.up91.android.edu.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gensee.utils.StringUtil;
import com.hy.up91.android.edu.base.config.ProjectConfig;
import com.hy.up91.android.edu.view.ModuleConfig;
import com.hy.up91.android.edu.view.activity.MainActivity;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivity;
import com.hy.up91.android.edu.view.adapter.MainLiveAdapter;
import com.hy.up91.android.edu.view.adapter.MyCourseHorizontalAdapter;
import com.hy.up91.android.edu.view.widget.ModleEntrySpecialView;
import com.hy.up91.android.edu.view.widget.ModleEntryView;
import com.nd.android.lesson.course.book.all.BookListDividerDecoration;
import com.nd.android.lesson.course.classroom.LessonListActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.mine.MyCourseActivity;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.ad.AdvertisementLoader;
import com.nd.android.lesson.data.CourseLoader;
import com.nd.android.lesson.live.LiveLauncher;
import com.nd.android.lesson.live.LiveListActvity;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.request.LessonRequests;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.base.AssistStore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdConfig;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdActionListener;
import com.nd.hy.android.hermes.assist.listener.CourseJumpListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.prefs.BooleanPrefs;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.util.NetworkUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.layoutmanager.SpaceItemDecoration;
import com.nd.hy.android.hermes.assist.view.theme.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;
import com.up91.android.exercise.service.model.smart.RefreshProcessInfo;
import com.up91.android.exercise.util.RefreshUtil;
import com.up91.android.exercise.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Acts as the listener for its own swipe layout and header clicks, and receives drawer,
 * live-launch, ad-jump and practice-continue callbacks, so every outcome of a started action comes
 * back to the methods below.
 */
public class MainFragment extends AssistFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LeftDrawerFragment.DrawerListener, LiveLauncher.Callback
        , CourseJumpListener, RefreshUtil.Callback {

    private RecyclerView myCourseList;
    private MyCourseHorizontalAdapter myCourseAdapter;
    private LinearLayoutManager myCourseLayoutManager;
    private List<EnrolmentsCourse> myCourses;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout myCourseHeader;
    private TextView myCourseTitle;
    private ProgressBarCircularIndeterminate loadingBar;
    private String logTag = "MainFragment";
    private LinearLayout commonEntryLayout;
    private LinearLayout specialEntryLayout;
    private LinearLayout contentWrap;
    private ModleEntryView bankEntry;
    private ModleEntryView lessonEntry;
    private ModleEntryView raceEntry;
    private ModleEntryView paperEntry;
    private ModleEntryView bookEntry;
    /**
     * One flag per entry tile, read from ModuleConfig; a value of 1 means shown, and indexes 0 to
     * 4 match bank, lesson, race, paper and book in setupCommonEntries.
     */
    private int[] entryFlags;
    /**
     * Rebuilt as a new list on each setupEntries call, so the five tiles never pile up across
     * reloads.
     */
    private List<View> entryViews;

    private ModleEntrySpecialView leftSpecialEntry;
    private ModleEntrySpecialView rightSpecialEntry;
    //------------进行中考试
    private RelativeLayout beginRefreshLayout;
    private TextView beginRefreshButton;
    private RelativeLayout continueRefreshLayout;
    private TextView refreshTitle;
    private RefreshProcessInfo refreshInfo;

    //-----------------直播预告
    private LinearLayout liveForeshowLayout;
    private RelativeLayout liveForeshowHeader;
    private TextView liveForeshowTitle;
    private RecyclerView liveForeshowList;
    private MainLiveAdapter liveForeshowAdapter;
    private LinearLayoutManager liveForeshowLayoutManager;

    //------------------------精选课程
    private LinearLayout recommendLayout;
    private com.nd.android.lesson.course.classroom.RecommendCourseAdapter recommendAdapter;
    private LinearLayoutManager recommendLayoutManager;
    private List<CourseRecommended> recommendCourses;
    private RecyclerView recommendList;
    private RelativeLayout recommendHeader;
    private TextView recommendTitle;
    private TextView showAllCourses;

    /**
     * Number of started loads whose results have not yet been handled; the spinner runs while it
     * is above zero.
     */
    private int loadingCount;
    private final int entryMode = 1;
    private AdView adBanner0;
    private AdView adBanner1;
    private AdView adBanner2;
    private AdView adBanner3;
    /**
     * Banner views in slot order 0 to 3, filled by findAdViews; showAdvertisements picks a banner
     * by its index here.
     */
    private List<AdView> adBanners = new ArrayList<>();
    /**
     * Ad positions requested from the server; also used to map each returned position onto a
     * banner slot.
     */
    private int[] adPositions = {};
    /**
     * Computed once when the field is set: with the empty array shown here it is 0, otherwise the
     * first requested position.
     */
    private int firstAdPosition = adPositions.length > 0 ? adPositions[0] : 0;
    /**
     * Indexes (0 to 4) of the enabled entry tiles, in ascending order, rebuilt by setupEntries.
     */
    private List<Integer> selectedEntryTypes = new ArrayList<>();
    private String[] entryDescriptions;
    private String[] entryTitles;
    /**
     * Theme attributes indexed by entry type, like entryTitles and entryDescriptions; they are
     * resolved to colour resources through ThemeUtil when the two-tile layout is built.
     */
    private int[] entryColors = {R.attr.color_primary_color_dark_blue, R.attr.area_color1, R.attr.notice_orange,
            R.attr.option_wrong,R.attr.color_e44cff
    };
    /**
     * Course id in use when content was last loaded; 0 means nothing is loaded yet or a full
     * reload was forced, which onDrawerClosed checks.
     */
    private int loadedCourseId;
    private ScrollView scrollView;
    private PopupWindow popupWindow;

    public MainFragment() {
        // Reads the tile texts through the application context, so they are available before the
        // fragment is attached; both arrays are indexed by entry type 0 to 4.
        entryDescriptions = AppContextHolder.getContext().getResources().getStringArray(R.array.modle_entry_des);
        entryTitles = AppContextHolder.getContext().getResources().getStringArray(R.array.modle_entry_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Order matters: views must be found before listeners and adapters are attached, and
        // adapters must exist before loadContent delivers data into them.
        findViews();
        bindListeners();
        setupAdapters();
        loadContent();
    }

    /**
     * Entry point for every reload, called on creation, pull-to-refresh and drawer close.
     */
    private void loadContent() {
        // Without a network nothing is requested and the spinner is stopped right away.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showMessage(getString(R.string.network_connet_fail));
            setRefreshing(false);
        } else {
            // A project id or course id of 0 means no course is selected yet, so the screen stays
            // as it is and loadedCourseId keeps its previous value.
            if (ProjectConfig.getProjectId() == 0 || AssistModule.INSTANCE.getUserState().getCourseId() == 0) {
                setRefreshing(false);
                return;
            }
            // The course id is recorded before the loads start, so a drawer change made during
            // loading still differs from it and triggers another reload.
            refreshLoadedCourseId();
            setupEntries();
            loadRefreshProgress();
            loadAdvertisements();
            loadRecommendIds();
            loadLiveSchedules();
            loadRecommendCourses();
        }
    }


    private void refreshLoadedCourseId() {
        loadedCourseId = AssistModule.INSTANCE.getUserState().getCourseId();
    }

    /**
     * 加载考试的刷新进度
     */
    private void loadRefreshProgress() {

        // Counts as one pending load; hideLoading in both the success and the error branch
        // balances it.
        showLoading();
        // Fetches the saved practice progress for the current course; the result decides which of
        // the two progress cards is visible.
        RefreshUtil.loadRefreshProcess(AssistModule.INSTANCE.getUserState().getCourseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onNext((RefreshProcessInfo) o);
                    }

                    public void onNext(RefreshProcessInfo info) {
                        hideLoading();
                        // No saved progress shows the start card and hides the continue card, the
                        // same outcome as the error branch.
                        if (info == null) {
                            beginRefreshLayout.setVisibility(View.VISIBLE);
                            continueRefreshLayout.setVisibility(View.GONE);
                        } else {
                            // The continue card shows the saved title only when it is non-empty;
                            // otherwise the title view is removed from the layout.
                            refreshInfo = info;
                            String title = refreshInfo.getTitle();
                            if(TextUtil.isEmpty(title)) {
                                refreshTitle.setVisibility(View.GONE);
                            } else {
                                refreshTitle.setVisibility(View.VISIBLE);
                                refreshTitle.setText(title);
                            }

                            beginRefreshLayout.setVisibility(View.GONE);
                            continueRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    // A failed lookup is treated like having no progress, so the user can still
                    // start practising.
                    public void onError(Throwable error) {
                        hideLoading();
                        beginRefreshLayout.setVisibility(View.VISIBLE);
                        continueRefreshLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 当考试刷新进度更新时，刷新“继续刷新”条目
     */
    @ReceiveEvents(name = "UPDATE_REFRESH_PROCESS")
    public void updateRefreshProcess() {
        // Clears sticky events before reloading, then runs the same load as on first display,
        // which adds one more pending count.
        EventBus.clearStickyEvents(new String[]{});
        Log.d(logTag, "");
        loadRefreshProgress();
    }

    /**
     * Chooses between the five-tile layout and the two-tile layout from the module flags; an empty
     * flag array leaves the tiles untouched.
     */
    private void setupEntries() {
        entryFlags = ModuleConfig.getEntryFlags();
        if (entryFlags.length > 0) {
            selectedEntryTypes.clear();
            // Reads exactly five flags, so a non-empty flag array must hold at least five values.
            for (int i = 0; i < 5; i++) {
                if (entryFlags[i] == 1) {
                    selectedEntryTypes.add(i);
                }
            }
            //如果只有2个模块，则采用新模式显示；否则采用常规模式显示。
            if (selectedEntryTypes.size() < 2) {
                // With zero or one enabled entry neither layout is changed and entryViews is not
                // rebuilt.
                return;
            } else {
                entryViews = new ArrayList<>();
                // For example flags {1,0,1,0,0} give types [0,2] and the two-tile layout; flags
                // {1,1,1,0,0} give three types and the five-tile layout.
                if (selectedEntryTypes.size() > 2) {
                    setupCommonEntries();
                } else {
                    setupSpecialEntries();
                }
            }
        }

    }

    /**
     * 两个入口间平分布局
     */
    private void setupSpecialEntries() {
        // Fills the left tile from the first selected type and the right tile from the second;
        // extra types past two are ignored.
        commonEntryLayout.setVisibility(View.GONE);
        specialEntryLayout.setVisibility(View.VISIBLE);
        // Guards the indexing below, which reads positions 0 and 1 of selectedEntryTypes.
        if (selectedEntryTypes.size() < 2) {
            throw new RuntimeException("error entry type");
        }
        // For types [0,2] the left tile gets title, description and colour at index 0 and the
        // right tile those at index 2.
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                leftSpecialEntry.setEntryTitle(entryTitles[selectedEntryTypes.get(i)]);
                leftSpecialEntry.setEntryDes(entryDescriptions[selectedEntryTypes.get(i)]);
                leftSpecialEntry.setEntryColorRes(ThemeUtil.getAttrColorRes(entryColors[selectedEntryTypes.get(i)]));
            } else {
                rightSpecialEntry.setEntryTitle(entryTitles[selectedEntryTypes.get(i)]);
                rightSpecialEntry.setEntryDes(entryDescriptions[selectedEntryTypes.get(i)]);
                rightSpecialEntry.setEntryColorRes(ThemeUtil.getAttrColorRes(entryColors[selectedEntryTypes.get(i)]));
            }
        }
    }

    /**
     * 正常模式显示
     */
    private void setupCommonEntries() {
        // Shows every tile whose flag is 1 and hides the rest, keeping the fixed tile order.
        commonEntryLayout.setVisibility(View.VISIBLE);
        specialEntryLayout.setVisibility(View.GONE);
        //如果是正常模式，使用常规模式显示
        entryViews.add(bankEntry);
        // Adding order must match the flag indexes 0 to 4, because the loop below pairs
        // entryViews.get(i) with entryFlags[i].
        entryViews.add(lessonEntry);
        entryViews.add(raceEntry);
        entryViews.add(paperEntry);
        entryViews.add(bookEntry);
        for (int i = 0; i < 5; i++) {
            if (entryFlags[i] == 1) {
                entryViews.get(i).setVisibility(View.VISIBLE);
            } else {
                entryViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * All clicks land in onClick, which tells the views apart by their ids.
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        myCourseHeader.setOnClickListener(this);
        liveForeshowHeader.setOnClickListener(this);
        continueRefreshLayout.setOnClickListener(this);
        myCourseHeader.setOnClickListener(this);
        recommendHeader.setOnClickListener(this);
        showAllCourses.setOnClickListener(this);
        beginRefreshButton.setOnClickListener(this);
    }

    /**
     * Sets up the two lists that keep one adapter for the fragment's lifetime; the recommended
     * list is built lazily on its first data.
     */
    private void setupAdapters() {
        //--------------myCourse
        myCourseAdapter = new MyCourseHorizontalAdapter(getActivity());
        // The enrolled courses scroll sideways inside the page.
        myCourseLayoutManager = new LinearLayoutManager(getActivity());
        myCourseLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Asks parents not to take over touch events from the horizontal course list.
        myCourseList.requestDisallowInterceptTouchEvent(true);
        myCourseList.setAdapter(myCourseAdapter);
        myCourseList.setLayoutManager(myCourseLayoutManager);
        // Adds a 10 dp gap between course cards, converted to pixels for the device density.
        myCourseList.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dp2px(getActivity(), 10.0f)));
        //-----------------直播预告
        liveForeshowAdapter = new MainLiveAdapter(getActivity());
        // Vertical scrolling is turned off so the live list does not scroll on its own inside the
        // page.
        liveForeshowLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        liveForeshowList.setAdapter(liveForeshowAdapter);
        liveForeshowList.setLayoutManager(liveForeshowLayoutManager);
    }

    /**
     * Also styles the swipe spinner and sets the section titles, since the three sections share
     * one header layout and differ only in text and divider.
     */
    private void findViews() {
        // Banners are collected first so adBanners is complete before any ad result arrives.
        findAdViews();
        refreshLayout = findView(R.id.srl_main);
        scrollView = findView(R.id.scrollView);
        // Spinner colours come from theme attributes, so they follow the active theme.
        refreshLayout.setColorSchemeResources(ThemeUtil.getAttrResId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeUtil.getAttrResId(R.attr.color_common_bg));
        contentWrap = findView(R.id.ll_wrap);
        loadingBar = findView(R.id.pb_loading);
        //-----------我的课程-------
        myCourseList = findView(R.id.mrv_my_course);
        myCourseHeader = findView(R.id.rl_my_course_header);
        // The shared header's divider is hidden for this section; the live section keeps it.
        myCourseHeader.findViewById(R.id.v_header_div).setVisibility(View.GONE);
        myCourseTitle = (TextView) myCourseHeader.findViewById(R.id.tv_header_title);
        myCourseTitle.setText(R.string.my_courses);
//---------------公共入口-------------------
        commonEntryLayout = findView(R.id.ll_modle_entry_commen);
        // Tile views in the same order that setupCommonEntries pairs with the flags.
        bankEntry = findView(R.id.mev_bank);
        lessonEntry = findView(R.id.mev_lesson);
        raceEntry = findView(R.id.mev_race);
        paperEntry = findView(R.id.mev_paper);
        bookEntry = findView(R.id.mev_book);

        //---------------特殊入口-----------
        specialEntryLayout = findView(R.id.ll_modle_entry_special);
        // The two tiles used when exactly two entries are enabled.
        leftSpecialEntry = findView(R.id.mesv_left);
        rightSpecialEntry = findView(R.id.mesv_right);
        //---------------开始刷题
        beginRefreshLayout = findView(R.id.rl_begin_refresh);
        // The start card's button carries the click, while the continue card reacts as a whole.
        beginRefreshButton = findView(R.id.tv_begin_refresh);
        continueRefreshLayout = findView(R.id.rl_continue_refresh);
        refreshTitle = findView(R.id.tv_refresh_title);

        //----------------------直播预告
        liveForeshowLayout = findView(R.id.ll_live_foreshow);
        // Reuses the shared header layout, so the title is found inside the header view.
        liveForeshowHeader = findView(R.id.rl_live_foreshow_header);
        liveForeshowTitle = (TextView) liveForeshowHeader.findViewById(R.id.tv_header_title);
        liveForeshowList = findView(R.id.mrv_live_foreshow);
        liveForeshowTitle.setText(R.string.live_coure_notice);

        //---------------------精选课程
        recommendLayout = findView(R.id.ll_recommened_courses);
        // The recommended list gets its adapter and layout manager only when the first non-empty
        // result arrives.
        recommendList = findView(R.id.mrv_recommend_course);
        recommendHeader = findView(R.id.rl_recommener_header);
        recommendHeader.findViewById(R.id.v_header_div).setVisibility(View.GONE);
        recommendTitle = (TextView) recommendHeader.findViewById(R.id.tv_header_title);
        recommendTitle.setText(R.string.handpick_course);
        // Both this text and the recommended header open the full lesson list.
        showAllCourses = findView(R.id.tv_show_all_course);

    }

    /**
     * Called only from findViews, which runs once from afterCreate, so each banner is added to
     * adBanners once.
     */
    private void findAdViews() {
        adBanner0 = findView(R.id.ad_banner_0);
        adBanner1 = findView(R.id.ad_banner_1);
        adBanner2 = findView(R.id.ad_banner_2);
        adBanner3 = findView(R.id.ad_banner_3);
        // Slot order 0 to 3 is what showAdvertisements relies on when it calls adBanners.get.
        adBanners.add(adBanner0);
        adBanners.add(adBanner1);
        adBanners.add(adBanner2);
        adBanners.add(adBanner3);
    }

    /**
     * 加载广告
     */
    private void loadAdvertisements() {
        // Not counted in loadingCount, so the spinner can stop before the banners are filled.
        AdvertisementLoader.load(adPositions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onNext((List) o);
                    }

                    // Every banner is hidden first, so a position missing from the new result does
                    // not keep showing older ads.
                    public void onNext(List<Advertisement> list) {
                        for (AdView view : adBanners) {
                            view.setVisibility(View.GONE);
                        }
                        // An empty or null result leaves all banners hidden.
                        if (list != null && list.size() > 0) {
                            showAdvertisements(list);
                        }

                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    // Errors are ignored, and the banners keep whatever visibility they had before
                    // this load.
                    public void onError(Throwable error) {

                    }
                });
    }

    /**
     * Turns the loaded ads into AdConfig objects, then shows each one in the banner slot that
     * matches its position.
     */
    protected void showAdvertisements(List<Advertisement> data) {
        // Only ads with at least one item become configs; an ad with a null or empty item list is
        // dropped and its banner stays hidden.
        List<AdConfig> dataList = new ArrayList<AdConfig>();
        for (Advertisement advertisement : data) {
            List<Advertisement.AdvertisementItem> items = advertisement.getItems();
            if (items != null && items.size() > 0) {
                AdConfig adData = new AdConfig();
                adData.position = advertisement.getPosition();
                adData.adItems = items;
                // The first position gets the taller layout with padding (height ratio 0.32), and
                // every other position gets a slim, padding-free strip with a ratio of one sixth.
                if (advertisement.getPosition() == firstAdPosition) {
                    adData.removePadding = false;
                    adData.heightRatio = 0.32f;
                } else {
                    adData.removePadding = true;
                    adData.heightRatio = 0.16666667f;
                }
                // Every banner shows page dots, and the selected dot's image comes from a theme
                // attribute.
                adData.showDots = true;
                adData.pointSelectedRes = R.attr.ic_ad__lesson_point_selected;
                // Banner width is the full screen width in pixels.
                adData.width = DisplayUtil.getScreenSize(getActivity())[0];
                dataList.add(adData);
            }
        }

        // Second pass: maps each config to a banner slot by comparing its position with
        // firstAdPosition and then adPositions[1] to [3].
        for (AdConfig adData : dataList) {
            AdView adView = null;
            // A position equal to firstAdPosition always goes to slot 0, because that check comes
            // first.
            if (adData.position == firstAdPosition) {
                adView = adBanners.get(0);
            } else if (adData.position == adPositions[1]) {
                adView = adBanners.get(1);
            } else if (adData.position == adPositions[2]) {
                adView = adBanners.get(2);
            } else if (adData.position == adPositions[3]) {
                adView = adBanners.get(3);
            }
            // The fragment becomes the jump listener, so a tapped ad ends in jump2CourseDetails
            // and then openCourse.
            adView.setData(adData);
            adView.setiJump2CourseDetailsListener(this);
            adView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Starts the spinner only on the first pending load; later calls just raise the count.
     */
    private void showLoading() {
        if (loadingCount == 0) {
            setRefreshing(true);
        }
        loadingCount++;
    }

    /**
     * Lowers the count while it is above 1, and once it reaches 1 resets it to 0 and stops the
     * spinner. Example: from 3, one call leaves 2; the next goes 2, then 1, then 0, and stops the
     * spinner in the same call.
     */
    private void hideLoading() {
        if (loadingCount > 1) {
            loadingCount--;
        }
        if (loadingCount == 1) {
            loadingCount = 0;
            setRefreshing(false);
        }

    }

    /**
     * Registers one pending load, which loadMyCourses balances in both its success and error
     * handlers.
     */
    private void loadRecommendIds() {
        showLoading();
        // The per-user boolean preference works as a once-only marker: recommended ids are fetched
        // only while it is unset, and it is set before the request, so a failed fetch is not
        // retried on a later load.
        if (!BooleanPrefs.get(AssistModule.INSTANCE.getUserState().getUserKey())) {
            BooleanPrefs.put(AssistModule.INSTANCE.getUserState().getUserKey(), true);
            // On success the ids reach loadMyCourses; on failure courses load without ids, so no
            // course is marked and no popup appears.
            CourseLoader.getRecommendCourseIds(ProjectConfig.getProjectId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onNext((long[]) o);
                        }

                        // Ids may be empty, which loadMyCourses treats like null.
                        public void onNext(long[] ids) {
                            loadMyCourses(ids);
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onError((Throwable) o);
                        }

                        public void onError(Throwable error) {
                            loadMyCourses(null);
                        }
                    });
        } else {
            // Later loads skip the id request and pass null, so courses are shown without
            // recommended markers.
            loadMyCourses(null);
        }

    }

    /**
     * Loads the enrolled courses into the horizontal list and, when ids are given, marks matching
     * courses as recommended and shows the hint popup.
     */
    private void loadMyCourses(final long[] ids) {
        CourseLoader.getEnrolmentsCourses(ProjectConfig.getProjectId(), 5, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onNext((List) o);
                    }

                    public void onNext(final List<EnrolmentsCourse> list) {
                        // Kept in a field so the click listener reads the list delivered by the
                        // latest load.
                        myCourses = list;
                        hideLoading();
                        myCourseAdapter.setData(myCourses);
                        // The listener is replaced on every load, and each tap looks the course up
                        // by position in myCourses.
                        myCourseAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int pos) {
                                EnrolmentsCourse enrolment = myCourses.get(pos);
                                String liveTag = enrolment.getCourseLive();
                                // Precedence makes this (non-empty tag that contains the living
                                // keyword) OR will-begin-soon, so a course about to start also
                                // opens the live room even with an empty tag.
                                if (!StringUtil.isEmpty(liveTag) && liveTag.contains(getString(R.string.text_key_living)) || enrolment.isLiveWillBegin()) {
                                    loadingBar.show();
                                    // The spinner is hidden later by onFinish, onError or
                                    // onLiveFinished once the launch reports back.
                                    LiveLauncher.enterLive(MainFragment.this.getActivity(), (int) enrolment.getCourseId(), MainFragment.this);
                                } else {
                                    CourseStudyActivity.start(getActivity(), (int) enrolment.getCourseId(), false);
                                }
                            }
                        });
                        // Nested loop over ids and courses: every course whose id equals any given
                        // id is flagged, and duplicate ids only set the same flag again.
                        if (ids != null && ids.length > 0) {
                            // The course objects are changed after setData, which already holds
                            // the same list instance.
                            for (int i = 0; i < ids.length; i++) {
                                for (EnrolmentsCourse enrolmentsCourse : list) {
                                    if (ids[i] == enrolmentsCourse.getCourseId()) {
                                        enrolmentsCourse.setRecommend(true);
                                    }
                                }
                            }
                            // The popup needs a live activity window; a finishing activity skips
                            // it so no window is attached to it.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                showPopup(myCourseList);
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable error) {
                        hideLoading();
                    }
                });
    }

    /**
     * Places a hint bubble directly above the given view, horizontally centred, with its own
     * animation.
     */
    private void showPopup(View parent) {
        // 加载popupWindow的布局文件
        View contentView = View.inflate(getActivity(), R.layout.layout_main_pop, null);
        // Each call builds a new PopupWindow and stores it in popupWindow, replacing the previous
        // reference.
        contentView.setBackgroundResource(R.drawable.bg_main_pop);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Outside taps can close the popup because it is touchable outside, focusable and has a
        // background drawable set below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Measuring with unspecified sizes gives the content's natural height before it is shown,
        // which the y offset needs.
        contentView.measure(0, 0);
        int height = contentView.getMeasuredHeight();
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(com.up91.android.exercise.R.style.PopupAnimation);
        // Finds the view's top-left corner in window coordinates.
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        // y = view top minus popup height; e.g. a list whose top is at 900 px and a popup 120 px
        // tall gives y = 780, so the bubble ends exactly at the list's top edge.
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.CENTER, 0, location[1] - height);
    }

    /**
     * Loads the user's upcoming live lessons, schedules reminders for them, stores them locally
     * and fills the live list.
     */
    private void loadLiveSchedules() {
        showLoading();
        // Captured by the anonymous handler below, which stamps each schedule with it and uses it
        // as the storage key.
        long userId = AssistModule.INSTANCE.getUserState().getUserId();
        // The two booleans and the two counts are passed through unchanged to the request.
        LessonRequests.getLiveSchedules(userId, true, false, 4, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onNext((List<LiveCourseSchedules>) o);
                    }

                    public void onNext(final List<LiveCourseSchedules> schedulesList) {
                        // An empty or null result hides the whole live section.
                        if (schedulesList != null && schedulesList.size() > 0) {
                            // Reminder alarms are set for the delivered schedules before they are
                            // stored.
                            PersonalInfoActivity.scheduleAlarms(getActivity(), schedulesList);
                            // Each schedule gets the user id as text, so the rows saved below
                            // match the "uid = ?" selection for this user.
                            for (LiveCourseSchedules schedule : schedulesList) {
                                schedule.setUid(userId + "");
                            }
                            // Saves the list through a store scoped to this user's uid.
                            new AssistStore<LiveCourseSchedules>(LiveCourseSchedules.class, "uid = ?", userId + "").save(schedulesList);
                            // Balances the showLoading at the start of this load.
                            hideLoading();
                            liveForeshowLayout.setVisibility(View.VISIBLE);
                            liveForeshowAdapter.setData(schedulesList);
                            liveForeshowAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int pos) {
                                    // The click handler keeps the list from this load, so a tap
                                    // reads the schedule at that position in it.
                                    LiveCourseSchedules schedule = schedulesList.get(pos);
                                    String liveTag = schedule.getCurrentInfo();
                                    // Unlike the course list, the current-info text is used with
                                    // no empty check before contains.
                                    if (liveTag.contains(getString(R.string.text_key_living)) || schedule.isWillBegin()) {
                                        loadingBar.show();
                                        LiveLauncher.enterLive(MainFragment.this.getActivity(), schedule.getCourseId(), MainFragment.this);
                                    } else {
                                        // Lessons that are neither live nor about to begin open
                                        // through the same course check used for ads and
                                        // recommended courses.
                                        openCourse(schedule.getCourseId(), schedule.getTitle());
                                    }
                                }
                            });

                        } else {
                            // Hides the live section without showing an error.
                            liveForeshowLayout.setVisibility(View.GONE);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    // Only the spinner count is updated; the live section keeps its earlier
                    // visibility and data.
                    public void onError(Throwable error) {
                        hideLoading();
                    }
                });
    }

    /**
     * 精选课程
     */
    private void loadRecommendCourses() {
        // Loads recommended courses for the current project into a vertical list that is built on
        // first use.
        showLoading();
        // The result is handled on the main thread, since it changes views.
        LessonRequests.getRecommendedCourses(ProjectConfig.getProjectId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onNext((List<CourseRecommended>) o);
                    }

                    // The spinner count is updated before any early return, so this load never
                    // leaves it pending.
                    public void onNext(List<CourseRecommended> list) {
                        hideLoading();
                        Log.d(logTag, String.valueOf(list));
                        // Stops when the section view was never found.
                        if (recommendLayout == null) {
                            return;
                        }

                        // An empty or null result hides the section.
                        if (list != null && list.size() > 0) {
                            recommendLayout.setVisibility(View.VISIBLE);
                            // subList end is exclusive: a list of 7 keeps items 0 to 3 (four
                            // courses), while lists of 1 to 5 are kept whole.
                            if (list.size() > 5) {
                                recommendCourses = list.subList(0, 4);
                            } else {
                                recommendCourses = list;
                            }
                            // The adapter, layout manager and divider are created only once; later
                            // loads just swap the data, so the divider is not added twice.
                            if (recommendAdapter == null) {
                                recommendAdapter = new com.nd.android.lesson.course.classroom.RecommendCourseAdapter(MainFragment.this.getActivity(), recommendCourses);
                                recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int pos) {
                                        CourseRecommended recommend = recommendCourses.get(pos);
                                        openCourse(recommend.getId(), recommend.getTitle());
                                    }
                                });
                                // Vertical scrolling is turned off, as for the live list, so this
                                // list does not scroll on its own inside the page.
                                recommendLayoutManager = new LinearLayoutManager(getActivity()) {
                                    @Override
                                    public boolean canScrollVertically() {
                                        return false;
                                    }
                                };
                                // Decoration, layout manager and adapter are attached together on
                                // this first non-empty result.
                                recommendList.addItemDecoration(new BookListDividerDecoration());
                                recommendList.setLayoutManager(recommendLayoutManager);
                                recommendList.setAdapter(recommendAdapter);
                            } else {
                                // Reuses the existing adapter; the click listener reads the
                                // recommendCourses field, so it sees this new list.
                                recommendAdapter.setData(recommendCourses);
                            }
                        } else {
                            // Hides the section when no recommended courses are returned.
                            recommendLayout.setVisibility(View.GONE);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    // Only the spinner count is updated on failure.
                    public void onError(Throwable error) {
                        hideLoading();
                    }
                });

    }

    /**
     * Called by an ad banner when an ad is tapped; the callback argument is not used.
     */
    @Override
    public void jump2CourseDetails(long courseId, String courseWareId, String jumpUrl, AdActionListener dataIsReadCallback) {
        // The courseWareId is passed in the title slot of openCourse, which forwards it to the
        // detail screen when the course is not open.
        openCourse(courseId, courseWareId);
    }

    /**
     * Applies the spinner state on the UI thread after a 50 ms delay.
     */
    public void setRefreshing(final boolean refreshing) {

        // Every call uses the same delay, so quick true and false calls are applied in the order
        // they were posted.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    /**
     * Routes header, card and button clicks by view id; ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the full list of the user's courses.
        if (id == R.id.rl_my_course_header) {
            MyCourseActivity.start(getActivity());
        } else if (id == R.id.tv_begin_refresh) {
            // Flags are read fresh here, not from entryFlags, so the choice follows the current
            // module config.
            int[] flags = ModuleConfig.getEntryFlags();
            // With flag 0 off, flag 2 leads to MainActivity with 0, else flag 3 leads to it with
            // 1; if neither is on, nothing opens.
            if (flags.length > 0 && flags[0] == 0) {//对不是刷题模块的用户
                // Only flags[0] is checked before reading indexes 2 and 3, so a non-empty array
                // must hold at least four values.
                if (flags[2] == 1) {
                    MainActivity.start(getActivity(), 0);
                } else if (flags[3] == 1) {
                    MainActivity.start(getActivity(), 1);
                }
            } else {
                // Taken when the flag array is empty or flag 0 is on.
                MainActivity.start(getActivity(), 2);
            }
        } else if (id == R.id.rl_continue_refresh) {
            // Continuing practice shows the spinner until RefreshUtil reports back through
            // onFinish, onError or onSuccess.
            Log.d(logTag, "continue last refresh");
            loadingBar.show();
            RefreshUtil.continueRefresh(this.getActivity(), this);
        } else if (id == R.id.rl_live_foreshow_header) {
            // The live header opens the full live list.
            LiveListActvity.start(getActivity());
            Log.d(logTag, "go live page");
        } else if (id == R.id.tv_show_all_course || id == R.id.rl_recommener_header) {
            // Both the text and the header of the recommended section open the full lesson list.
            LessonListActivity.start(getActivity());
        }
    }

    /**
     * Pull-to-refresh always reloads, even when the course has not changed.
     */
    @Override
    public void onRefresh() {
            // 强制刷新
            loadedCourseId = 0;
            // Resetting loadedCourseId first means that if loadContent returns early (no network
            // or no course), the id stays 0 and the next drawer close tries again.
            loadContent();
    }


    /**
     * Asks the server whether the user already has the course open, then shows the study screen
     * for true or the course detail screen for false.
     */
    private void openCourse(final long courseId, final String title) {
        // The spinner is hidden in both handlers, so every call ends with it hidden.
        loadingBar.show();
        // defer postpones the API call until subscription, so the request is made on the io
        // scheduler.
        Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                // One request per call, with no caching between calls.
                return AppClient.INSTANCE.getApi().isCourseOpenAsync(courseId);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onNext((Boolean) o);
                    }

                    // A null result only hides the spinner and opens nothing.
                    public void onNext(Boolean hasCourse) {
                        loadingBar.hide();
                        if (hasCourse != null) {
                            // The study screen takes an int id, so the long id is cast, as it is
                            // for the enrolled course list.
                            if (hasCourse) {
                                CourseStudyActivity.start(getActivity(), (int) courseId, false);
                            } else {
                                CourseDetailActivityV2.start(getActivity(), courseId, title);
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    // The error's message text is shown to the user as it is.
                    public void onError(Throwable error) {
                        loadingBar.hide();
                        showMessage(error.getMessage());
                    }
                });
    }

    /**
     * Launch or continue finished without a further result; only the spinner is cleared.
     */
    @Override
    public void onFinish() {
        loadingBar.hide();
    }

    /**
     * Failure callback: hides the spinner and shows the message passed in.
     */
    @Override
    public void onError(String msg) { // error回调
        loadingBar.hide();
        showMessage(msg);
    }

    /**
     * Success callback: hides the spinner, then maps type 1 to MainActivity with 0 and type 2 to
     * it with 1; other types only hide the spinner.
     */
    @Override
    public void onSuccess(int type) {//success回调
        loadingBar.hide();
        if (type == 1) {
            MainActivity.start(getActivity(), 0);
        } else if (type == 2) {
            MainActivity.start(getActivity(), 1);
        }

    }

    /**
     * The package url is not used; the spinner started before entering a live lesson is cleared.
     */
    @Override
    public void onLiveFinished(String packageUrl) {

        loadingBar.hide();
    }

    /**
     * Reloads only when nothing has been loaded yet (id 0) or the user picked another course in
     * the drawer, so reopening and closing the drawer without a change costs no requests.
     */
    @Override
    public void onDrawerClosed() {
        // 当前选择变化或尚未加载时重新加载并回到顶部
        if (loadedCourseId == 0
                || AssistModule.INSTANCE.getUserState().getCourseId() != loadedCourseId) {
            // loadContent records the new course id, so closing the drawer again with no change
            // does not reload.
            loadContent();
            // Jumps to the top so the freshly loaded content starts from the first section.
            scrollView.scrollTo(0, 0);
        }
    }

}
