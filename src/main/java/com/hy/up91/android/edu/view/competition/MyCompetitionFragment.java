/*
 * Shows the user's finished competitions for the current course as a list with date headers. The
 * rows come from a local loader that loadRaceList restarts, querying stored FinishRace records by
 * user id, "my_finish" and courseId, and rebuilding items on every load. CompetitionListRequest
 * callbacks only record totalCount and stop the spinner. onStart restarts the loader and sends the
 * first request once. Pull-to-refresh, course-change events and the update event request page 0
 * again, and scrolling near the end requests later pages. Tapping a race row opens its evaluation
 * result if the user took part.
 */
package com.hy.up91.android.edu.view.competition;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hy.up91.android.edu.network.CompetitionListRequest;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.listener.OnPositionSelectListener;
import com.hy.up91.android.edu.view.adapter.MyCompetitionRecycleViewAdapter;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.NoteLoaderCallback;
import com.nd.hy.android.hermes.frame.loader.query.WhereBuilder;
import com.up591.android.R;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.view.activity.EvaluationResultActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyCompetitionFragment extends TrackAssistFragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, OnPositionSelectListener {
    private static final String                TAG                      = MyCompetitionFragment.class.getSimpleName();
    private RecyclerView                       recyclerView;
    SwipeRefreshLayout                         refreshLayout;
    TextView                                   emptyView;
    /**
     * Generated in initViews and used both to restart and to destroy the same loader.
     */
    private int                                loaderId;
    private RecyclerView.LayoutManager         layoutManager;
    private MyCompetitionRecycleViewAdapter    adapter;
    /**
     * Zero-based page number, with 20 races per page, sent with each request.
     */
    private int                                pageIndex                = 0;
    /**
     * Holds the last non-empty loaded list; its size decides which page loadNextPage asks for.
     */
    private List<FinishRace>                   races;
    /**
     * Both flags are assigned only here, so every request sends false for them.
     */
    private boolean                            includeUnstarted         = false;
    private boolean                            includeEnded             = false;
    /**
     * A mixed list of String date headers and FinishRace rows, handed to the adapter once, so it
     * is cleared and refilled in place and never replaced.
     */
    private List<Object>                       items;
    /**
     * Limits the non-forced request in onStart to the first start of this fragment instance.
     */
    private boolean                            started                  = false;
    /**
     * Milliseconds of the last request, used by requestRaces for the ten-minute throttle.
     */
    private long                               lastRequestTime;
    /**
     * Total from the server, used by loadNextPage to work out the last page; it stays 0 until a
     * response arrives.
     */
    private int                                totalCount;

    private int courseId;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_competition;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // refreshLayout must be set before setupViews, which configures it and installs a scroll
        // listener that reads it.
        refreshLayout = (SwipeRefreshLayout) getViewById(R.id.sr_competition_daily);
        emptyView = (TextView) getViewById(R.id.tv_no_data);
        loaderId = generateLoaderId();
        courseId = UserStudyRecord.getCurrentCourseId();
        setupViews();
        initData();
        if (courseId <= 0) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initData() {
    }


    private void setupViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        recyclerView.setLayoutManager(linearLayoutManager);
        // items and races are created here, before onStart's loadRaceList and requestRaces read
        // them.
        items = new ArrayList<Object>();
        setupLoadMoreListener();
        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeManager.getThemeResourceId(R.attr.color_common_bg));
        refreshLayout.setOnRefreshListener(this);
        races = new ArrayList<FinishRace>();
    }

    @Override
    public void onRefresh() {
        // force is true, so requestRaces skips the throttle and sets lastRequestTime again itself.
        lastRequestTime = System.currentTimeMillis();
        pageIndex = 0;
        requestRaces(true);
    }

    private void setupLoadMoreListener() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skip while a request is showing the spinner, so one scroll gesture does not
                // stack page requests.
                if (refreshLayout.isRefreshing())
                    return;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // load more when scrolling down within the last three items
                if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= layoutManager.getItemCount() - 3 && dy > 0) {
                    loadNextPage();
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        loadRaceList();
        // onStart runs on every return to the foreground; the loader is restarted each time, but
        // this request is sent only the first time.
        if (!started) {
            requestRaces(false);
            started = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loader is destroyed on stop so that the next onStart's restartLoader starts it
        // afresh.
        if (getLoaderManager().getLoader(loaderId) != null) {
            getLoaderManager().destroyLoader(loaderId);
        }
    }

    @ReceiveEvents(name = "eCourseChanged")
    private void reloadCourse(Course course) {
        changeCourse(course.getCourseId());
    }

    /**
     * Resets to page 0, restarts the loader with the new courseId in its arguments, and forces a
     * request for that course.
     */
    private void changeCourse(int courseId) {
        this.courseId = courseId;
        pageIndex = 0;
        loadRaceList();
        requestRaces(true);
    }

    public void loadNextPage() {
        // Example: totalCount 45 gives (44)/20 = 2, so pages 0 to 2 exist; totalCount 20 gives 0
        // and nothing more is loaded; totalCount 0 gives (-1)/20 = 0 under Java's truncating
        // division, so no request is sent.
        int maxPageNumber = (totalCount - 1) / 20;
        if (maxPageNumber > 0 && pageIndex < maxPageNumber) {
            // The page comes from how many races are stored, not from a counter: 40 stored races
            // give page 2.
            pageIndex = (races.size() / 20);
            showRefreshing();
            sendRequest(new CompetitionListRequest(courseId, pageIndex, 20, includeUnstarted, includeEnded), new RequestCallback<Integer>() {
                @Override
                public void onSuccess(Integer total) {
                    if (null != total) {
                        MyCompetitionFragment.this.totalCount = total;
                    }
                    hideRefreshing();
                }

                @Override
                public void onFail(RequestError error) {
                    hideRefreshing();
                }
            });
        }
    }

    private void loadRaceList() {
        // Column order here matches the whereArgs order below: user id, data type, then course.
        String where = WhereBuilder.build("uid", "dataType", "courseId");
        String[] whereArgs = new String[] { AssistModule.INSTANCE.getUserState().getUserId() + "", "my_finish", courseId + "" };
        getLoaderManager().restartLoader(loaderId, null, new BasicListLoader<FinishRace>(FinishRace.class, new NoteLoaderCallback<List<FinishRace>>() {
            @Override
            public void onLoadFinished(List<FinishRace> note) {
                Log.d(TAG, "bindLoader onUpdate, size = " + (null == note ? "null" : note.size()));
                // A null result leaves items and the adapter untouched; an empty list clears items
                // and shows the empty view, while races keeps its previous contents.
                if (note == null) {
                    return;
                }
                items.clear();
                if (note != null && note.size() > 0) {
                    races.clear();
                    races.addAll(note);
                    // A starting value that a MM-dd date is not expected to equal, so the first
                    // race gets a header.
                    String curDate = "-1";
                    // insert a date header before each new day's races
                    for (FinishRace race : note) {
                        // A header is added only when the date differs from the previous race, so
                        // one day's races share a header only if they come next to each other in
                        // the loaded order.
                        if (!curDate.equals(TimeUtil.getRaceTime(race.getBeginTime(), "MM-dd"))) {
                            curDate = TimeUtil.getRaceTime(race.getBeginTime(), "MM-dd");
                            try {

                                String todayDate = TimeUtil.longToString(AssistSession.getInstance().getServerTime(), "MM-dd");
                                // Yesterday is server time minus 86,400,000 ms. Both dates are
                                // compared as MM-dd only, so the year is ignored.
                                String yesterdayDate = TimeUtil.longToString(AssistSession.getInstance().getServerTime() - 24 * 60 * 60 * 1000, "MM-dd");
                                if (todayDate.equals(TimeUtil.getRaceTime(race.getBeginTime(), "MM-dd"))) {
                                    items.add(getResources().getString(R.string.today));
                                } else if (yesterdayDate.equals(TimeUtil.getRaceTime(race.getBeginTime(), "MM-dd"))) {
                                    items.add(getResources().getString(R.string.yesterday));
                                } else {
                                    items.add(curDate);
                                }
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                        items.add(items.size(), race);
                    }
                }
                updateAdapter();
            }
        }).withSelection(where, whereArgs));
    }

    private void requestRaces(boolean force) {
        // lastRequestTime starts at 0, so the first non-forced call always passes the ten-minute
        // (600,000 ms) check.
        long now = Calendar.getInstance().getTimeInMillis();
        // request when forced, older than ten minutes, or nothing is shown yet
        if (force || now >= lastRequestTime + 10 * 60 * 1000 || (items.size() == 0)) {
            showRefreshing();
            // Set before the response arrives, so a failed request also starts the ten-minute
            // window.
            lastRequestTime = now;
            sendRequest(new CompetitionListRequest(courseId, pageIndex, 20, includeUnstarted, includeEnded), new RequestCallback<Integer>() {
                @Override
                public void onSuccess(Integer total) {
                    if (null != total) {
                        MyCompetitionFragment.this.totalCount = total;
                    }
                    hideRefreshing();
                }

                @Override
                public void onFail(RequestError error) {
                    hideRefreshing();
                }
            });
        }
    }

    private void updateAdapter() {
        if (null != items && items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        if (null == adapter) {
            // Created once with the shared items list; later loads only notify it, because it
            // already holds the same list.
            adapter = new MyCompetitionRecycleViewAdapter(getActivity(), items, this);
            recyclerView.setAdapter(adapter);
        } else{
            adapter.notifyDataSetChanged();
        }
    }

    @ReceiveEvents(name = "eUpdateMyRaceList")
    private void updateMyRaceList() {
        // Requests page 0 without showing the spinner or touching lastRequestTime, so the throttle
        // window is not moved.
        pageIndex = 0;
        sendRequest(new CompetitionListRequest(courseId, pageIndex, 20, includeUnstarted, includeEnded), new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer total) {
                if (null != total) {
                    MyCompetitionFragment.this.totalCount = total;
                }
                hideRefreshing();
            }

            @Override
            public void onFail(RequestError error) {
                hideRefreshing();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int type = adapter.getItemViewType(position);
        switch (type) {
            case 1: {
            }
            case 2: {
            }
        }
    }

    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    public void hideRefreshing(){
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPositionSelected(int position) {
        int type = adapter.getItemViewType(position);
        // View type 1 is taken as a race row; the cast relies on adapter positions matching
        // positions in items.
        if (1 == type) {
            FinishRace item = (FinishRace) items.get(position);
            if (item.isUserJoined()) {
                Intent intent = new Intent(getActivity(),EvaluationResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("finish_race", item);
                // The current server time is passed along with the race to the result screen.
                bundle.putLong("server_time", AssistSession.getInstance().getServerTime());
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }else{
                // Races the user did not join show a toast instead of opening the result.
                ToastUtil.show("未参加该场竞赛");
            }
        }
    }
}
