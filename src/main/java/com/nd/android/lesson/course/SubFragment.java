/*
 * Base screen for a second-level course list. It stacks a banner ad, a header and a RecyclerView
 * inside a NestedScrollView, with pull-to-refresh, load-more at the bottom, and empty and
 * network-error panels. afterCreate reads arguments, binds views, lets the subclass build its
 * content, wires listeners and starts the first refresh. Each refresh resets pageNum to 1 and runs
 * two requests side by side, the subclass's loadPageData and the ad fetch. They share
 * responseCount and failureCount, so a failure panel appears only after both have reported and
 * both failed, and hideRefreshing clears loadingMore so the next load-more can start.
 */
package com.nd.android.lesson.course;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.coupon.CourseStatusRequest;
import com.nd.android.lesson.course.book.all.BookListDividerDecoration;
import com.nd.android.lesson.course.book.all.BookListFragment;
import com.nd.android.lesson.course.classroom.LessonListActivity;
import com.nd.android.lesson.course.classroom.LessonListSubFragment;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.model.CourseType;
import com.nd.android.lesson.service.api.ad.AdvertisementApi;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.ad.AdConfig;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.listener.AdActionListener;
import com.nd.hy.android.hermes.assist.listener.CourseJumpListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.MixedUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 二级分类界面抽象类 - 支持页面复用
 */
public abstract class SubFragment extends TrackAssistFragment implements SwipeRefreshLayout.OnRefreshListener {

	private NestedScrollView scrollView;
	private SwipeRefreshLayout refreshLayout;               // 刷新控件
	protected RecyclerView recyclerView;                 // 页面控件
	protected RelativeLayout emptyView;                 // 空页面内容
	private RelativeLayout networkErrorView;          // 网络错误页面内容
	protected TextView headerTitle;
	protected RelativeLayout headerView;

	protected CourseType courseType;                          // 分类类型
	/**
	 * Page 1 is also the state in which showRefreshing and hideRefreshing hand the indicator to
	 * refreshListener instead of the local spinner.
	 */
	protected int pageNum = 1;                                // 当前页码
	protected int pageSize;

	/**
	 * Set by loadNextPage and cleared only by resetAndLoad and hideRefreshing; while true,
	 * reaching the bottom does not request another page.
	 */
	protected boolean loadingMore;                            // 是否正在加载更多数据

	private LinearLayoutManager layoutManager;
	protected AdView adView;
	/**
	 * When non-null, the host owns the first-page refresh indicator and this fragment's own
	 * pull-to-refresh is disabled.
	 */
	private RefreshListener refreshListener;
	/**
	 * The in-flight ad request, kept so a new refresh or onDestroyView can unsubscribe it.
	 */
	private Subscription adSubscription;

	// 双重回调相关
	private int responseCount = 0;        // 已回调次数
	/**
	 * With responseCount, counts the outcomes of the current round of the two requests (page data
	 * and ad); resetCounters clears both, and both are compared against 2.
	 */
	private int failureCount = 0;     // 失败次数
	private ProgressBarCircularIndeterminate loadingIndicator;
	/**
	 * -1 until loadAdvertisement picks the slot for this fragment type.
	 */
	protected int adPosition = -1;

	/**
	 * Lets a host show and hide its own indicator for first-page loads.
	 */
	public interface RefreshListener {
		void onRefreshFinished();
		void onRefreshStarted();
	}


	/**
	 * 创建界面实例
	 */
	public static SubFragment createFragment(int viewType) {
		// viewType 0 gives a lecture list and any other value gives a book list. The bundle starts
		// empty, so initArguments reads a null course type unless the caller puts "course_type"
		// into getArguments() before afterCreate runs.
		SubFragment fragment;
		if (viewType == 0) {
			fragment = new LessonListSubFragment();
		} else {
			// 书单的children
			fragment = new BookListFragment();
		}

		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_lesson_list_sub;
	}

	@Override
	protected void afterCreate(final Bundle savedInstanceState) {
		// Views must be bound before initListeners and refreshData use them. initListeners must
		// run after any earlier setRefreshListener call so that it can still disable
		// pull-to-refresh.
		initArguments();
		initViews();
		initContent();
		initListeners();
		refreshData();
	}

	// ================================ 初始化 ================================
	private void initArguments() {
		// Null when the key is absent from the arguments.
		courseType = (CourseType) getArguments().getSerializable("course_type");
	}

	private void initViews() {
		refreshLayout = findView(R.id.srl);
		scrollView = findView(R.id.scrollView);
		recyclerView = findView(R.id.recyclerView);
		headerTitle = findView(R.id.tv_header_title);
		emptyView = findView(R.id.rl_empty);
		networkErrorView = findView(R.id.rl_network_connet_fail);
		headerView = findView(R.id.rl_header);
		adView = findView(R.id.ad);
		loadingIndicator = findView(R.id.pb_loading);
	}

