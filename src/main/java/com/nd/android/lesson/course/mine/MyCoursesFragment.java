/*
 * Shows the signed-in user's courses, or purchased books when entryType is 1, as a paged list with
 * pull-to-refresh, loading on scroll, and empty, error and offline states. afterCreate wires the
 * views, preferences, adapter and listeners, then refresh posts loadCourses, which calls
 * loadMyCourses or loadBooks depending on entryType. Both request pages of 10 on an IO thread and
 * pass results on the main thread to handlers that update courseItems (the list shared with the
 * adapter), totalCount and isLoading. Swipe refresh restarts from page 1. After a failed first
 * course load, the user can show courses cached in the local database.
 */
package com.nd.android.lesson.course.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.query.Select;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.course.detail.TypedItem;
import com.nd.android.lesson.download.DownloadedCourses;
import com.nd.android.lesson.model.BookOrderWapper;
import com.nd.android.lesson.model.MyBook;
import com.nd.android.lesson.model.MyCourseItem;
import com.nd.android.lesson.model.MyCoursesWithLiveInfo;
import com.nd.android.lesson.service.api.course.CourseApi;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class MyCoursesFragment extends TrackAssistFragment {

	private ImageView backButton;
	private TextView headerTitle;
	private TextView unreadMsgCount;
	private ImageView redDot;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private RelativeLayout networkFailLayout;
	private RelativeLayout noSignUpLayout;
	private RelativeLayout addCourseLayout;
	private TextView addCourseText;
	private ImageView noPaperImage;
	private TextView paperNoResultText;
	private TextView buyTipText;
	private LinearLayoutManager layoutManager;
	private boolean showNewFeatures;

	/** 页码 */
	private int pageIndex = 1;
	/**
	 * Total number of items the server reports, used to decide whether another page exists and
	 * whether to append the end-of-list item.
	 */
	private int totalCount;
	/**
	 * Set while a page request is in flight, so scrolling does not start a second request for the
	 * same page.
	 */
	private boolean isLoading;
	/**
	 * Same list object the adapter is built with, so handlers append to it and then notify the
	 * adapter.
	 */
	private List<TypedItem> courseItems = new ArrayList<>();
	private MyCoursesAdapter adapter;
	/**
	 * Latest network request, kept so that a swipe refresh or onDestroy can cancel it.
	 */
	private Subscription subscription;
	private SharedPreferences newFeaturesPrefs;
	private String newFeaturesKey;
	private SharedPreferences unreadMsgPrefs;
	private String unreadMsgKey;
	private TextView checkOffLineText;
	/** 入口类型：0 为课程入口，1 为图书入口 */
	@Restore
	private int entryType;

	public static MyCoursesFragment newInstance() {
		return new MyCoursesFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_my_course;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		// The arguments supply entry_type, and they survive recreation. This must run before
		// initViews, which branches on entryType.
		Bundle b = getArguments();
		entryType = b == null ? 0 : b.getInt("entry_type");

		initViews();
		initNewFeaturesPrefs();
		initUnreadMsgPrefs();
		initPlaceholder();
		// Must run before bindListeners, which calls setOnItemClickListener on the adapter created
		// here.
		initRecyclerView();
		bindListeners();

		// Starts the first load for page 1.
		refresh();
	}

	private void initPlaceholder() {

	}

	private void initViews() {
		backButton = (ImageView) findView(R.id.btn_back);
		headerTitle = (TextView) findView(R.id.tv_header_title);
		unreadMsgCount = (TextView) findView(R.id.tv_unreadmsg_count);
		redDot = (ImageView) findView(R.id.iv_red_dot);
		recyclerView = (RecyclerView) findView(R.id.rv_my_course);
		refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_my_course);

		networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
		noSignUpLayout = (RelativeLayout) findView(R.id.rl_no_has_sign_up_lesson);
		addCourseLayout = (RelativeLayout) findView(R.id.rl_add_course);
		checkOffLineText = (TextView) findView(R.id.tv_check_off_line_course);

		noPaperImage = (ImageView) findView(R.id.iv_no_paper);
		paperNoResultText = (TextView) findView(R.id.tv_paper_select_no_result);
		buyTipText = (TextView) findView(R.id.tv_buy_tip);

		// Book entry only: retitles the header and the add button, and hides that button when the
		// session is restricted and book purchase is disabled.
		if (entryType == 1) {
			headerTitle.setText(R.string.my_books);
			addCourseText = (TextView) findView(R.id.tv_add_course);
			addCourseText.setText(R.string.buy_books);
			if (AssistSession.getInstance().isRestrictedMode() && !AssistSession.getInstance().isBookPurchaseEnabled()) {
				addCourseLayout.setVisibility(View.GONE);
			}
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadFromFirstPage();
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Loads more only when scrolling down, the last visible row is within the last 5
				// adapter rows, no request is running, and the server has more items. Example: 10
				// rows with row 5 visible gives 5 >= 10 - 5, so page 2 is requested if totalCount
				// exceeds 10.
				int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
				int count = adapter.getItemCount();
				if (dy <= 0) {
					return;
				}
				if (lastVisibleItemPosition < count - 5) {
					return;
				}
				if (!isLoading && totalCount > courseItems.size()) {
					isLoading = true;
					loadNextPage();
				}
			}
		});

		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (!CommonUtils.isNetworkConnected(AppContextHolder.getContext())) {
					showMessage(getString(R.string.no_net_and_no_course));
					return;
				}
				TypedItem t = courseItems.get(position);
				// Type 2 holds a course and type 3 holds a book. The type 4 end-of-list item does
				// nothing when tapped.
				if (t.getType() == 2) {
					MyCourseItem courseItem = (MyCourseItem) t.getData();
					CourseStudyActivity.start(getActivity(), (int) courseItem.getCourseId(), false);
				} else if (t.getType() == 3) {
					MyBook item = (MyBook) t.getData();
					BookDetailActivity.start(getActivity(), item.getCoursId(), item.getCourseTitle());
				}
			}
		});

		addCourseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Broadcasts a request to add more courses on the event bus and closes this
				// screen.
				EventBus.post("ADD_MORE_COURSE");
				getActivity().finish();
			}
		});

		networkFailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				networkFailLayout.setVisibility(View.GONE);
				refresh();
			}
		});

		checkOffLineText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This link is made visible by the course error handler only when nothing was
				// loaded.
				networkFailLayout.setVisibility(View.GONE);
				loadOffLineCourses();
			}
		});

	}

	private void loadOffLineCourses() {
		// Restricts the local query to rows whose uid is the current user.
		final LoaderParams loaderParams = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId());
		Observable.defer(new Func0<Observable<List<MyCourseItem>>>() {

			@Override
			public Observable<List<MyCourseItem>> call() {
				return queryOffLineCourses();
			}

			public Observable<List<MyCourseItem>> queryOffLineCourses() {
				// Runs inside defer, so the database read happens on the IO scheduler set below,
				// not on the calling thread.
				List<MyCourseItem> courseItems = new Select().from(MyCourseItem.class).where(loaderParams.getSelection(), loaderParams.getSelectionArgs()).execute();
				return Observable.just(courseItems);
			}
		}).doOnNext(new Action1<List<MyCourseItem>>() {
			@Override
			public void call(List<MyCourseItem> myCourseItems) {
				markDownloadedCourses(myCourseItems);
			}

			public void markDownloadedCourses(List<MyCourseItem> myCourseItems) {
				// Flags each cached course whose id appears in the downloaded-course ids. A null
				// or empty id list leaves every flag untouched.
				List<Long> downloadedCourses = DownloadedCourses.getDownloadedCourseIds();
				if (downloadedCourses != null && downloadedCourses.size() > 0) {
					for (MyCourseItem myCourseItem : myCourseItems) {
						if (downloadedCourses.contains(myCourseItem.getCourseId())) {
							myCourseItem.setHasDownResource(true);
						}
					}
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MyCourseItem>>() {
			@Override
			public void call(List<MyCourseItem> myCourseItems) {
				showOffLineCourses(myCourseItems);
			}

			public void showOffLineCourses(List<MyCourseItem> myCourseItems) {
				if (myCourseItems == null || myCourseItems.isEmpty()) {
					showEmptyView();
					return;
				}
				for (MyCourseItem myCourseItem : myCourseItems) {
					// Appends the cached courses as type 2 items to courseItems without clearing
					// it.
					courseItems.add(new TypedItem(2, myCourseItem));
				}
				adapter.setItems(courseItems);
				adapter.notifyDataSetChanged();
				showList();
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				handleError(throwable);
			}

			public void handleError(Throwable throwable) {
				showMessage(throwable.getMessage());
			}
		});
	}

	private void loadNextPage() {
		// Derives the next page from rows already shown, at 10 per page. Example: 20 rows gives
		// currentPage 2, so page 3 is requested.
		int currentPage = adapter.getItemCount() / 10;
		pageIndex = currentPage + 1;
		if (pageIndex < 0) {
			pageIndex = 0;
		}
		loadCourses();
	}

	private void initNewFeaturesPrefs() {
		// The key combines a fixed prefix, the user id and the project id, so the stored flag is
		// kept per user and project. It defaults to false when absent.
		newFeaturesPrefs = getActivity().getSharedPreferences("IS_COUNSEL_IS_NEW_FEATURES", Context.MODE_PRIVATE);
		newFeaturesKey = "IS_COUNSEL_IS_NEW_FEATURES" + AssistModule.INSTANCE.getUserState().getUserId() + AssistSession.getInstance().getProjectId();
		showNewFeatures = newFeaturesPrefs.getBoolean(newFeaturesKey, false);

	}

	private void initUnreadMsgPrefs() {
		unreadMsgPrefs = getActivity().getSharedPreferences("CACHE_XN_UNREAD_MSG", Context.MODE_PRIVATE);
		// Unread-message cache key, kept per user.
		unreadMsgKey = "CACHE_XN_UNREAD_MSG" + AssistModule.INSTANCE.getUserState().getUserId();
	}

	private void initRecyclerView() {
		refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
		refreshLayout.setProgressBackgroundColor(ThemeManager.getThemeResourceId(R.attr.color_common_bg));

		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new MyCoursesAdapter(getActivity(), courseItems);
		recyclerView.setAdapter(adapter);
	}

	private void refresh() {
		// Skips the load while a refresh is already showing. Posting to refreshLayout defers the
		// load until the view's message queue runs.
		if (!refreshLayout.isRefreshing()) {
			refreshLayout.post(new Runnable() {
				@Override
				public void run() {
					loadCourses();
				}
			});
		}
	}

	private void loadCourses() {
		// Handlers must always call hideRefreshing, on success and on error, or the spinner stays
		// visible.
		showRefreshing();
		if (entryType == 0) { // 课程入口
			loadMyCourses();
		} else { // 图书入口
			loadBooks();
		}

	}

	private void loadBooks() {
		// Requests page pageIndex with 10 items per page.
		subscription = CourseApi.getBookOrders(pageIndex, 10).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BookOrderWapper>() {
			@Override
			public void call(BookOrderWapper bookOrderPage) {
				handleBooks(bookOrderPage);
			}

			public void handleBooks(BookOrderWapper bookOrderPage) {
				isLoading = false;
				hideRefreshing();
				// Page 1 replaces the list. Later pages append to it.
				if (pageIndex == 1) {
					courseItems.clear();
				}
				totalCount = bookOrderPage.getCount();
				// A reported total of 0 shows the empty view, whatever items came back.
				if (totalCount == 0) {
					showEmptyView();
				} else {
					for (MyBook item : bookOrderPage.getItems()) {
						courseItems.add(new TypedItem(3, item));
					}
					refreshList();
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				handleBooksError(throwable);
			}

			public void handleBooksError(Throwable throwable) {
				isLoading = false;
				hideRefreshing();
				// A failed later page keeps the items already shown. The error view appears only
				// when nothing is loaded.
				if (courseItems.isEmpty()) {
					showNetworkError();
				}
			}
		});

	}

	private void loadMyCourses() {
		// Same paging as loadBooks, but courses become type 2 items.
		subscription = CourseApi.getMyCourses(pageIndex, 10).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MyCoursesWithLiveInfo>() {
			@Override
			public void call(MyCoursesWithLiveInfo myCourseWapper) {
				handleMyCourses(myCourseWapper);
			}

			public void handleMyCourses(MyCoursesWithLiveInfo myCourseWapper) {
				isLoading = false;
				hideRefreshing();
				if (pageIndex == 1) {
					courseItems.clear();
				}
				totalCount = myCourseWapper.getTotalCount();
				if (totalCount == 0) {
					showEmptyView();
				} else {
					for (MyCourseItem item : myCourseWapper.getItems()) {
						courseItems.add(new TypedItem(2, item));
					}
					refreshList();
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				handleMyCoursesError(throwable);
			}

			public void handleMyCoursesError(Throwable throwable) {
				isLoading = false;
				hideRefreshing();
				if (courseItems.isEmpty()) {
					showNetworkError();
					// Offers the cached-course list, which only the course entry provides.
					checkOffLineText.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 刷新列表；全部加载完且总数大于 3 时，在末尾追加一个类型为 4 的条目。
	 */
	protected void refreshList() {
		// Adds the footer only after the last page. Example: totalCount 7 with 7 items loaded
		// appends it. With totalCount 3, no footer is ever added.
		if (courseItems.size() >= totalCount && totalCount > 3) {
			courseItems.add(new TypedItem(4, 1));
		}
		adapter.setItems(courseItems);
		adapter.notifyDataSetChanged();
		showList();
	}

	private void showRefreshing() {
		// Posted so that the spinner state changes on the view's queue, in the same order as the
		// posted load in refresh.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
	}

	private void hideRefreshing() {
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		});
	}

	private void reloadFromFirstPage() {
		// Cancels any page request still running, so its late result cannot clear or append to the
		// reloaded list.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		// Blocks loading on scroll until the page 1 response arrives. Both handlers reset this
		// flag.
		isLoading = true;
		// With pageIndex set to 1, the success handler clears courseItems before adding the fresh
		// page.
		pageIndex = 1;
		loadCourses();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops delivery of a pending response to views that are being torn down.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
			subscription = null;
		}
	}

	/**
	 * showList, showEmptyView and showNetworkError each make exactly one of the list, empty and
	 * error views visible.
	 */
	private void showList() {
		noSignUpLayout.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
		networkFailLayout.setVisibility(View.GONE);
	}

	private void showEmptyView() {
		// The empty view defaults to course wording. The book entry swaps its image and texts.
		if (entryType == 1) {
			noPaperImage.setImageResource(R.drawable.ic_no_book_data);
			paperNoResultText.setText(R.string.has_no_buy_book);
			buyTipText.setText(R.string.can_choise_book_in_book_list);
		}
		noSignUpLayout.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
		networkFailLayout.setVisibility(View.GONE);
	}

	private void showNetworkError() {
		noSignUpLayout.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
		networkFailLayout.setVisibility(View.VISIBLE);
	}
}
