/*
 * Shows live course schedules as a vertical timeline of rows, each with a status line, an icon and
 * an optional watch count. The list starts empty and is replaced as a whole by setData, which
 * refreshes every row. Because holders are recycled, each bind sets every visibility and
 * background in both branches instead of relying on what the holder showed last. Row clicks are
 * passed to the listener set through setOnItemClickListener.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.course.mine.OnItemClickListener;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

public class MainLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<LiveCourseSchedules> schedules;
    private OnItemClickListener itemClickListener;

    public MainLiveAdapter(Context context) {
        this.context = context;
        // Starting with an empty list lets getItemCount answer 0 before any data arrives.
        this.schedules = new ArrayList<>();
    }

    public void setData(List<LiveCourseSchedules> schedules) {
        this.schedules = schedules;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_classroom_live_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
        LiveCourseSchedules schedule = schedules.get(position);
        // The connector above the first row and below the last row is hidden, so the timeline line
        // runs only between rows.
        if (position == 0) {
            liveViewHolder.topLineView.setVisibility(View.INVISIBLE);
        } else {
            liveViewHolder.topLineView.setVisibility(View.VISIBLE);
        }
        if (position == schedules.size() - 1) {
            liveViewHolder.bottomLineView.setVisibility(View.INVISIBLE);
        } else {
            liveViewHolder.bottomLineView.setVisibility(View.VISIBLE);
        }
        // Rows 1 and 3 get the themed special selector. Every other row restores the background
        // captured when its holder was created, which undoes a special background left by an
        // earlier bind.
        if (position == 1 || position == 3) {
            liveViewHolder.rootLayout.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_live_special_item_selector));
        } else {
            liveViewHolder.rootLayout.setBackgroundDrawable(liveViewHolder.defaultBackground);
        }
        liveViewHolder.chapterNameView.setText(schedule.getCatalogTitle());
        liveViewHolder.courseNameView.setText(schedule.getTitle());
        // The watch count starts hidden, so only today's live or about-to-begin rows show it.
        liveViewHolder.liveUserCountView.setVisibility(View.GONE);
        String liveDate = schedule.getLiveDate();
        String statusStr = "";
        int liveStatusColor = 0;
        int liveIconRes = 0;
        // Three cases: a date label equal to the literal 今天, a label without a dash, and a
        // dash-separated label.
        if ("今天".equals(liveDate)) {
            int watchCount = schedule.getWatchCount();
            String count = watchCount + "";
            // Counts of 10000 or more are scaled into 万 units. For example, 12345 becomes 1.2345,
            // is formatted with one decimal place, and gets the 万 suffix.
            if (watchCount >= 10000) {
                count = CommonUtils.formatNumber(watchCount / 10000.0, 1) + "万";
            }

            // The row counts as live when its current info contains the living text. Otherwise it
            // shows today plus the time, and the watch count appears only for schedules flagged as
            // about to begin.
            if (schedule.getCurrentInfo().contains(context.getString(R.string.text_key_living))) {
                statusStr = context.getString(R.string.text_key_living);
                liveStatusColor = R.attr.notice_orange;
                liveIconRes = R.attr.ic_live_now;
                liveViewHolder.liveUserCountView.setText(AppContextHolder.getString(R.string.watch_count, count));
                liveViewHolder.liveUserCountView.setVisibility(View.VISIBLE);
            } else {
                statusStr = context.getString(R.string.today) + schedule.getLiveTime();
                liveStatusColor = R.attr.color_primary_color_dark_blue;
                liveIconRes = R.attr.ic_live_today;
                if (schedule.isWillBegin()) {
                    liveViewHolder.liveUserCountView.setText(AppContextHolder.getString(R.string.watch_count, count));
                    liveViewHolder.liveUserCountView.setVisibility(View.VISIBLE);
                }
            }
        } else if (!liveDate.contains("-")) {
            statusStr = liveDate + schedule.getLiveTime();
            liveStatusColor = R.attr.common_black_38_gray_16;
            liveIconRes = R.attr.ic_live_tomorrow;
        } else if (liveDate.contains("-")) {
            // Only the part after the first dash is kept, so a label first-second shows second
            // followed by 日 and the time. If the split yields a single part, the status stays
            // empty.
            String[] chapterDates = liveDate.split("-");
            if (chapterDates.length > 1) {
                statusStr = chapterDates[1] + "日" + schedule.getLiveTime();
            }
            liveStatusColor = R.attr.common_black_38_gray_16;
            liveIconRes = R.attr.ic_live_tomorrow;
        }
        liveViewHolder.liveStatusView.setText(statusStr);
        // Colour and icon are theme attributes resolved through ThemeManager, so the current theme
        // decides the final values.
        liveViewHolder.liveStatusView.setTextColor(ThemeManager.getThemeColor(liveStatusColor));
        liveViewHolder.liveIconView.setImageResource(ThemeManager.getThemeResourceId(liveIconRes));
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    class LiveViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private View topLineView;
        private View bottomLineView;
        private ImageView liveIconView;
        private TextView liveStatusView;
        private TextView liveUserCountView;
        private TextView chapterNameView;
        private TextView courseNameView;
        private Drawable defaultBackground;

        public LiveViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_live_root);
            // The layout's own background is captured before any bind, so later binds can restore
            // it.
            defaultBackground = rootLayout.getBackground();
            topLineView = itemView.findViewById(R.id.v_line_above);
            bottomLineView = itemView.findViewById(R.id.v_line_below);
            liveIconView = (ImageView) itemView.findViewById(R.id.iv_live_icon);
            liveStatusView = (TextView) itemView.findViewById(R.id.tv_live_status);
            liveUserCountView = (TextView) itemView.findViewById(R.id.tv_live_user_count);
            chapterNameView = (TextView) itemView.findViewById(R.id.tv_chapter_name);
            courseNameView = (TextView) itemView.findViewById(R.id.tv_course_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read when the click happens, so it reflects inserts
                    // and removals made after the bind.
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
