/*
 * Shows a user's finished races grouped under date headings, from one mixed list supplied by the
 * caller. String items are date headers and FinishRace items are race rows. getItemViewType maps
 * each item's class to a type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills race rows with title, start time, rank, correct rate and a rank-level
 * icon. Taps on race rows, and on date headers whose "all items" text is showing, reach the
 * OnPositionSelectListener as positions.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.view.listener.OnPositionSelectListener;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up591.android.R;
import com.up91.android.exercise.service.model.race.FinishRace;

import java.text.DecimalFormat;
import java.util.List;

public class MyCompetitionRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Object> items;
    private LayoutInflater inflater;
    private DecimalFormat decimalFormat;

    private OnPositionSelectListener clickListener;

    public MyCompetitionRecycleViewAdapter(Context context, List<Object> items, OnPositionSelectListener clickListener) {
        this.context = context;
        // Only the reference is stored, so changes the caller makes to this list appear once the
        // caller notifies the adapter.
        this.items = items;
        this.clickListener = clickListener;

        inflater = LayoutInflater.from(context);
        decimalFormat = new DecimalFormat("#0.0");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new DateViewHolder(inflater.inflate(R.layout.view_display_text, parent, false));
            case 1:
                return new RaceViewHolder(inflater.inflate(R.layout.view_my_competition, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RaceViewHolder) {
            RaceViewHolder raceHolder = (RaceViewHolder) holder;
            FinishRace race = (FinishRace) items.get(position);

            raceHolder.titleText.setText(race.getTitle());
            String beginTime = TimeUtil.getRaceTime(race.getBeginTime(), "HH:mm");
            raceHolder.raceTimeText.setText(beginTime);
            // Race rows never show the alarm icon, and always show the correct rate and the user
            // position.
            raceHolder.alarmIcon.setVisibility(View.GONE);

            raceHolder.correctRateText.setVisibility(View.VISIBLE);
            if(race.isRecommend()){
                Drawable drawable = context.getResources().getDrawable(ThemeManager.getThemeResourceId(R.attr.ic_recommend));
                // Drawables passed to setCompoundDrawables need bounds, taken here from the
                // drawable's minimum size. The else branch clears the icon so a recycled row from
                // a recommended race does not keep it.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                raceHolder.titleText.setCompoundDrawables(null,null,drawable,null);
            }else {
                raceHolder.titleText.setCompoundDrawables(null,null,null,null);
            }

            raceHolder.userPositionText.setVisibility(View.VISIBLE);
            if (2 == race.getMode()) {
                raceHolder.myModeIcon.setVisibility(View.VISIBLE);
            }

            String userPosition = String.format(context.getResources().getString(R.string.user_race_position), race.getUserPosition() + "");
            raceHolder.userPositionText.setText(userPosition);

            if (race.getSubQuestionCount() > 0) {
                // For example, 8 correct out of 10 sub-questions gives 0.8, formatted with 0
                // decimal places. Races with no sub-questions show "0" instead of dividing by
                // zero.
                float correctRate = 1.0f * race.getUserSubCorrectCount() / race.getSubQuestionCount();
                String correct = CommonUtils.formatPercentNumber(correctRate, 0);
                String correctRateContent = String.format(context.getResources().getString(R.string.my_finish_race_correct_rate), correct);
                raceHolder.correctRateText.setText(correctRateContent);
            } else {
                raceHolder.correctRateText.setText("0");
            }

            // The rate is the share of joined users ranked below the user. With 100 joined,
            // position 3 gives 0.97 (S level) and position 30 gives 0.70 (B level). With a join
            // count of 0 the division yields NaN or negative infinity, and both fall to the D
            // level.
            int rankPosition = race.getUserPosition();
            int userCount = race.getJoinCount();
            //获取排名ICON
            double rate = (userCount - rankPosition) * 1.0 / userCount;
            raceHolder.modeIcon.setImageResource(getRankIcon(rate));

            // The mode icon is set both ways here, so a recycled row from a mode-2 race is cleared
            // for other modes.
            if (2 == race.getMode()) {
                raceHolder.myModeIcon.setVisibility(View.VISIBLE);
            } else {
                raceHolder.myModeIcon.setVisibility(View.GONE);
            }
        } else if (holder instanceof DateViewHolder) {
            DateViewHolder dateHolder = (DateViewHolder) holder;
            String time = (String) items.get(position);
            dateHolder.dateText.setText(time);
        }
    }

    /**
     * Levels by descending thresholds: 0.95 and above is S, 0.80 up to 0.95 is A, 0.60 up to 0.80
     * is B, and 0.40 up to 0.60 is C. Anything lower, or NaN, is D.
     */
    private int getRankIcon(double rate) {
        if (rate >= 0.95) {
            return ThemeManager.getThemeResourceId(R.attr.my_rank_s_level);
        } else if (0.95 > rate && rate >= 0.80) {
            return ThemeManager.getThemeResourceId(R.attr.my_rank_a_level);
        } else if (0.80 > rate && rate >= 0.60) {
            return ThemeManager.getThemeResourceId(R.attr.my_rank_b_level);
        } else if (0.60 > rate && rate >= 0.40) {
            return ThemeManager.getThemeResourceId(R.attr.my_rank_c_level);
        } else {
            return ThemeManager.getThemeResourceId(R.attr.my_rank_d_level);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items that are neither a String nor a FinishRace get type -1, which onCreateViewHolder
        // does not map to a layout.
        int type = -1;
        if (items.get(position) instanceof String) {
            type = 0;
        } else if (items.get(position) instanceof FinishRace) {
            type = 1;
        }

        return type;
    }

    private class RaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView modeIcon;
        private TextView titleText;
        private TextView raceTimeText;
        private ImageView alarmIcon;
        private TextView correctRateText;
        private TextView userPositionText;
        private ImageView myModeIcon;

        public RaceViewHolder(View itemView) {
            super(itemView);
            modeIcon = (ImageView) itemView.findViewById(R.id.iv_race_mode);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            raceTimeText = (TextView) itemView.findViewById(R.id.tv_race_time);
            alarmIcon = (ImageView) itemView.findViewById(R.id.iv_is_alarm);
            correctRateText = (TextView) itemView.findViewById(R.id.tv_correct_rate);
            userPositionText = (TextView) itemView.findViewById(R.id.tv_user_position);
            myModeIcon = (ImageView) itemView.findViewById(R.id.iv_myrace_mode);
            userPositionText = (TextView) itemView.findViewById(R.id.tv_user_position);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Every tap on a race row is forwarded with the holder's position.
            clickListener.onPositionSelected(getPosition());
        }
    }

    private class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView dateText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_race_date);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A date header forwards a tap only when its "all items" text is visible and a
            // listener is set. The view passed in is the row itself, so the lookup searches that
            // row.
            TextView allItemText = (TextView) view.findViewById(R.id.tv_display_all_item);
            if (allItemText.getVisibility() == View.VISIBLE && clickListener != null) {
                clickListener.onPositionSelected(getPosition());
            }
        }
    }
}
