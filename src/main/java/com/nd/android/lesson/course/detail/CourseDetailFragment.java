/*
 * Shows one course or book product on a tabbed detail screen and drives its bottom bar of price,
 * buy and audition buttons. initData binds the views, then loadCourseDetail fetches the package
 * element list and the CourseDetail on an IO thread. The first result builds the child pages and
 * tab adapter; any later result updates those pages in place. The loaded courseDetail, isBookMode
 * and pendingOpenAction are shared by the bar logic and the click paths, and updateBottomBar
 * recomputes the bar after each load. Clicks and bus events lead to a buy dialog, a share activity
 * or a zero-amount order, and a successful open starts the study screen and finishes the host
 * activity.
 */
package com.nd.android.lesson.course.detail;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.xiaoneng.user.k;

import com.gensee.utils.StringUtil;
import com.google.android.material.tabs.TabLayout;
import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.util.PriceFormatter;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePackageElementVo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.GuideVo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.model.SaleStatus;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.android.lesson.service.api.order.OrderApi;
import com.nd.android.lesson.view.activity.ShareLessonActivity;
import com.nd.android.lesson.view.fragment.BookBuyDialogFragment;
import com.nd.android.lesson.view.fragment.CourseBuyDialogFragment;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 课程详情
 */
public class CourseDetailFragment extends AssistFragment implements View.OnClickListener {

    /**
     * Course id used for the detail, package and info requests and for the share and counsel
     * links. refreshElementCourseInfo replaces it.
     */
    @Restore("COURSE_ID")
    private long   mCourseId;
    /**
     * Package id sent together with the course id when the package element list is fetched.
     */
    @Restore("COURSE_PACKAGE_ID")
    private int    mCoursePackageId;
    /**
     * Appended to the page labels built for the counsel chat.
     */
    @Restore("course_title")
    private String mCourseTitle;
    /**
     * Attached to the loaded CourseDetail on first load only, before the detail page is built from
     * it.
     */
    @Restore("ADD_GROUP_GUID_VO")
    private GuideVo mGuidVo;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    private TabPagerAdapter pagerAdapter;
    private ProgressBarCircularIndeterminate loadingView;
    private RelativeLayout networkFailLayout;

    private LinearLayout entryButtonLayout;

    private TextView originalPriceText;
    private TextView priceText;
    private RelativeLayout priceLayout;
    private TextView serviceText;
    private TextView buyText;
    private TextView auditionText;
    private LinearLayout bottomLayout;

    private ImageButton shareButton;

    private RelativeLayout loadFailLayout;

    /**
     * Last loaded detail. It is null until the first successful load, and the success handler uses
     * that to tell a first load from a refresh. Most click and event handlers read it without a
     * null check, so they expect a load to have succeeded.
     */
    private CourseDetail courseDetail;
    private final String TAG = "CourseDetailFragment";

    /**
     * Tab labels, loaded once by the first adapter and indexed by page position. The array needs
     * at least as many entries as fragments.
     */
    private String[] tabTitles;
    /**
     * Child pages in tab order: detail, catalog (course mode only), teacher. The adapter reads
     * this list directly, and refreshes update these same instances.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * Kept so onDestroy can cancel a load still running. Each new load overwrites it.
     */
    private Subscription loadSubscription;
    private Subscription orderSubscription;

    /**
     * Open kinds passed to onOpenSuccess and enterStudy. kindTeacher and kindPaid mark the study
     * screen as a paid open, and kindFinish also makes enterStudy finish the host activity.
     */
    private final int kindDefault = 0;
    private final int kindFree = 1;
    private final int kindTeacher = 2;
    private final int kindPaid = 3;
    private final int kindFinish = 4;
    /**
     * Request code for ShareLessonActivity. onActivityResult acts only when this code comes back
     * together with resultCodeShareSuccess.
     */
    private final int requestCodeShareLesson = 102;
    private final int resultCodeShareSuccess = 1000;
    /**
     * Starts at -1, so a click before any bar update takes the full decision path in
     * onOpenCourseClicked.
     */
    private int pendingOpenAction = -1;

    /**
     * Position of the selected page, written by the page listener and read by goBack.
     */
    private int currentPage;

    /**
     * True when the host is BookDetailActivity. It switches the tabs, the element request type,
     * the buy button and the dialog to their book variants.
     */
    private boolean isBookMode = false;

    public static CourseDetailFragment newInstance() {
        return new CourseDetailFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_detail_v2;
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        // Must be set before bindViews and the first load, because both branch on it.
        isBookMode = getActivity() instanceof BookDetailActivity;

        // Views are bound before listeners are attached and before the load whose callbacks touch
        // them.
        bindViews();
        showLoading();
        initListeners();
        loadCourseDetail();
        reportEnterPage();

        // isOn is true when the online parameter CourseDetailsCounsel equals "off". In that case,
        // or when the session has counsel disabled, the consult button is hidden. Calling equals
        // on the literal means a null parameter gives false.
        boolean isOn = "off".equals(OnlineParamUtils.getParamValueWithParamName("CourseDetailsCounsel"));
        if (isOn || !AssistSession.getInstance().isCounselEnabled()) {
            serviceText.setVisibility(View.GONE);
        }

    }

