/*
 * Lists course packages ("specials") in pages, lets the user pick one, and switches the app to it.
 * On start it shows the user's cached page at once, or a network-failure panel when offline with
 * no cache, and then fetches page 0. Swipe-refresh, the load-fail panel and scrolling to the
 * bottom all fetch through refreshPackages and loadPackages. showSpecials either replaces or
 * appends rows depending on pageIndex. Picking a row sends a package request; on success the
 * choice is cached, the package id and online params are updated, and home opens on first launch,
 * otherwise this screen closes.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.network.CoursePackageListRequest;
import com.hy.up91.android.edu.network.SpecialPackageRequest;
import com.hy.up91.android.edu.service.model.CoursePackage;
import com.hy.up91.android.edu.service.model.Special;
import com.hy.up91.android.edu.assistant.OnlineParamLoader;
import com.hy.up91.android.edu.view.adapter.CoursePackageAdapter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.HermesApp;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

public class CoursePackageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    public  ListView packageList;
    public  RelativeLayout loadFailLayout;
    public  SwipeRefreshLayout swipeRefresh;
    public  ProgressBarCircularIndeterminate loadingBar;
    public  RelativeLayout networkFailLayout;
    TextView titleView;


    private CoursePackageAdapter adapter;
    /**
     * Count of pages shown; 0 means the next result replaces the list, any other value means it
     * appends.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Total from the last successful response, compared with pageSize * pageIndex to decide
     * whether more pages exist.
     */
    private int totalCount;
    /**
     * Stops a second page request while one is pending; both callbacks reset it.
     */
    private boolean loadingMore;

    private ObjectCache<String, CoursePackage> packageCache;
    private ObjectCache<String, Special> specialCache;
    private String specialCacheKey;
    private String packageCacheKey;

    /**
     * Previously chosen special. Null marks a first launch, which hides the back button, opens
     * home on selection and makes back a double-press exit.
     */
    private Special selectedSpecial;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_package;
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        packageList = (ListView) findView(R.id.lv_course_package);
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_refresh_widget);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        titleView = (TextView) findView(R.id.tv_header_title);

        initListeners();
        swipeRefresh.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        swipeRefresh.setProgressBackgroundColorSchemeResource(ThemeManager.getThemeResourceId(R.attr.color_common_bg));

        titleView.setText(getString(R.string.course_cut));

        // Keys carry the user id, so each user's cached package and choice are kept apart.
        packageCacheKey = "COURSE_PACKAGE_" + AssistModule.INSTANCE.getUserState().getUserId();
        packageCache = new ObjectCache<String, CoursePackage>(AppContextHolder.getContext(), "COURSE_PACKAGE_", CoursePackage.class);

        specialCacheKey = "COURSE_SPECIAL_" + AssistModule.INSTANCE.getUserState().getUserId();
        specialCache = new ObjectCache<String, Special>(AppContextHolder.getContext(), "COURSE_SPECIAL_", Special.class);

        selectedSpecial = specialCache.get(specialCacheKey);

        if (selectedSpecial == null) {
            backButton.setVisibility(View.GONE);
        }

        // The cached page is shown but still refreshed from the network; offline with no cache
        // returns early, and onResume retries once a connection appears.
        CoursePackage coursePackage = packageCache.get(packageCacheKey);

        if (coursePackage != null) {
            showSpecials(coursePackage.getSpecials());
            // showSpecials just set pageIndex to 1, so resetting it makes the following refresh
            // replace the cached rows instead of appending to them.
            pageIndex = 0;
        } else if (!CommonUtils.isNetworkConnected(this)) {
            networkFailLayout.setVisibility(View.VISIBLE);
            return;
        }

        refreshPackages(0);
    }

    /**
     * Sends the package request for the chosen special while the loading bar shows; the bar also
     * blocks further row taps until the request finishes.
     */
    private void loadSpecial(final Special special) {
        loadingBar.show();

        sendRequest(new SpecialPackageRequest(special.getPackageId()), new RequestCallback<None>() {
            @Override
            public void onSuccess(None data) {
                loadingBar.hide();

                specialCache.put(specialCacheKey, special);

                // The package id is set before online params reload, so the reload runs after the
                // switch.
                AppConfig.setPackageId(special.getPackageId());

                OnlineParamLoader.loadOnlineParams();

                if (selectedSpecial == null) {
                    openHomeActivity(special);
                } else {
                    // When switching from an existing course, posts the event, flags the course
                    // change and returns to the caller.
                    EventBus.post("remove_live_fragment");
                    AssistSession.getInstance().setCourseChanged(true);
                    finish();
                }
            }

            @Override
            public void onFail(RequestError error) {
                loadingBar.hide();
                showMessage(error.getMessage());
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries only when the network panel is up and a connection is now available.
        if (networkFailLayout.getVisibility() == View.VISIBLE && CommonUtils.isNetworkConnected(this)) {
            refreshPackages(0);
        }
    }


    private void initListeners() {
        swipeRefresh.setOnRefreshListener(this);
        loadFailLayout.setOnClickListener(this);
        packageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only once scrolling stops on the last row, and not while one
                // is loading. With pageSize 20 and pageIndex 2, it needs totalCount above 40.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && packageList.getLastVisiblePosition() == packageList.getCount() - 1) {
                    if (!loadingMore && totalCount > pageSize * pageIndex) {
                        loadingMore = true;
                        refreshPackages(pageIndex);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        packageList.setOnItemClickListener(this);
    }

    /**
     * Requests one page; success updates the cache, totalCount and rows, and failure keeps
     * whatever rows are already shown.
     */
    private void loadPackages(int page) {
        showRefreshing(true);
        sendRequest(new CoursePackageListRequest(page, pageSize), new RequestCallback<CoursePackage>() {
            @Override
            public void onSuccess(final CoursePackage coursePackage) {
                loadingMore = false;
                // A null response only stops the spinner; totalCount and the list stay unchanged.
                if(coursePackage==null){
                    showRefreshing(false);
                    return;
                }
                List<Special> originalSpecials = coursePackage.getSpecials();
                if (AppConfig.restrictedPackages || "p138".equals(AppConfig.productCode)) {
                    filterSpecials(coursePackage, originalSpecials);
                }

                // The cache keeps only the latest response, whichever page it was.
                packageCache.clear();
                packageCache.put(packageCacheKey, coursePackage);
                totalCount = coursePackage.getTotalCount();
                showRefreshing(false);
                if (loadFailLayout.getVisibility() == View.VISIBLE) {
                    loadFailLayout.setVisibility(View.GONE);
                }
                networkFailLayout.setVisibility(View.GONE);
                if (coursePackage != null) {
                    showSpecials(coursePackage.getSpecials());
                }
            }

            @Override
            public void onFail(RequestError error) {
                loadingMore = false;
                showRefreshing(false);
                // The fail panel appears only when no list has been shown yet; with rows on screen
                // only a message is shown.
                if (adapter == null) {
                    packageList.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * Keeps only specials whose package id is in a fixed set; restrictedPackages is checked before
     * the "p138" product. A null or empty list is left untouched.
     */
    private void filterSpecials(CoursePackage coursePackage, List<Special> originalSpecials) {
        if (originalSpecials != null && originalSpecials.size() > 0) {
            List<Special> specials = new ArrayList<Special>();
            for (Special special : originalSpecials) {
                int packageId = special.getPackageId();
                if (AppConfig.restrictedPackages) {
                    if (packageId == 17 || packageId == 18 || packageId == 3 || packageId == 71) {
                        specials.add(special);
                    }
                } else if ("p138".equals(AppConfig.productCode)) {
                    if (packageId == 144 || packageId == 143 || packageId == 138) {
                        specials.add(special);
                    }
                }
            }
            coursePackage.setSpecials(specials);
        }
    }

    /**
     * The first page creates a new adapter and sets pageIndex to 1; each later page appends rows
     * and adds one to pageIndex.
     */
    private void showSpecials(List<Special> specials) {
        if (packageList.getVisibility() != View.VISIBLE) {
            packageList.setVisibility(View.VISIBLE);
        }
        if (pageIndex == 0) {
            pageIndex = 1;
            adapter = new CoursePackageAdapter(this, specials);
            packageList.setAdapter(adapter);
        } else {
            pageIndex++;
            adapter.addSpecials(specials);
        }
    }

    /**
     * Applies the refreshing state 50 ms later, and only if the layout is shown at that moment.
     */
    public void showRefreshing(final boolean show) {
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefresh.isShown()) {
                    swipeRefresh.setRefreshing(show);
                }
            }
        }, 50);
    }

    @Override
    public void onRefresh() {
        // Resetting pageIndex makes the result replace the list rather than append to it.
        pageIndex = 0;
        refreshPackages(0);
    }

    /**
     * Turns the spinner on at once; loadPackages then schedules the same state again.
     */
    private void refreshPackages(int page) {
        swipeRefresh.setRefreshing(true);
        loadPackages(page);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_load_fail) {
            if (!CommonUtils.isNetworkConnected(this)) {
                packageList.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
            } else {
                refreshPackages(0);
            }
        } else if (v.getId() == R.id.ib_left) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Special special = adapter.getSpecial(position);
        // Ignores taps while a special is loading, so only one package request runs at a time.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            return;
        }

        loadSpecial(special);
    }

    private void openHomeActivity(Special special) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("COURSE_SPECIAL_", special);
        startActivity(HomeActivty.class, bundle, true);
    }

    private static final int EXIT_DELAY_TIME = 2000;
    long lastBackPressTime = 0L;


    @Override
    public void onBackPressed() {
        // Only on first launch does back need a second press within EXIT_DELAY_TIME to exit the
        // app.
        if (selectedSpecial == null) {
            long currTime = SystemClock.elapsedRealtime();
            // Example: a press at 10000 ms shows the message; a second press at 11500 is within
            // 12000, so the app exits; a press at 12500 instead shows the message again and resets
            // the timer.
            if (currTime > (lastBackPressTime + EXIT_DELAY_TIME)) {
                showMessage("继续返回将退出应用");
                lastBackPressTime = currTime;
            } else {
                super.onBackPressed();
                HermesApp.exitApp();
            }
        } else {
            super.onBackPressed();
        }
    }
}
