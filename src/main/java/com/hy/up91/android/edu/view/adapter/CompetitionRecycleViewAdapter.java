/*
 * Renders the race list with one holder class over three layouts, picking each row's view type
 * from its item's class and, for strings, from the text itself. Coming, running and finished races
 * share the race layout and are bound through bindRace, which decides whether a row shows the
 * countdown and carries the timer's tag. Clicks report the row's adapter position to the listener
 * given at construction.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.model.RaceBeginItem;
import com.hy.up91.android.edu.view.listener.OnPositionSelectListener;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;

import java.util.List;

/**
 * The day's race list. items mixes an Integer header (the space over the honor panel), String
 * section titles, the "display all" String, Race (coming), RaceBeginItem (running) and FinishRace
 * rows. View types: 0 Race, 1 "display all", 2 FinishRace, 3 RaceBeginItem, 4 a title, 5 the
 * header. The time text of the running race, or else of the first coming race, carries the tag
 * FIRST_COMING_RACE_FLAG: the screen's timer writes into it.
 */
public class CompetitionRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String FIRST_COMING_RACE_FLAG = "first_coming_race";

    /**
     * This is the caller's list itself, not a copy; changes to it show after the caller notifies
     * the adapter.
     */
    private final List<Object> items;
    private final LayoutInflater inflater;
    private final OnPositionSelectListener clickListener;

    public CompetitionRecycleViewAdapter(Context context, List<Object> items, OnPositionSelectListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Race) {
            return 0;
        } else if (item instanceof FinishRace) {
            return 2;
        } else if (item instanceof RaceBeginItem) {
            return 3;
        } else if (item instanceof String) {
            // A string equal to the display_all_item text is the "display all" row; any other
            // string is a title.
            return AppContextHolder.getString(R.string.display_all_item).equals(item) ? 1 : 4;
        }
        // Anything else, such as the Integer header, falls here.
        return 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 5) {
            return new RaceHolder(inflater.inflate(R.layout.view_competition_header, parent, false));
        }
        // Types 0, 2 and 3 share the race layout; types 1 and 4 share the text layout.
        int layout = viewType == 1 || viewType == 4 ? R.layout.view_display_text : R.layout.view_competition_race;
        return new RaceHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RaceHolder holder = (RaceHolder) viewHolder;
        Object item = items.get(position);
        switch (getItemViewType(position)) {
            case 1:
            case 4:
                // One layout serves both: a title shows in dateText and the "display all" row in
                // allItemText, with the other view hidden.
                boolean displayAll = getItemViewType(position) == 1;
                holder.dateText.setVisibility(displayAll ? View.GONE : View.VISIBLE);
                holder.allItemText.setVisibility(displayAll ? View.VISIBLE : View.GONE);
                holder.dateText.setText((String) item);
                break;
            case 0:
                Race race = (Race) item;
                bindRace(holder, race.getTitle(), race.getBeginTime(), isFirstTimed(position));
                break;
            case 3:
                // A running race is always the timed row.
                bindRace(holder, ((RaceBeginItem) item).getRace().getTitle(), ((RaceBeginItem) item).getRace().getBeginTime(), true);
                break;
            case 2:
                FinishRace finishRace = (FinishRace) item;
                bindRace(holder, finishRace.getTitle(), finishRace.getBeginTime(), false);
                // bindRace hides the join count first, so only finished rows show it.
                holder.joinCountText.setVisibility(View.VISIBLE);
                holder.joinCountText.setText(String.valueOf(finishRace.getJoinCount()));
                break;
            default:
                break;
        }
    }

    private void bindRace(RaceHolder holder, String title, String beginTime, boolean timed) {
        holder.titleText.setText(title);
        holder.raceTimeText.setText(TimeUtil.getRaceTime(beginTime, "HH:mm"));
        // Every field is set on each bind, so a recycled holder keeps nothing from its former row.
        holder.joinCountText.setVisibility(View.GONE);
        holder.countDownText.setVisibility(timed ? View.VISIBLE : View.GONE);
        // The tag is cleared on untimed rows so that the screen's timer, which writes into the
        // tagged view, cannot write into a recycled row that is no longer first.
        holder.countDownText.setTag(timed ? FIRST_COMING_RACE_FLAG : null);
    }

    /** The first Race row is timed when no race is running. */
    private boolean isFirstTimed(int position) {
        // Example: with items [header, title, Race A, Race B], Race A at 2 finds no earlier Race
        // or RaceBeginItem, so it is timed; Race B at 3 finds Race A, so it is not. Finished rows
        // before it do not count.
        for (int i = 0; i < position; i++) {
            if (items.get(i) instanceof Race || items.get(i) instanceof RaceBeginItem) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class RaceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText, raceTimeText, countDownText, joinCountText, dateText, allItemText;

        RaceHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            raceTimeText = (TextView) itemView.findViewById(R.id.tv_race_time);
            countDownText = (TextView) itemView.findViewById(R.id.tv_race_count_down);
            joinCountText = (TextView) itemView.findViewById(R.id.tv_race_join_count);
            dateText = (TextView) itemView.findViewById(R.id.tv_race_date);
            allItemText = (TextView) itemView.findViewById(R.id.tv_display_all_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the position at click time, which may differ from the one bound if items
            // have moved.
            clickListener.onPositionSelected(getAdapterPosition());
        }
    }
}
