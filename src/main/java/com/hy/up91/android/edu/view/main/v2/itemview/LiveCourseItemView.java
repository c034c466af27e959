/*
 * Shows today's live courses: a course count, at most two schedule rows with status text, and one
 * clickable layout. bindSchedules hides everything when there is no response or the count is zero.
 * Otherwise pickTodaySchedules fills the shared schedules list, which both the row rendering and
 * the click handler read. A click opens the single schedule when exactly one is shown, and the
 * overview otherwise. timeFormat is loaded in createView, so createView must run before binding.
 */
package com.hy.up91.android.edu.view.main.v2.itemview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.view.main.v2.BankUtils;
import com.hy.up91.android.edu.view.main.v2.core.ItemBinder;
import com.nd.android.lesson.model.LiveCourseSchedulesTodayResp;
import com.nd.android.lesson.model.LiveCourseSchedulesTodayResp.Schedules;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.umeng.analytics.MobclickAgent;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
  * 直播列表View
 */
public class LiveCourseItemView extends ItemBinder {

    // 直播课数目
    private TextView countText;

    // 直播课按钮布局
    private View liveLayout;

    // 容纳直播课列表的容器
    private LinearLayout listContainer;

    // 展现直播时间的格式模版
    private String timeFormat;

    // 今日要展示的schedules
    private List<Schedules> schedules = new ArrayList<Schedules>();

    /**
     * When this is null, a click only logs the analytics event.
     */
    private LiveCourseActionListener actionListener;

    /**
     * Reads schedules at click time, so it reflects the latest bind.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "BANK_LIVE_PREVIEW");
            if (actionListener == null) {
                return;
            }
            // Zero schedules, for example a non-zero count with no list for today, also leads to
            // onMoreClick.
            if ( schedules != null && schedules.size() == 1) {
                actionListener.onScheduleClick(schedules.get(0));
            } else {
                actionListener.onMoreClick();
            }
        }
    };

    @Override
    protected View createView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_v2_live_course, parent, false);
        countText = (TextView) itemView.findViewById(R.id.live_count);
        liveLayout = itemView.findViewById(R.id.live_layout);
        listContainer = (LinearLayout) itemView.findViewById(R.id.live_listview);

        liveLayout.setOnClickListener(clickListener);

        timeFormat = context.getString(R.string.beikao_home_live_time);

        return itemView;
    }

    @Override
    protected void bindData(Object data) {
        bindSchedules((LiveCourseSchedulesTodayResp) data);
    }

    protected void bindSchedules(LiveCourseSchedulesTodayResp liveCourseResp) {
        // The count shown comes from the response, so it can differ from the number of rows drawn.
        if (liveCourseResp == null || liveCourseResp.getCount() == 0) {
            liveLayout.setVisibility(View.GONE);
            return;
        }
        liveLayout.setVisibility(View.VISIBLE);
        // Old rows are removed before new ones are inflated.
        listContainer.removeAllViews();
        pickTodaySchedules(liveCourseResp);
        //[start] 处理界面表现
        countText.setText(liveCourseResp.getCount() + "");
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        for (Schedules s : schedules) {
            View view = layoutInflater.inflate(R.layout.item_home_v2_live_course_item, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.live_title);
            TextView tvTime = (TextView) view.findViewById(R.id.live_time);

            // Same pattern as in pickTodaySchedules: milliseconds plus a numeric zone offset.
            Date startDate = BankUtils.parseDate(s.getStartTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            boolean isLiving = BankUtils.isLiving(startDate, s.getDuration());
            // The live flag is stored on the schedule, so onScheduleClick receives it.
            s.setLiving(isLiving);
            String liveInfo;
            // The ended check comes first; otherwise the status is live, and otherwise the start
            // time HH:mm is put into timeFormat.
            if (BankUtils.isEnded(startDate, s.getDuration())) {
                liveInfo = context.getString(R.string.beikao_home_live_end);
                tvTime.setTextColor(context.getResources().getColor(ThemeManager.getThemeResourceId(R.attr.common_black_38_gray_16)));
            } else if (isLiving) {
                liveInfo = context.getString(R.string.beikao_home_living);
                tvTime.setTextColor(context.getResources().getColor(ThemeManager.getThemeResourceId(R.attr.area_color5)));
            } else {
                String time = BankUtils.formatDate(startDate, "HH:mm");
                liveInfo = String.format(timeFormat, time);
                tvTime.setTextColor(context.getResources().getColor(ThemeManager.getThemeResourceId(R.attr.common_black_54_black_38)));
            }

            tvTitle.setText(s.getTitle());
            tvTime.setText(liveInfo);

            listContainer.addView(view);
        }
        //[end] 处理界面表现
    }

    /**
     * Keeps at most two schedules: with two or fewer, all of them; otherwise the first two that
     * have not ended, in list order, or fallbacks when fewer are found.
     */
    private void pickTodaySchedules(LiveCourseSchedulesTodayResp liveCourseResp) {
        schedules.clear();
        List<Schedules> todaySchedule = liveCourseResp.getTodaySchedules();
        if (todaySchedule == null || todaySchedule.size() == 0) {
            return;
        }
        int topCount = todaySchedule.size();
        if (topCount > 2) {
            for (int i = 0; i < topCount; ++i) {
                Schedules schedule = todaySchedule.get(i);
                Date startDate = BankUtils.parseDate(schedule.getStartTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                if (!BankUtils.isEnded(startDate, schedule.getDuration())) {
                    schedules.add(schedule);
                }
                // The loop stops as soon as two have been collected.
                if (schedules.size() < 2) {
                    continue;
                }
                // TODO 若schedules中有两个schedule，直接返回
                return;
            }
            // TODO 若todaySchedule中没有挑出正确的schedules，这时schedules.size() == 0
            if (schedules.size() == 0) {
                // If all have ended, the last two are used, e.g. indices 3 and 4 of 5.
                schedules.add(todaySchedule.get(topCount - 2));
                schedules.add(todaySchedule.get(topCount - 1));
                return;
            }
            // TODO 上面的循环结束后可能出现正确的schedules.size == 1
            if (schedules.size() == 1) {
                // With one not yet ended, its neighbor is added: a match at index 0 gives [0, 1],
                // and a match at index 3 gives [2, 3].
                int scheduleIndex = todaySchedule.indexOf(schedules.get(0));
                if (scheduleIndex == 0 && scheduleIndex + 1 < topCount) {
                    schedules.add(todaySchedule.get(scheduleIndex + 1));
                } else {
                    // Here the index is at least 1, and the earlier schedule goes in front so list
                    // order is kept.
                    schedules.add(0, todaySchedule.get(scheduleIndex - 1));
                }
            }
        } else {
            schedules.addAll(todaySchedule);
        }
    }

    public void setActionListener(LiveCourseActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * onMoreClick is called whenever the number of shown schedules is not exactly one.
     */
    public interface LiveCourseActionListener {
        void onMoreClick();

        void onScheduleClick(LiveCourseSchedulesTodayResp.Schedules schedules);
    }

}