    private void bindViews() {
        tabLayout = (TabLayout) findView(R.id.tl_course_detail);
        viewPager = (ViewPager) findView(R.id.viewPager);
        backButton = (ImageView) findView(R.id.btn_back);
        loadingView = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        auditionText = (TextView) findView(R.id.tv_audition);
        buyText = (TextView) findView(R.id.tv_buy_course);
        priceText = (TextView) findView(R.id.tv_price);
        priceLayout = (RelativeLayout) findView(R.id.rl_price);
        serviceText = (TextView) findView(R.id.tv_service);
        bottomLayout = (LinearLayout) findView(R.id.ll_bottom);
        shareButton = (ImageButton) findView(R.id.ib_share);
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        entryButtonLayout = (LinearLayout) findView(R.id.ll_entry_btn);
        originalPriceText = (TextView) findView(R.id.tv_org_price);

        // Book mode relabels the buy button at once. updateBookBuyButton sets the final text after
        // loading.
        if (isBookMode) {
            buyText.setText("立即购买");
        }
    }

    /**
     * Shown after a book purchase (COURSE_OPEN_SUCCESS in book mode): a notice dialog with the
     * themed pay-success icon and the book_buy_success and book_will_send_off strings, under an
     * empty tag.
     */
    private void showBuyDialogAfterNotify() {
        DialogHelper.show(getChildFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return CommenNotifyDialog.newInstance(
                        ThemeManager.getThemeResourceId(R.attr.ic_pay_success),
                        AppContextHolder.getString(R.string.book_buy_success),
                        getString(R.string.book_will_send_off),
                        "");
            }
        },"");
    }

    /**
     * 显示Loading
     */
    private void showLoading(){
        loadingView.show();
    }
    /**
     * 取消Loading显示
     */
    private void hideLoading(){
        loadingView.hide();
    }

    /**
     * The tab listener moves the pager when a tab is picked, and setupWithViewPager in the first
     * load links the two as well. Every clickable view is routed to onClick.
     */
    private void initListeners(){
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Only the selected position is tracked; goBack reads it.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });

        backButton.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        buyText.setOnClickListener(this);
        auditionText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);

    }

    /**
     * Free chapters of the loaded catalogue. startAudition turns them into the order's
     * sub-resource ids.
     */
    private List<Chapter> getFreeChapters() {
        List<Chapter> freeChapters = courseDetail.getCourseChapter().getFreeChapterList();

        return freeChapters;
    }

    /**
     * Decides what a buy click does in course mode; the chapter-click events also reach it. An
     * open course goes to the study screen, sale type 3 goes to ShareLessonActivity, a max price
     * of 0 gets a free order, and everything else gets the buy dialog.
     */
    private void onOpenCourseClicked() {
        // pendingOpenAction is assigned only in updateCourseBuyButton: 1 for "open more" and 0 for
        // renew. Both send the user straight to the buy dialog. At -1 the full decision below
        // runs. updateCourseBuyButton resets it to -1 before each decision.
        switch (pendingOpenAction) {
            case 0: {
                showCourseBuyDialog();
                break;
            }
            case 1: {
                showCourseBuyDialog();
                break;
            }
            default: {
                // An open course needs no purchase, so it goes straight to the study screen as the
                // free kind.
                if (courseDetail.getLessonseInfo().isOpen()) {
                    onOpenSuccess(kindFree);
                } else {
                    PriceStrategy priceStrategy = courseDetail.getLessonseInfo().getPriceStrategy();
                    // Without a price strategy neither sale type nor price can be decided, so only
                    // a message is shown.
                    if (priceStrategy == null) {
                        showMessage("课程信息配置有误");
                        return;
                    }
                    // Sale type 3 opens by sharing. The share config goes to ShareLessonActivity,
                    // and a successful share comes back through onActivityResult to create the
                    // order.
                    if (priceStrategy.getSaleType() == 3) {
                        Intent intent = new Intent(getActivity(), ShareLessonActivity.class);
                        intent.putExtra("COURSE_SHARE_CONFIG", priceStrategy.getShareConfig());
                        startActivityForResult(intent, requestCodeShareLesson);
                    } else {
                        // A max price of 0 means no paid option, so an order with no chapter ids
                        // is submitted.
                        if (priceStrategy.getMaxPrice() == 0) {
                            createOrder(null, kindFree);
                        } else {
                            showCourseBuyDialog();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 教材kind购买
     */
    private void showBookBuyDialog() {

        // Builds the book pay info. The price strategy and sale stock are copied only when a
        // strategy exists, and the cover URL is taken only from the first cover, if there is one.
        final CourseInfo bookInfo = courseDetail.getLessonseInfo();
        final CoursePayInfo payInfo = new CoursePayInfo();
        PriceStrategy priceStrategy = bookInfo.getPriceStrategy();
        if(null != priceStrategy){
            payInfo.setPriceStrategy(priceStrategy);
            payInfo.setCanSaleCount(bookInfo.getCanSaleBookCount());
        }
        payInfo.setType(bookInfo.getType());
        payInfo.setCourseId(bookInfo.getCourseId());
        payInfo.setCourseTitle(bookInfo.getTitle());
        payInfo.setProductType(bookInfo.getProductType());
        Cover cover = bookInfo.getCovers().isEmpty() ? null : (Cover) bookInfo.getCovers().get(0);
        if(null != cover){
            payInfo.setCourseUrl(cover.getUrl());
        }
        // Shown on the host activity's fragment manager, under the same tag as the course buy
        // dialog.
        DialogHelper.show(getActivity().getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return BookBuyDialogFragment.newInstance(payInfo);
            }
        }, CourseBuyDialogFragment.class.getSimpleName());
    }

    /**
     * Fills the pay info for CourseBuyDialogFragment: strategy, bought chapter ids, free chapters
     * and the chapter list offered for sale.
     */
    private void showCourseBuyDialog() {
        final CourseInfo courseInfo = courseDetail.getLessonseInfo();
        final Chapter catalogInfo = courseDetail.getCourseChapter();
        final CoursePayInfo payInfo = new CoursePayInfo();
        PriceStrategy priceStrategy = courseInfo.getPriceStrategy();
        payInfo.setPriceStrategy(priceStrategy);
        payInfo.setType(courseInfo.getType());
        payInfo.setBuyChapterIds(courseInfo.getBuyChapterIds());
        payInfo.setCourseId(courseInfo.getCourseId());
        payInfo.setFreeChpters(catalogInfo.getFreeChapterList());
        payInfo.setCourseTitle(courseInfo.getTitle());
        payInfo.setProductType(courseInfo.getProductType());
        if (!courseInfo.getCovers().isEmpty()) {
            payInfo.setCourseUrl(((Cover) courseInfo.getCovers().get(0)).getUrl());
        }
        if (priceStrategy != null) {
            payInfo.setHasPackage(priceStrategy.isHasPackage());
            // Sale type 1 offers the simplified chapter list, and other types offer the
            // fee-collecting chapters. With no strategy, neither list is set.
            if (priceStrategy.getSaleType() == 1) {
                payInfo.setChapters(catalogInfo.getSimplizeChapterList());
            } else {
                payInfo.setChapters(catalogInfo.getFeeCollectChapterList());
            }
        }

        DialogHelper.show(getActivity().getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return CourseBuyDialogFragment.newInstance(payInfo);
            }
        }, CourseBuyDialogFragment.class.getSimpleName());
    }

    /**
     * 生成订单
     */
    private void createOrder(final List<Chapter> freeChapters, final int openType) {
        // Used for free opens, share opens and auditions. The amount is always 0, and
        // freeChapters, when given, become the sub-resource ids. Example: an audition whose free
        // chapters have catalog ids 11 and 12 sends resSubIds [11, 12]; a free open sends an empty
        // list.
        final OrderInfoRequest orderInfo = new OrderInfoRequest();
        // Without a loaded detail, catalogue and course info there is nothing to order, so it
        // returns before the loading view is shown.
        if(null == courseDetail || null == courseDetail.getCourseChapter()
                || null == courseDetail.getLessonseInfo()){
            return ;
        }

        List<Long> ids = new ArrayList<>();
        if(null != freeChapters){
            for(Chapter chapter:freeChapters){
                ids.add(chapter.getCatalogId());
            }
        }
        orderInfo.setResSubIds(ids);
        orderInfo.setResId(courseDetail.getLessonseInfo().getCourseId());
        orderInfo.setResType(courseDetail.getLessonseInfo().getType());
        orderInfo.setAmount(0);
        loadingView.show();
        // The request runs on an IO thread and both callbacks run on the main thread. The
        // subscription is kept so onDestroy can cancel it.
        orderSubscription = OrderApi.submitOrder(orderInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<OrderInfoResponse>() {
            @Override
            public void call(OrderInfoResponse orderInfoResponse) {
                loadingView.hide();

                onOpenSuccess(openType);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingView.hide();
                String message = throwable.getMessage();
                // A message that contains the R.string.net text is shown as it is. Any other
                // failure shows the generic course-info error and reloads the detail, which takes
                // the refresh path and recomputes the bar.
                if (!TextUtils.isEmpty(message) && message.contains(AppContextHolder.getString(R.string.net))) {
                    showMessage(message);
                } else {
                    showMessage(AppContextHolder.getString(R.string.course_info_error));
                    loadCourseDetail();
                }
            }
        });
    }

    /**
     * Ends every successful open: a toast, the study screen, then the host activity is finished.
     */
    private void onOpenSuccess(final int openType) {
        showMessage(AppContextHolder.getString(R.string.open_success));
        enterStudy(openType);
        getActivity().finish();
    }

    private void enterStudy(final int openType) {
        // Only kindPaid and kindTeacher count as paid. kindFree, kindDefault (audition) and
        // kindFinish pass false.
        boolean isPaidKind = openType == kindPaid || openType == kindTeacher;
        // The long course id is narrowed to int for CourseStudyActivity.
        CourseStudyActivity.start(getActivity(), (int) courseDetail.getLessonseInfo().getCourseId(), isPaidKind);
        // kindFinish is used by auditions that need no order. Those skip onOpenSuccess, so the
        // activity is finished here instead.
        if (openType == kindFinish) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1000 for request 102 opens the course, as a kindTeacher order; any other
        // result is ignored.
        if (resultCode == resultCodeShareSuccess) {
            if (requestCode == requestCodeShareLesson) {
                createOrder(null, kindTeacher);
            }
        }
    }

    /**
     * Fetches the package elements and the detail together on an IO thread. It is called on first
     * show, on retry clicks, after order failures and on course switches. The success handler
     * chooses first-load or refresh by whether courseDetail is already set.
     */
    private void loadCourseDetail(){

        loadSubscription = Observable.defer(new Func0<Observable<CourseDetail>>() {
            @Override
            public Observable<CourseDetail> call() {
                List<CoursePackageElementVo> list = null;
                try {
                    //提前获取pkg的课程列表

                    int courseUrlType = isBookMode ? 7 : 6;
                    // Element type is 7 in book mode and 6 in course mode. A failure here is only
                    // logged, so the detail request still runs.
                    list = CourseApi.getPackageElements(courseUrlType, String.valueOf(mCourseId), mCoursePackageId);
                    //将当前课程移到列表前部
                    if (list != null && !list.isEmpty()) {
                        // Reorders the list so the current course comes early; see
                        // moveElementToFront.
                        moveElementToFront(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A BizException is wrapped in a RuntimeException so it reaches the error
                    // action below rather than being lost in the defer.
                    CourseDetail courseDetail = CourseApi.getCourseDetail(mCourseId);
                    //用预取的课程包列表替换详情中的列表
                    if (list != null && !list.isEmpty()) {
                        // A non-empty prefetched list replaces the element list inside the detail;
                        // otherwise the detail keeps its own list.
                        courseDetail.getLessonseInfo().setElementVos(list);
                    }
                    return Observable.just(courseDetail);
                } catch (BizException e) {
                    throw new RuntimeException(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CourseDetail>() {
            @Override
            public void call(final CourseDetail courseDetail) {
                hideLoading();
                // An existing detail means this is a refresh. Each existing page gets the new data
                // in place and only the bar is recomputed; the adapter and tabs are left as they
                // are.
                if(CourseDetailFragment.this.courseDetail != null){
                    //已经存在则是主动刷新
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof CourseDetailSubDetailFragment) {
                            ((CourseDetailSubDetailFragment)fragment).updateCourseDetail(courseDetail);
                        }
                        else if (fragment instanceof CourseDetailSubTeacherFragment) {
                            ((CourseDetailSubTeacherFragment)fragment).setTeachers(courseDetail.getLessonseInfo().getTeachers());
                        }
                        else if (fragment instanceof CourseDetailSubCatalogFragment) {
                            ((CourseDetailSubCatalogFragment)fragment).refresh(getSaleType2(courseDetail),courseDetail.getCourseChapter());
                        }
                    }
                    // The field is replaced after the pages are updated and before
                    // updateBottomBar, which reads it.
                    CourseDetailFragment.this.courseDetail = courseDetail;
                    updateBottomBar();
                    return;
                }

                //首次加载
                CourseDetailFragment.this.courseDetail = courseDetail;
                // First load: the page list is rebuilt from nothing.
                fragments.clear();
                // The restored guide VO is attached before the detail page is created from this
                // detail.
                courseDetail.setGuideVo(mGuidVo);
                fragments.add(CourseDetailSubDetailFragment.newInstance(courseDetail));

                // Book mode has no catalogue page. It therefore shows two tabs (detail, teacher),
                // and course mode shows three (detail, catalog, teacher).
                if (!isBookMode) {
                    fragments.add(CourseDetailSubCatalogFragment.newInstance(getSaleType2(courseDetail), courseDetail.getCourseChapter()));
                }
                fragments.add(CourseDetailSubTeacherFragment.newInstance(courseDetail.getLessonseInfo().getTeachers()));

                pagerAdapter = new TabPagerAdapter(getChildFragmentManager());  //设置fragment到适配器
                viewPager.setAdapter(pagerAdapter);
                // The offscreen limit equals the page count, 2 or 3, which is enough to keep every
                // page attached.
                int offscreenPageLimit = isBookMode ? 2 : 3;

                viewPager.setOffscreenPageLimit(offscreenPageLimit);

                // setupWithViewPager recreates the tabs from the adapter titles, so the custom tab
                // views are set on each tab afterwards.
                tabLayout.setupWithViewPager(viewPager);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    final TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null)
                        tab.setCustomView(pagerAdapter.createTabView(i));
                }

                tabLayout.setVisibility(View.VISIBLE);

                // The bar is computed before the content is made visible.
                updateBottomBar();

                showContent();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                hideLoading();

                // A message equal to the no-network string shows the network-error layout. Any
                // other message is toasted and the load-failed layout is shown. A null throwable
                // goes straight to load-failed.
                if (throwable != null) {
                    String message = throwable.getMessage();
                    if (!StringUtils.isEmpty(message)
                            && message.equals(AppContextHolder.getString(R.string.no_net_please_check_setting))) {
                        showNetworkError(true);
                        return;
                    } else {
                        showMessage(throwable.getMessage());
                    }
                }
                showLoadFailed();
            }
        });
    }



    /**
     * Switches the screen to another course id sent on the bus; the same id is ignored. Because
     * courseDetail is already set, the reload takes the refresh path and keeps the existing pages.
     */
    @ReceiveEvents(name = "REFRESH_COURSE_INFO")
    private void refreshElementCourseInfo(final int id) {
        // The int id is widened to long for the comparison.
        if (mCourseId == id) return;
        mCourseId = id;
        showLoading();
        loadCourseDetail();
    }

    /**
     * Brings the current course's element to the front unless it already sits in the first three
     * positions. Example: ids [5, 8, 9, 12, 7] with mCourseId 7 finds index 4 and gives [7, 5, 8,
     * 9, 12]. With mCourseId 9, at index 2, nothing moves. An id that is not found leaves
     * targetIndex at 0, so nothing moves.
     */
    private void moveElementToFront(List<CoursePackageElementVo> list) {
        int targetIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getElementId() != mCourseId) continue;
            if (i <= 2) return;//还靠近首部就无需移动
            targetIndex = i;
            break;
        }
        if (targetIndex != 0) {
            // Removing the element and adding it at index 0 shifts the earlier elements right by
            // one and keeps their order.
            list.add(0, list.remove(targetIndex));
        }
    }

    /**
     * Hides both error layouts and shows the pager and the bar. The share button appears only when
     * AssistConfig.SHARE_KEY is non-empty.
     */
    private void showContent() {
        networkFailLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(AssistConfig.SHARE_KEY)) {
            shareButton.setVisibility(View.VISIBLE);
        }


        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when a loaded detail has a price strategy that PriceFormatter tags with
     * status 1. updateCourseBuyButton treats that status as a stopped sale.
     */
    private boolean isPriceStrategyOnSale() {
        if (courseDetail != null) {
            PriceStrategy priceStrategy = courseDetail.getLessonseInfo().getPriceStrategy();
            if (priceStrategy != null) {
                SaleStatus status = PriceFormatter.getPriceTag(priceStrategy);
                if (status != null && status.getStatus() == 1) {
                    return true;
                }
            }
        }
        return  false;
    }

    /**
     * 显示底部条，即buy或者打开课程信息
     */
    private void updateBottomBar(){
        // Needs courseDetail to be set; it is called only from the load success handler.
        final CourseInfo courseInfo = courseDetail.getLessonseInfo();
        if (isBookMode) {
            updateBookBuyButton(courseInfo);
        } else {
            updateCourseBuyButton(courseInfo);
        }
    }

    /**
     * Bus handler: clears events of this name on the bus, then refreshes only the course info.
     */
    @ReceiveEvents(name = "UPDATE_LATEST_COURSE_INFO")
    private void autoRefreshData() {
        EventBus.clearEvents(new String[]{"UPDATE_LATEST_COURSE_INFO"});
        refreshCourseInfo();
    }

    /**
     * 针对教材的局部刷新
     */
    private void refreshCourseInfo() {
        // Partial refresh: fetches only CourseInfo and passes it to the detail page and the book
        // buy button. courseDetail itself is not replaced.
        loadingView.show();

        Observable.defer(new Func0<Observable<CourseInfo>>() {
            @Override
            public Observable<CourseInfo> call() {
                try {
                    return Observable.just(CourseApi.getCourseInfo(mCourseId));
                } catch (BizException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CourseInfo>() {
            @Override
            public void call(final CourseInfo courseInfo) {
                loadingView.hide();
                // A null info just hides the loader and leaves the bar unchanged.
                if (courseInfo == null) {
                    return;
                }
                // Only the first detail page in the list receives the new info.
                if (fragments != null && fragments.size() > 0) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof CourseDetailSubDetailFragment) {
                            ((CourseDetailSubDetailFragment)fragment).updateCourseInfo(courseInfo);
                            break;
                        }
                    }
                }
                updateBookBuyButton(courseInfo);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingView.hide();
                Log.d(CourseDetailFragment.class.getSimpleName(), "教材信息刷新失败");
            }
        });
    }

    /**
     * 中间群组按钮变为买
     */
    private void updateBookBuyButton(CourseInfo courseInfo) {
        // The book layout gives the entry-button area weight 1 and always hides the audition
        // button.
        LinearLayout.LayoutParams entryLayoutParams = (LinearLayout.LayoutParams) entryButtonLayout.getLayoutParams();
        entryLayoutParams.weight = 1f;
        entryButtonLayout.setLayoutParams(entryLayoutParams);

        auditionText.setVisibility(View.GONE);
        String text = "立即购买";
        boolean enable;
        // Status 2 means a stopped sale whatever the price; the price text is not updated in this
        // case.
        if (courseInfo.getStatus() == 2) {
            text = AppContextHolder.getString(R.string.has_stop_sale);
            enable = false;
        } else {
            // Checks run in order: tag status 0 (sale not begun), stock at or below zero (sold
            // out), tag status 1 (stopped). The button is enabled only when none of them applies.
            // Example: status 1 with stock 0 shows sold out, because stock is tested first.
            final PriceStrategy priceStrategy = courseInfo.getPriceStrategy();
            final SaleStatus priceTag = PriceFormatter.getPriceTag(priceStrategy);
            final int tagStatus = priceTag.getStatus();
            if (tagStatus == 0) {
                text = AppContextHolder.getString(R.string.sale_is_about_to_begin);
                enable = false;
            } else if (courseInfo.getCanSaleBookCount() <= 0) {
                text = AppContextHolder.getString(R.string.has_sold_out);
                enable = false;
            } else if (priceTag.getStatus() == 1) {
                enable = false;
                text = AppContextHolder.getString(R.string.has_stop_sale);
            } else {
                enable = true;
            }

            updatePriceText(false, priceStrategy);
        }
        // Falls back to the buy-now label if a string resource came back empty.
        if (TextUtils.isEmpty(text)) {
            text = "立即购买";
        }
        buyText.setText(text);
        buyText.setEnabled(enable);
    }

    /**
     * 中间的群组按钮变为打开课程
     */
    private void updateCourseBuyButton(CourseInfo courses) {

        pendingOpenAction = -1;
        PriceStrategy priceStrategy = courses.getPriceStrategy();
        // i is the course status, where 2 means a stopped sale, as on the book path. The branches
        // below are tested from top to bottom, and the first match sets the label, the enabled
        // state and whether the price row is hidden.
        int i = courses.getStatus();
        String text = "";
        boolean enable = false;
        boolean hidePriceView = false;
        boolean showTip = false;
        // The sale counts as stopped either for status 2 or for a status-1 price tag.
        if (i == 2 || isPriceStrategyOnSale()) {
            text = AppContextHolder.getString(R.string.has_stop_sale);
            showTip = true;
        } else {
            // Open and valid: the label depends on whether every chapter has getHasBuy() != 0.
            // Example: chapters with hasBuy 1, 1, 0 stop at the third, so the label becomes
            // open-more, the button is enabled and pendingOpenAction is 1.
            if (courses.isOpen() && courses.isValid()) {
                boolean showBought = true;
                Chapter catalogInfo = courseDetail.getCourseChapter();
                if (catalogInfo != null) {
                    for (final Chapter chapter : catalogInfo.getChapters()) {
                        if (chapter.getHasBuy() == 0) {
                            showBought = false;
                            break;
                        }
                    }
                }
                // With no catalogue, showBought stays true and the course counts as fully bought.
                if (showBought) {
                    text = getString(R.string.has_buy);
                    showTip = true;
                } else {
                    text = getString(R.string.open_more_course);
                    pendingOpenAction = 1;
                    enable = true;
                }
                // The price row is hidden for every open and valid course.
                hidePriceView = true;
            } else if (courses.isOpen() && !courses.isValid() && 2 == courses.getValidType()) {
                // Open but expired with valid type 2: disabled, with the out-of-date label.
                text = getString(R.string.out_of_date);
                showTip = true;
            } else if (courses.isOpen() && !courses.isValid() && 3 == courses.getValidType()) {
                // Open but expired with valid type 3 can be renewed; pendingOpenAction 0 sends the
                // click to the buy dialog.
                text = getString(R.string.renew);
                pendingOpenAction = 0;
                enable = true;
                hidePriceView = true;
            } else if (!courses.isOpen() && 2 == courses.getValidType()
                    && (DateUtil.formatLong(courses.getValidDate()) - AssistSession.getInstance().getCurrentTime()) < 0) {
                // Not open, valid type 2, and the valid date is already before the session's
                // current time.
                text = getString(R.string.out_of_date);
                showTip = true;
            } else if (courses.getEnrolmentCount() >= courses.getEnrolmentCountLimit()) {
                // A count equal to the enrolment limit already counts as sold out.
                text = AppContextHolder.getString(R.string.has_sold_out);
                showTip = true;
            } else {
                // The sale has begun when there is no strategy, no begin date, or a begin date at
                // or before the session time. Otherwise the label says the sale is about to begin
                // and the button stays disabled.
                if (priceStrategy == null
                        || priceStrategy.getSaleBeginDate() == null
                        || (DateUtil.formatLong(priceStrategy.getSaleBeginDate())
                        - AssistSession.getInstance().getCurrentTime()) <= 0) {
                    // Started sale: the share-open label for sale type 3, an empty label for a
                    // nonzero max price (replaced by the open-course label below), and the
                    // free-open label otherwise, including when there is no strategy.
                    if (priceStrategy != null && priceStrategy.getSaleType() == 3) {
                        text = AppContextHolder.getString(R.string.share_open_course);
                    } else {
                        if (priceStrategy != null && priceStrategy.getMaxPrice() != 0) {
                            text = "";
                        } else {
                            text = AppContextHolder.getString(R.string.free_open_course);
                        }
                    }
                    // This is the only branch that sets both showTip and enable, and the audition
                    // check below needs both.
                    showTip = true;
                    enable = true;
                } else {
                    text = AppContextHolder.getString(R.string.sale_is_about_to_begin);
                    showTip = true;
                    enable = false;
                }
            }
        }
        // Price row visibility follows hidePriceView, which is set only for the open-and-valid and
        // renew states.
        updatePriceText(hidePriceView, priceStrategy);

        boolean showAudition = false;
        // The audition button is considered only for a nonzero max price, with a catalogue and
        // showTip set. Together with enable, this limits it to the started-sale branch.
        if (priceStrategy != null && priceStrategy.getMaxPrice() != 0) {
            Chapter catalogInfo;
            if (((catalogInfo = courseDetail.getCourseChapter()) != null) && showTip) {
                List<Chapter> chapters = catalogInfo.getChapters();
                if (chapters != null && chapters.size() > 0) {
                    for (final Chapter chapter : chapters) {
                        List<LessonResource> lessons = chapter.getLessonResources();
                        // A chapter that allows preview but has no lesson of type 101 or 103 has
                        // its preview flag cleared here. This writes into the loaded chapter
                        // model, so later passes see the cleared flag.
                        if(lessons != null && !lessons.isEmpty() &&  chapter.isAllowPreview()){
                            //没有类型为101或103的资源时不允许试听
                            for (int resIndex = 0; resIndex < lessons.size(); resIndex++) {
                                LessonResource lessonResource = lessons.get(resIndex);
                                if (lessonResource.getResourceType() == 101
                                        || lessonResource.getResourceType() == 103) {
                                    break;
                                }
                                // Reached only when the last resource has been checked without a
                                // match.
                                if (resIndex == lessons.size() -1) {
                                    chapter.setAllowPreview(false);
                                }
                            }
                        }
                        // With a nonzero min price, only previewable chapters count; with a min
                        // price of 0, every chapter counts. The first chapter that counts shows
                        // the audition button when the buy button is enabled.
                        if (!chapter.isAllowPreview() && priceStrategy.getMinPrice() != 0) {
                            continue;
                        }
                        if (enable) {
                            showAudition = true;
                            break;
                        }
                    }
                }
            }
        }

        // An empty label falls back to the generic open-course text; this is the paid started-sale
        // case.
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.open_course);
        }
        buyText.setText(text);
        buyText.setEnabled(enable);

        if (showAudition) {
            auditionText.setVisibility(View.VISIBLE);
        } else {
            auditionText.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the price row. Prices are integers divided by 100 for display. Example: 1990 becomes
     * the float string "19.9", which goes through CommonUtils.subZeroAndDot and the rmb_ format.
     */
    private void updatePriceText(boolean hide, PriceStrategy priceStrategy) {
        if (hide) {
            priceLayout.setVisibility(View.GONE);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            // Order of precedence: no strategy shows the free label, then a non-empty custom price
            // string is shown as it is, then a max price of 0 shows the free label.
            if (priceStrategy == null) {
                priceText.setText(AppContextHolder.getString(R.string.free));
                return;
            }
            String customPrice = priceStrategy.getCustomPrice();
            if (!StringUtil.isEmpty(customPrice)) {
                priceText.setText(customPrice);
                return;
            } else if (priceStrategy.getMaxPrice() == 0) {
                priceText.setText(AppContextHolder.getString(R.string.free));
                return;
            }
            int maxPrice = priceStrategy.getMaxPrice();
            int originalPrice = priceStrategy.getOriginalPrice();
            // The struck-through original price is made visible only when the current max price is
            // lower than it.
            if (maxPrice < originalPrice) {
                originalPriceText.setVisibility(View.VISIBLE);
                originalPriceText.setText(AppContextHolder.formatString(R.string.original_price_format, CommonUtils.subZeroAndDot(originalPrice / 100.f + "")));
                originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
            }
            // Differing min and max show the min price followed by the 起 suffix. Example: min 990
            // and max 1990 give a label built from "9.9" plus the suffix.
            if (priceStrategy.getMinPrice() != maxPrice) {
                String priceLabel = AppContextHolder.formatString(R.string.rmb_ ,CommonUtils.subZeroAndDot((priceStrategy.getMinPrice() / 100.f) + "")+" 起");
                SpannableString spannedPrice = new SpannableString(priceLabel);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(CommonUtils.sp2px(AppContextHolder.getContext(),14));//设置"起"字的字体大小
                // The 14sp span covers exactly the last character of the formatted label.
                spannedPrice.setSpan(sizeSpan, priceLabel.length()-1 ,priceLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceText.setText(spannedPrice);
            } else {
                // A single price shows the max alone. Example: 2000 gives "20.0" before
                // subZeroAndDot.
                priceText.setText(AppContextHolder.formatString(R.string.rmb_ ,CommonUtils.subZeroAndDot((maxPrice / 100.f) + "")));
            }

        }
    }

    /**
     * Toggles the network-error layout against the pager and the bar; the load-failed layout is
     * hidden either way.
     */
    private void showNetworkError(final boolean visible) {
        if (visible) {
            networkFailLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            networkFailLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        loadFailLayout.setVisibility(View.GONE);
    }

    /**
     * In the load-failed state, the load-failed layout is the only one of these four views left
     * visible.
     */
    private void showLoadFailed() {
        loadFailLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        networkFailLayout.setVisibility(View.GONE);
    }

    /**
     * Sale type of the detail's price strategy, or 0 when the detail, its course info or its
     * strategy is null, since the NullPointerException from the chain is caught.
     */
    private int getSaleType2(final CourseDetail courseDetail) {
        int saleType;
        try {
            saleType =  courseDetail.getLessonseInfo().getPriceStrategy().getSaleType();
        } catch (final NullPointerException e) {
            saleType = 0;
        }
        return saleType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the chat info that the consult click may have stored in the shared session.
        AssistSession.getInstance().setChatInfo((k) null);
        // The detail load and the order request are cancelled here if they are still running.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
            orderSubscription.unsubscribe();
            orderSubscription = null;
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // Back returns to the first tab before leaving; see goBack.
        if (id == R.id.btn_back) {
            goBack();
        } else if (id == R.id.rl_network_connet_fail ||
                id == R.id.rl_load_fail) {
            // Both failure layouts retry the full load.
            showLoading();
            networkFailLayout.setVisibility(View.GONE);
            loadCourseDetail();
        } else if (id == R.id.tv_buy_course) {
            // Users without a registered login get the login-or-register dialog instead of a
            // purchase.
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
            } else {
                //"立即购买" 点击事件
                //图书购买, 点击立即购买
                if (isBookMode) {
                    showBookBuyDialog();
                } else {
                    onOpenCourseClicked();
                }
                // The click analytics event is sent for book and course buys alike.
                MobclickAgent.onEvent(getActivity(), "OPEN_COURSE_CLICK");
                CloudAtlasAgent.onEvent("OPEN_COURSE_CLICK");
            }
        } else if (id == R.id.tv_service) {
            // 咨询服务
            k counselInfo = new k();
            // The page label plus title and the course web URL built as WEB_BASE_URL + "/course/"
            // + id are passed to CounselChatUtils and stored in the session, which onDestroy
            // clears.
            counselInfo.a = AppContextHolder.getString(R.string.course_study_page) + mCourseTitle;
            counselInfo.g = AssistConfig.WEB_BASE_URL + "/course/" + mCourseId;
            CounselChatUtils.startAction(counselInfo);
            AssistSession.getInstance().setChatInfo(counselInfo);
            AssistSession.getInstance().setCounselCourseId(mCourseId);
            CounselChatUtils.toCounselChat(getActivity());
            HashMap<String , String> params = new HashMap<String, String>();
            params.put("from","courseInfoPage");
            CloudAtlasAgent.onEvent("COUNCEL_CLICK" ,params);
        } else if (id == R.id.tv_audition) {
            // 试听
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                // Same login gate as the buy button.
                CommonUtils.showLogonOrRegisterDialog(getChildFragmentManager());
            } else {
                startAudition();
            }
        } else if (id == R.id.ib_share) {
            // 分享
            ShareFragment shareFragment;
            // Before a detail is loaded, the share sheet opens without a course title, subtitle or
            // id.
            if (courseDetail == null) {
                shareFragment = new ShareFragment();
            } else {
                CourseInfo coursesInfo = courseDetail.getLessonseInfo();
                shareFragment = ShareFragment.newInstance(coursesInfo.getTitle(), coursesInfo.getSubTitle(), String.valueOf(mCourseId));
            }
            shareFragment.show(getChildFragmentManager(), ShareFragment.TAG);
        }


    }

    /**
     * Audition entry. For sale types other than 1, the free chapters are ordered at no cost as
     * kindDefault; if there are none, the study screen opens directly. Sale type 1 always opens it
     * directly. Both direct paths use kindFinish, which also finishes the activity.
     */
    private void startAudition() {
        // Needs a loaded detail that has a price strategy.
        if (courseDetail.getLessonseInfo().getPriceStrategy().getSaleType() != 1) {
            List<Chapter> freeChapters = getFreeChapters();
            if (freeChapters.isEmpty()) {
                enterStudy(kindFinish);
            } else {
                createOrder(freeChapters, kindDefault);
            }
        } else {
            enterStudy(kindFinish);
        }
    }

    /**
     * A chapter click from a child page acts like a buy click, but only while the buy button is
     * enabled.
     */
    @ReceiveEvents(name = "EVENT_ON_CLICK_COURSE_CHAPTER")
    private void onClickCourseChapter() {
        if (buyText.isEnabled()) {
            onOpenCourseClicked();
        }
    }

    /**
     * A free-chapter click goes through the open decision when there is no strategy or the sale
     * type is 1, and through the audition order otherwise.
     */
    @ReceiveEvents(name = "EVENT_ON_CLICK_COURSE_FREE_CHAPTER")
    private void onClickFreeChapter(){
        PriceStrategy priceStrategy = courseDetail.getLessonseInfo().getPriceStrategy();
        if (buyText.isEnabled()) {
            if (priceStrategy == null || priceStrategy.getSaleType() == 1) {
                onOpenCourseClicked();
            } else {
                startAudition();
            }
        }
    }

    /**
     * 切换到老师页
     */
    @ReceiveEvents(name = "CHANGE_TAB_TO_TEACHER")
    private void changeTabToTeacher(String str) {
        if (viewPager != null) {
            // Index 2 is the teacher page in the course-mode order detail, catalog, teacher.
            viewPager.setCurrentItem(2);
        }
    }
    @ReceiveEvents(name = "CHANGE_TAB_TO_CATALOG")
    private void changeTabToCatalog(String str) {
        if (viewPager != null) {
            // Index 1 is the catalog page in course mode.
            viewPager.setCurrentItem(1);
        }
    }

    @ReceiveEvents(name = "JUMP_TO_EVALUATIONS")
    private void jumpToEvaluations(String str){
        EvaluationsActivity.start(getActivity(), mCourseId);
    }


    /**
     * Leaves the activity from the first page; from any other page it returns to the first.
     */
    public void goBack() {
        if (currentPage == 0) {
            getActivity().finish();
        } else {
            viewPager.setCurrentItem(0);
        }
    }


    /**
     * Bus handler after a purchase; the event is cleared first. Book mode shows the shipping
     * notice and refreshes the course info. Course mode finishes if the course is already open;
     * otherwise it starts the study screen in after-open mode with the question id and the
     * strategy's agreement flag, then finishes.
     */
    @ReceiveEvents(name = "COURSE_OPEN_SUCCESS")
    private void afterOpenCourse(StringBuilder questionId) {
        EventBus.clearEvents(new String[]{"COURSE_OPEN_SUCCESS"});
        if (isBookMode) {
            showBuyDialogAfterNotify();
            refreshCourseInfo();
        } else {
            final CourseInfo course = courseDetail.getLessonseInfo();
            if (course.isOpen()) {
                getActivity().finish();
            } else {
                PriceStrategy priceStrategy = course.getPriceStrategy();
                // isAgreement falls back to false when there is no strategy.
                boolean isAgreement = priceStrategy != null ? priceStrategy.isAgreement() : false;
                // A null builder passes a null question id.
                CourseStudyActivity.startAfterOpen(getActivity(), (int) mCourseId, true, questionId == null ? null : questionId.toString(), isAgreement);
                getActivity().finish();
            }
        }

    }

    /**
     * 上报课程Page
     */
    private void reportEnterPage() {
        // Same counsel setup as the consult button, but labelled with the detail-page string and
        // not stored in the session.
        k counselInfo = new k();
        counselInfo.a = AppContextHolder.getString(R.string.course_detile_page) + mCourseTitle;
        counselInfo.g = AssistConfig.WEB_BASE_URL + "/course/" + mCourseId;
        CounselChatUtils.startAction(counselInfo);

        // Page-entry event sent to both analytics agents.
        MobclickAgent.onEvent(getActivity(), "INTO_COURSE_DETAIL_EVENT");
        CloudAtlasAgent.onEvent("INTO_COURSE_DETAIL_EVENT");
    }

    /**
     * Pager adapter over the shared fragments list, with titles from a resource array chosen by
     * mode.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(final FragmentManager fm) {
            super(fm);
            // Titles are loaded once into the outer field and reused by any later adapter.
            if (tabTitles == null) {
                tabTitles = AppContextHolder.getContext().getResources().getStringArray(isBookMode ? R.array.book_detail_tab : R.array.course_detail_tab);
            }
        }

        /**
         * Returns the instances already held in fragments instead of creating new ones.
         */
        @Override
        public Fragment getItem(final int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return tabTitles[position];
        }

        /**
         * Builds the custom tab view holding the title at that position; it is inflated without a
         * parent.
         */
        public View createTabView(final int position) {
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_item_course_detail_custom, null);
            final TextView title = (TextView) view.findViewById(R.id.tv_name);

            title.setText(tabTitles[position]);
            return view;
        }
    }
}