	private void initListeners() {
		refreshLayout.setOnRefreshListener(this);
		// Covers a listener that was set before the views existed.
		if (refreshListener != null) {
			refreshLayout.setEnabled(false);
		}

		scrollView.setNestedScrollingEnabled(true); // 确保开启嵌套滚动

		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
			                           int oldScrollX, int oldScrollY) {
				// 计算滚动位置
				int scrollViewHeight = scrollView.getScrollY();
				// getChildAt(0) is the scroll view's single content child, so its height minus the
				// viewport height is the largest scroll offset. For example, a 2000 px child in an
				// 800 px view reaches the bottom at 1200, and loadingMore blocks further triggers
				// until the page finishes.
				int childHeight = scrollView.getChildAt(0).getMeasuredHeight();

				// 滚动到底部时加载更多
				if (!loadingMore && (scrollViewHeight >= childHeight - scrollView.getHeight())) {
					loadNextPage();
				}
			}
		});
		networkErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the error panel before retrying; refreshData then re-runs both requests.
				networkErrorView.setVisibility(View.GONE);

				refreshData();
			}
		});


		adView.setiJump2CourseDetailsListener(new CourseJumpListener() {
			@Override
			public void jump2CourseDetails(long courseId, String courseName, String topMediaName,
			                               AdActionListener adActionListener) {
				// Ad clicks reuse the course opener and ignore the extra arguments.
				openCourse(courseId, courseName);
			}
		});
	}

	/**
	 * 设置刷新监听器，首页刷新状态交由外部处理，并禁用自身下拉刷新
	 */
	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;

		// When called before initViews, only the listener is stored and initListeners disables
		// pull-to-refresh later.
		if (refreshLayout != null) {
			refreshLayout.setEnabled(false);
		}
	}

	protected void openCourse(final long course_id, final String courseName) {
		openCourseWithPackage(course_id, courseName, 0);
	}

	/**
	 * 打开课程 - 根据课程状态进入学习页或详情页
	 */
	protected void openCourseWithPackage(final long course_id, final String courseName, final int contextPackageId) {
		// The indicator is hidden on every callback path, including a null result.
		loadingIndicator.show();
		CourseStatusRequest request = new CourseStatusRequest(course_id);
		postAction(request, new RequestCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean hasPermission) {
				loadingIndicator.hide();
				// A null result ends with no navigation.
				if (hasPermission == null) {
					return;
				}
				// With permission the study screen opens, taking the id cast to int. Without it
				// the detail screen opens and an analytics event is logged.
				if (hasPermission) {
					CourseStudyActivity.start(getActivity(), (int) course_id, false);
				} else {
					MobclickAgent.onEvent(getActivity(), "INTO_COURSE_DETAIL_FROME_COURSE_LIST");
					CourseDetailActivityV2.start(getActivity(), course_id, courseName, contextPackageId, null);
				}
			}

			@Override
			public void onFail(RequestCallback.RequestError e) {
				loadingIndicator.hide();
				showMessage(e.getMessage());
			}
		});
	}

	/**
	 * 初始化recyclerview部分控件
	 */
	protected void initRecyclerView(RecyclerView.Adapter adapter) {
		// Must run after initViews, since refreshLayout and recyclerView are read here.
		refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
		refreshLayout.setProgressBackgroundColor(ThemeManager.getThemeResourceId(R.attr.color_common_bg));
		// Turning off vertical scrolling leaves all scrolling to the outer NestedScrollView, whose
		// bottom detection drives paging.
		this.layoutManager = new LinearLayoutManager(getActivity()) {
			@Override
			public boolean canScrollVertically() {
				// 禁止RecyclerView垂直滚动，避免ScrollView与RecyclerView之间滑动事件冲突
				return false;
			}
		};

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new BookListDividerDecoration());
		recyclerView.setAdapter(adapter);

		// 防止RecyclerView内部滚动影响外层ScrollView
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setHasFixedSize(true); // 优化性能

	}

	/**
	 * 加载下一页数据
	 */
	private void loadNextPage() {
		// The subclass chooses the next page, and values below 1 are clamped to 1. Counters are
		// not reset here, so only a refresh starts a new response round.
		pageNum = getNextPageNum();
		// 确保页码有效
		if (pageNum < 1) {
			pageNum = 1;
		}
		// 修改状态标识为loadingMore
		loadingMore = true;

		loadPageData(); // 加载下一页数据
	}

	/**
	 * 重置页码并开始加载
	 */
	protected void resetAndLoad() {
		// Resets paging and counters so the page and ad requests of this round are counted from
		// zero.
		pageNum = 1;
		loadingMore = false;
		resetCounters(); // 重置回调计数器
		loadPageData();
	}

	/**
	 * 刷新并加载数据
	 */
	protected void refreshData() {
		// Skipped while a refresh is already showing. post queues the work to run on a later
		// main-thread turn.
		if (!refreshLayout.isRefreshing()) {
			refreshLayout.post(new Runnable() {
				@Override
				public void run() {
					showRefreshing();
					resetAndLoad();
					loadAdvertisement();
				}
			});
		}
	}

	/**
	 * Both request paths call this, and the round is complete when the count reaches 2.
	 */
	protected void incrementResponseCount() {
		responseCount++;
	}

	protected boolean isBothResponsesReceived() {
		return responseCount == 2;
	}

	protected void incrementFailureCount() {
		failureCount++;
	}

	/**
	 * Exactly two failures; the ad callbacks check this only together with
	 * isBothResponsesReceived.
	 */
	protected boolean isBothFailed() {
		return failureCount == 2;
	}

	/**
	 * 获取广告
	 */
	protected void loadAdvertisement() {
		// Lecture lists outside LessonListActivity skip the ad but still record one response and
		// one failure, so the page request alone can complete the round.
		if (!(getActivity() instanceof LessonListActivity) && this instanceof LessonListSubFragment) {
			// 讲座只有在总的LessonListActivity页面才展示广告
			incrementResponseCount();
			incrementFailureCount();
			return;
		}
		// The slot number is sent to AdvertisementApi and stored in the banner config.
		if (this instanceof LessonListSubFragment) {
			adPosition = 8;
		} else {
			adPosition = 25;
		}
		// Cancels a previous request so a stale reply cannot add to the new round's counters or
		// replace the banner.
		if (adSubscription != null) {
			adSubscription.unsubscribe();
		}
		// The request runs on the io scheduler, and its result is delivered on the main thread,
		// where views can be touched.
		adSubscription = AdvertisementApi
				.getAdvertisement(adPosition)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<BaseEntry<Advertisement>>() {
					@Override
					public void call(BaseEntry<Advertisement> tBaseEntry) {
						// Every reply counts as a response, but only a missing or empty item list
						// also counts as a failure.
						incrementResponseCount();
						Advertisement data = tBaseEntry.getData();
						if (null != data && data.getItems() != null && !data.getItems().isEmpty()) {
							AdConfig config = new AdConfig();
							config.position = adPosition;
							config.cornerRadius = 0;
							config.showClose =false;
							config.adItems = data.getItems();
							config.showDots = true;
							config.pointSelectedRes = R.attr.ic_ad__lesson_point_selected;
							config.heightRatio = 0.4375f;
							config.width  = MixedUtils.getScreenDimention(getActivity())[0];
							adView.setData(config);
							adView.setVisibility(View.VISIBLE);

						} else {
							incrementFailureCount();
							// Shows the empty panel only if the page side has already reported and
							// failed; otherwise nothing changes here.
							if(isBothFailed() && isBothResponsesReceived()){
								showEmptyState();
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						incrementResponseCount();
						incrementFailureCount();
						// An error counts like an empty reply but leads to the network-error panel
						// once both requests have failed.
						if(isBothFailed() && isBothResponsesReceived()){
							showNetworkError();
						}
					}
				});
	}

	/**
	 * 显示空状态
	 */
	protected void showEmptyState() {
		// Exactly one of the three panels is left visible; the header is not touched.
		emptyView.setVisibility(View.VISIBLE);
		networkErrorView.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
	}

	/**
	 * 显示网络错误状态
	 */
	protected void showNetworkError() {
		emptyView.setVisibility(View.GONE);
		networkErrorView.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}

	/**
	 * 显示正常内容状态
	 */
	protected void showContent() {
		// Returns early when the list is already showing, so the other panels and the header
		// change only on a switch from another panel.
		if(recyclerView.getVisibility()==View.VISIBLE){
			return;
		}
		emptyView.setVisibility(View.GONE);
		networkErrorView.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
		headerView.setVisibility(View.VISIBLE);
	}

	/**
	 * 重置回调计数器
	 */
	protected void resetCounters() {
		responseCount = 0;
		failureCount = 0;
	}

	/**
	 * Returns the page to load next; loadNextPage turns results below 1 into 1.
	 */
	protected abstract int getNextPageNum();

	/**
	 * Called after views are bound and before listeners are wired and the first refresh starts.
	 */
	protected abstract void initContent();

	/**
	 * Loads the page in pageNum; both refresh and load-more call it.
	 */
	protected abstract void loadPageData();

	@Override
	public void onDestroyView() {
		// Stops the ad callback from touching views that are being torn down.
		if (adSubscription != null) {
			adSubscription.unsubscribe();
		}
		super.onDestroyView();
	}

	// ================================ 下拉刷新 ================================
	@Override
	public void onRefresh() {
		// The swipe gesture already shows the spinner, so only the two requests are started.
		resetAndLoad();
		loadAdvertisement();
	}

	/**
	 * 显示正在刷新
	 */
	protected void showRefreshing() {
		// On the first page, the host's indicator is used instead of the local spinner.
		if (refreshListener != null && pageNum == 1) {
			refreshListener.onRefreshStarted();
			return;
		}

		// 解决SwipeRefreshLayout从onCreate()中调用setRefreshing(true)会不显示刷新圈问题
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		}, 50);
	}

	/**
	 * 隐藏正在刷新
	 */
	protected void hideRefreshing() {
		// Only on page 1 is the host told, but loadingMore is cleared and the local spinner is
		// stopped after 50 ms in every case.
		if (refreshListener != null && pageNum == 1) {
			refreshListener.onRefreshFinished();
		}
		// 不管是否在loadingmore，总之隐藏刷新后都要把loadingMore假定为false
		loadingMore = false;
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		}, 50);
	}

}
