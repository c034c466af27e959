/*
 * Binder for the course-tab row. createView inflates the row and wires the all-banks button.
 * bindData copies the course list into a field shared with BankTabAdapter, and rebuilds the
 * adapter and layout manager only when the session key changed or none is attached. refreshAdapter
 * then notifies and schedules a check 300 ms later. That check scrolls the current course into
 * view and shows the all-banks button with wider right padding when the tabs do not all fit.
 */
package com.hy.up91.android.edu.view.main.v2.itemview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.select.bank.BankSelectFragment;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.main.v2.core.ItemBinder;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库标签 View
 */
public class BankTabView extends ItemBinder implements View.OnClickListener {
    /**
     * The list object handed to BankTabAdapter. It is cleared and refilled but never reassigned,
     * so the adapter always reads the latest courses.
     */
    private List<Course> courses = new ArrayList<>();
    private RecyclerView recyclerView;
    private BankTabAdapter adapter;
    private ImageView allBankView;
    private CenterLayoutManager layoutManager;
    /**
     * Session key the current adapter was built for. It starts at 0, and the first bind still
     * builds because no adapter is attached yet.
     */
    private int sessionKey = 0;

    @SuppressWarnings("unchecked")
    @Override
    public void onBound(Object data) {
        refreshList((List<Course>) data);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindData(Object data) {
        bindCourses((List<Course>) data);
    }

    @Override
    protected View createView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_v2_bank_tab, parent, false);
        allBankView = itemView.findViewById(R.id.iv_all_bank);
        recyclerView = itemView.findViewById(R.id.rv_bank_tab);
        allBankView.setOnClickListener(this);
        return itemView;
    }

    protected void bindCourses(List<Course> courses) {
        this.courses.clear();
        // A null list leaves the tabs empty instead of failing.
        if (courses != null) this.courses.addAll(courses);
        // When none of these conditions hold, the existing adapter keeps working on the refilled
        // shared list, and only a notify is needed.
        if (sessionKey != AssistSession.getInstance().getSessionKey() || recyclerView.getAdapter() == null || recyclerView.getLayoutManager() == null) {
            sessionKey = AssistSession.getInstance().getSessionKey();
            layoutManager = new CenterLayoutManager(recyclerView.getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            adapter = new BankTabAdapter(recyclerView.getContext(), this.courses);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // The adapter needs the RecyclerView to reach CenterLayoutManager when centering the
            // current tab.
            adapter.setRecyclerView(recyclerView);
        }

        refreshAdapter();
    }

    public void refreshList(List<Course> courses) {
        this.courses.clear();
        this.courses.addAll(courses);
        this.refreshAdapter();
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
        // The delay gives layout time to run, so the first and last visible positions describe the
        // new data rather than the old list or -1 for no children.
        recyclerView.postDelayed(this::updateScrollPosition, 300);
    }

    private void updateScrollPosition() {
        // 当前题库不在可见范围时滚动过去，并按是否显示全部题库按钮调整右边距
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // For example, first 0 and last 3 give 4 visible tabs.
        int visibleCount = lastPosition - firstPosition + 1;

        for (Course course : courses) {
            int courseId = course.getCourseId();
            int currentCourseId = UserStudyRecord.getCurrentCourseId();
            if (courseId != currentCourseId) continue;

            int courseIndex = courses.indexOf(course);
            // Scrolls only when the current tab is outside the visible range. With 0..3 visible,
            // index 6 scrolls and index 2 does not.
            if (courseIndex > lastPosition || courseIndex < firstPosition) {
                layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), courseIndex);
            }
            // Only the first course matching the current id is handled.
            break;
        }

        // The button shows only when there are more than three courses and not all are visible.
        // For example, 5 courses with 4 visible shows it, while 3 courses never do. The right
        // padding is 42dp while the button shows and 4dp while it is hidden.
        if (visibleCount != courses.size() && courses.size() > 3) {
            allBankView.setVisibility(View.VISIBLE);
            int right = CommonUtils.convertDpToPx(AppContextHolder.getContext(), 42);
            recyclerView.setPadding(
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    right,
                    recyclerView.getPaddingBottom());
        } else {
            allBankView.setVisibility(View.GONE);
            int right = CommonUtils.convertDpToPx(AppContextHolder.getContext(), 4);
            recyclerView.setPadding(
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    right,
                    recyclerView.getPaddingBottom());
        }
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Only an AssistActivity host can open BankSelectFragment; clicks from any other context
        // do nothing.
        if (context instanceof AssistActivity) {
            AssistActivity activity = (AssistActivity) context;
            BankSelectFragment.Companion.show(activity.getSupportFragmentManager());
        }
    }

    /**
     * LinearLayoutManager whose smooth scrolls center the target item instead of scrolling the
     * minimal distance.
     */
    public static class CenterLayoutManager extends LinearLayoutManager {
        public CenterLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView
                    .getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class CenterSmoothScroller extends LinearSmoothScroller {
            CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd,
                                        int boxStart, int boxEnd,
                                        int snapPreference) {
                // Returns the shift that moves the view's center onto the box's center, plus 21dp.
                // For example, box 0..1000 and view 100..300 give 500 - 200 = 300 px, then 21dp
                // converted to px is added.
                int boxLength = boxEnd - boxStart;
                int boxCenter = boxStart + boxLength / 2;

                int viewLength = viewEnd - viewStart;
                int viewCenter = viewStart + viewLength / 2;
                int dtToFit = boxCenter - viewCenter;

                Log.d("999", "dtToFit = " + dtToFit);

                // 再加上 21dp 的偏移
                dtToFit += CommonUtils.convertDpToPx(AppContextHolder.getContext(), 21);
                return dtToFit;
            }
        }
    }
}
