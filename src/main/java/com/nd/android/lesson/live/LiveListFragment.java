/*
 * Shows the user's upcoming live course schedules in a RecyclerView with date headers, 20 per
 * page. loadSchedules fetches one page on an IO thread, turns it into header and course rows on
 * the main thread, replaces or appends them in the adapter, then advances pageIndex.
 * Pull-to-refresh resets to page 1, and scrolling near the end asks for the next page. loadedDates
 * and loadedSchedules persist across pages, so a date gets one header and the scroll listener can
 * tell whether the last page was full. Tapping a row enters the live room through LiveRoomLauncher
 * or opens the course, and this class receives the launcher's callbacks.
 */
package com.nd.android.lesson.live;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.coupon.CourseStatusRequest;
import com.nd.android.lesson.course.classroom.LessonListActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.live.LiveRoomLauncher.LiveStateListener;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.course.CourseApi;
import com.nd.android.lesson.view.base.ListItem;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.listener.AdActionListener;
import com.nd.hy.android.hermes.assist.view.base.TrackBaseFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.CounselFloatView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class LiveListFragment extends TrackBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LiveStateListener {

    private RecyclerView recyclerView;
    private LiveListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBarCircularIndeterminate progressBar;
    private TextView deleteText;
    private CounselFloatView counselView;
    /**
     * Stops the scroll listener from starting another load while one is in flight; both result
     * callbacks clear it.
     */
    private boolean loadingMore;
    private int pageSize=20;
    /**
     * One-based number of the next page to request; advanced only after a non-empty page arrives
     * and reset to 1 by onRefresh.
     */
    private int pageIndex=1;
    private Subscription subscription;



    @Override protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setTitle("直播课预告");
        initViews();
        setListeners();
        loadSchedules();
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                // Counts header rows as well as courses, so the trigger point depends on how many
                // date headers the list has.
                int lastVisible = manager.findLastVisibleItemPosition();
                int itemCount = adapter.getItemCount();
                // load the next page near the end, unless the last page came back short
                if (dy > 0 && lastVisible >= itemCount - 5 && !loadingMore) {
                    // A previous page that came back full means more may follow: with pageSize 20,
                    // 40 loaded schedules allow a third request while 47 do not. When the total is
                    // an exact multiple and nothing is left, the request returns empty and
                    // pageIndex is not advanced.
                    if (loadedSchedules.size() % pageSize == 0) {
                        loadingMore = true;
                        loadSchedules();
                    }
                }
            }
        });
    }




    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_live);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_live);
        progressBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        deleteText = (TextView) findView(R.id.tv_delete);
        counselView = (CounselFloatView) findView(R.id.iv_counsel);
        deleteText.setVisibility(View.GONE);
        // The swipe colours are theme attributes, resolved to resource ids for the current theme.
        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColor(ThemeManager.getThemeResourceId(R.attr.color_common_bg));
        counselView.setup("LiveHasOpenCounsel", "live");

    }

    /**
     * Dates that already have a header row, checked for each schedule so a date spanning two pages
     * gets only one header.
     */
    List<String> loadedDates = new ArrayList<>();
    /**
     * Every schedule received since the last reset; its size drives the next-page check in the
     * scroll listener.
     */
    List<LiveCourseSchedules> loadedSchedules = new ArrayList<>();

    private void loadSchedules() {
        // A first-page load starts over, so the tracking lists are cleared; otherwise a refresh
        // would find the old dates already recorded and leave out their headers.
        if(pageIndex==1 && !loadedDates.isEmpty()){
            loadedDates.clear();
            loadedSchedules.clear();
        }
        setRefreshing(true);
        // The result is delivered on the main thread, and the subscription is kept so onRefresh
        // and onDestroyView can cancel it.
        subscription = CourseApi.getLiveSchedules(AssistSession.getInstance().getUserId(), true,
                true, pageSize, pageIndex, true)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LiveCourseSchedules>>() {
                    @Override
                    public void call(List<LiveCourseSchedules> data) {
                        loadingMore = false;
                        setRefreshing(false);
                        // A null or empty page leaves the rows, the tracking lists and pageIndex
                        // as they were.
                        if (data != null && data.size()>0) {
                            loadedSchedules.addAll(data);
                            List<ListItem> items = new ArrayList<>();
                            for (LiveCourseSchedules schedules : data) {
                                if(!loadedDates.contains(schedules.getLiveDate())){
                                    loadedDates.add(schedules.getLiveDate());
                                    // date header
                                    items.add(new ListItem(0, schedules.getLiveDate()));
                                }
                                // live course item
                                items.add(new ListItem(1, schedules));
                            }
                            // The adapter is created on the first non-empty page and then reused,
                            // with the click handling attached once.
                            if (adapter == null) {
                                adapter = new LiveListAdapter(items, getActivity());
                                recyclerView.setAdapter(adapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    // Only course rows have a click listener, so the row's data is
                                    // a LiveCourseSchedules. A course that is live now and not
                                    // marked ended by the adapter enters the room, with the
                                    // progress bar shown until the launcher calls hideLoading or
                                    // showError; any other course goes through openCourse.
                                    @Override public void onItemClick(View view, int position) {
                                        LiveCourseSchedules item = ((LiveCourseSchedules)adapter.getItem(position).getData());
                                        if(item.getCurrentInfo().contains("正在直播") && !item.isLiveEnding()) {
                                            progressBar.show();
                                            LiveRoomLauncher.enterLiveRoom(getActivity(),item.getCourseId(),item.getLiveId(),LiveListFragment.this);
                                        } else{
                                            openCourse(item.getCourseId(),item.getTitle(),null,null);
                                        }

                                    }
                                });
                            }
                            // Page 1 replaces all rows (first load or refresh), and later pages
                            // append into the ArrayList the adapter already holds.
                            if(pageIndex==1){
                                adapter.setItems(items);
                            }else{
                                adapter.appendItems(items);
                            }
                            pageIndex++;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingMore = false;
                        setRefreshing(false);
                        showMessage((CharSequence)throwable.getMessage());

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmen_live_list;
    }

    @Override public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }


    /**
     * Applies the indicator state 50 ms later through the layout's message queue; calls made in
     * order still take effect in that order, as they share the same delay.
     */
    public void setRefreshing(boolean refreshing) {
        refreshLayout.postDelayed(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }


    /**
     * Cancels any load in flight so its result cannot mix into the new first page, and sets
     * loadingMore so the scroll listener starts no other load until this one ends.
     */
    @Override public void onRefresh() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        loadingMore = true;
        pageIndex = 1;
        loadSchedules();
    }

    /**
     * Asks the server whether the user is already studying the course: if so, it opens the study
     * screen, otherwise the detail page titled with text. A null answer only hides the progress
     * bar, and a failure shows the error message.
     */
    private void openCourse(long id,String text, String action, final AdActionListener listener) {
        progressBar.show();
        postAction(new CourseStatusRequest(id), new RequestCallback<Boolean>() {
            @Override public void onSuccess(Boolean studying) {
                progressBar.hide();
                if (studying == null) return;
                if (studying) {
                    CourseStudyActivity.start(getActivity(), (int) id, false);
                } else {
                    CourseDetailActivityV2.start(getActivity(), id, text);
                }
            }

            @Override public void onFail(RequestError error) {
                progressBar.hide();
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * Any click delivered to this fragment as a View.OnClickListener opens the lesson list.
     */
    @Override public void onClick(View v) {
        LessonListActivity.start(getActivity());
    }

    /**
     * Both LiveStateListener callbacks end the progress bar shown before entering a live room, and
     * showError also displays the message.
     */
    @Override public void hideLoading() {
        progressBar.hide();
    }

    @Override public void showError(String errorMsg) {
        progressBar.hide();
        showMessage((CharSequence)errorMsg);
    }
}
