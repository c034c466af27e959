/*
 * Shows a clock-in list that mixes text headers and task rows. Each TaggedValue's code picks the
 * view type, and its value, a ClockListItem, is bound to the holder. Code 0 inflates a header and
 * any other code inflates a task row. Header holders read the shared editable flag to pick their
 * text color. Task rows pick their background, divider and status badge from the item's flags and
 * the task state, and open a task screen when tapped.
 */
package com.nd.android.bk.clock.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.TaggedValue;
import com.nd.android.bk.clock.data.DailyTaskSimpleVO;
import com.nd.android.bk.clock.detail.ClockInDetailActivity;
import com.nd.android.bk.clock.my.MyClockInActivity;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.StackManagerUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ClockListAdapter extends RecyclerView.Adapter {

    private boolean editable = false;
    /**
     * Owned by the caller: its size and order define the rows, and each value must be a
     * ClockListItem because bindHolder hands it straight to a ClockListItem holder.
     */
    private List<TaggedValue> items;
    private Context context;

    public ClockListAdapter(Context context, List<TaggedValue> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Read only when a header is bound, so headers already on screen keep their color until the
     * adapter rebinds them, for example after notifyDataSetChanged.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AbsViewHolder) holder, position);
    }

    public AbsViewHolder<ClockListItem> createHolder(ViewGroup parent, int viewType) {
        // Only code 0 yields a header; every other code, including unexpected ones, falls through
        // to a task row.
        if (viewType == 0) {
            return new TextHeaderHolder(
                    LayoutInflater.from(context).inflate(R.layout.layout_clock_list_type, parent, false));
        }
        return new DailyTaskHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_daily_item, parent, false));
    }

    public void bindHolder(AbsViewHolder holder, int position) {
        holder.bindData(items.get(position).getValue(), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getCode();
    }

    /**
     * Non-static so bindData can read the adapter's editable flag; the inflated root itself is the
     * TextView.
     */
    private class TextHeaderHolder extends AbsViewHolder<ClockListItem> {

        private TextView textView;

        public TextHeaderHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        @Override
        protected void initView(View itemView) {
        }

        @Override
        public void bindData(ClockListItem item, int position) {
            String text = item.getText();
            textView.setText(text);
            // The my_join header keeps white_70 in both modes; any other header turns black_33
            // while editable and white_70 otherwise.
            if (text.equals(AppContextHolder.getString(R.string.my_join))) {
                textView.setTextColor(AppContextHolder.getColor(R.color.white_70));
            } else {
                if (editable) {
                    textView.setTextColor(AppContextHolder.getColor(R.color.black_33));
                } else {
                    textView.setTextColor(AppContextHolder.getColor(R.color.white_70));
                }
            }
        }
    }

    /**
     * Views are found by id in initView, and rootView is kept from the constructor for the
     * background and the click handler.
     */
    private static class DailyTaskHolder extends AbsViewHolder<ClockListItem> {

        private ImageView coverView;
        private TextView statusView;
        private TextView titleView;
        private TextView endTimeView;
        private TextView surplusDaysView;
        private TextView joinCountView;
        private TextView completeTimesView;
        private View divider;
        private View timeDivider;  // 已结束时与剩余天数一起隐藏
        private View rootView;

        public DailyTaskHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        @Override
        protected void initView(View itemView) {
            coverView = (ImageView) itemView.findViewById(R.id.iv_daily_cover);
            statusView = (TextView) itemView.findViewById(R.id.tv_clock_in_stat);
            titleView = (TextView) itemView.findViewById(R.id.tv_daily_task_title);
            endTimeView = (TextView) itemView.findViewById(R.id.tv_end_time);
            surplusDaysView = (TextView) itemView.findViewById(R.id.tv_surplus_days);
            joinCountView = (TextView) itemView.findViewById(R.id.tv_join_count);
            completeTimesView = (TextView) itemView.findViewById(R.id.tv_complete_times);
            divider = itemView.findViewById(R.id.v_div_line);
            timeDivider = itemView.findViewById(R.id.v_time_div_line);
        }

        @Override
        public void bindData(final ClockListItem item, int position) {
            // Reset first because a recycled holder may still have these hidden from an ended
            // task.
            surplusDaysView.setVisibility(View.VISIBLE);
            timeDivider.setVisibility(View.VISIBLE);
            final DailyTaskSimpleVO task = item.getTask();
            titleView.setText(task.getTitle());
            // The end time goes through DateUtil.format and then TimeUtil.parseDate with the
            // yyyy-MM-dd pattern before it fills the end_time string.
            String endTime = DateUtil.format(task.getEndTime());
            endTime = TimeUtil.parseDate(endTime, "yyyy-MM-dd");
            endTimeView.setText(AppContextHolder.formatString(R.string.end_time, endTime));
            surplusDaysView.setText(AppContextHolder.formatString(R.string.surplus_days, task.getLastDays()));
            completeTimesView.setText(AppContextHolder.formatString(R.string.complete_times, task.getCompleteTimes()));
            joinCountView.setText(String.valueOf(task.getJoinCount()));
            // Hidden by default and shown again below only for first and middle items, so a lone
            // or last item has no divider.
            divider.setVisibility(View.GONE);
            // Not-started is checked before ended, so a task reporting both shows the not-started
            // badge; only the ended branch hides the remaining days and the time divider.
            if (task.isNoStart()) {
                statusView.setText(AppContextHolder.getString(R.string.clock_in_no_start));
                statusView.setBackgroundResource(R.drawable.bg_statu_icon_no_start);
            } else if (task.isEnd()) {
                statusView.setText(AppContextHolder.getString(R.string.clock_in_has_end));
                statusView.setBackgroundResource(R.drawable.bg_statu_icon_has_end);
                surplusDaysView.setVisibility(View.GONE);
                timeDivider.setVisibility(View.GONE);
            } else {
                statusView.setText(AppContextHolder.getString(R.string.clock_in_processing));
                statusView.setBackgroundResource(R.drawable.bg_statu_icon_processing);
            }
            // The corner radius is 22 dp converted to pixels with this row's context, with zero
            // margin; the placeholder shows until the cover loads.
            Glide.with(AppContextHolder.getContext())
                    .load(task.getCoverPath())
                    .centerCrop()
                    .placeholder(R.drawable.ic_common_course)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .bitmapTransform(new RoundedCornersTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool(),
                            CommonUtils.convertDpToPx(rootView.getContext(), 22), 0))
                    .into(coverView);

            // 按列表位置设置背景
            if (item.isFirst() && item.isLast()) {
                // Example: a group of one task is both first and last and gets the full
                // background; a group of three gets first, middle and last in turn.
                rootView.setBackgroundResource(R.drawable.bg_clock_in_full);
            } else if (item.isFirst()) {
                rootView.setBackgroundResource(R.drawable.bg_clock_in_first);
                divider.setVisibility(View.VISIBLE);
            } else if (item.isLast()) {
                rootView.setBackgroundResource(R.drawable.bg_clock_in_last);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_clock_in_middle);
                divider.setVisibility(View.VISIBLE);
            }
            // Enrolled tasks open the personal clock-in page and others open the detail page;
            // either way the current screen is then pushed onto the clock page stack.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getTask().isEnrolment()) {
                        MyClockInActivity.start(rootView.getContext(), item.getTask().getTaskId(), null);
                    } else {
                        ClockInDetailActivity.startByTaskId(rootView.getContext(), task.getTaskId());
                    }
                    // The row's context must be an AppCompatActivity or this cast throws.
                    StackManagerUtil.pushClockPageActivity((AppCompatActivity) rootView.getContext());
                }
            });
        }
    }
}
