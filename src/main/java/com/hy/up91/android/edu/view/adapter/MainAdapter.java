/*
 * Drives the home screen list, where each of the first four positions is its own section with a
 * view type equal to its position. The row count comes from the size of the data map, but no map
 * value is read and nothing is bound per position. The header holder finds nine clickable views
 * once and routes all of them to one click handler that logs which entry was tapped. The other
 * three holders only wrap their inflated layouts.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.view.widget.ModleEntrySpecialView;
import com.hy.up91.android.edu.view.widget.ModleEntryView;
import com.up591.android.R;

import java.util.Map;

/**
 * Description: 主界面的 RecyclerView Adapter
 */
public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private Map<String, Object> data;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent on each create call, so it is available only after
        // the first holder has been made.
        context = parent.getContext();
        // View types 0 to 3 each inflate their own section layout. getItemViewType returns these
        // for positions 0 to 3.
        switch (viewType) {
            case 0:// Header
                return new MainHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_main_header, parent, false));
            case 1:// My courses
                return new MyCoursesViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_my_courses, parent, false));
            case 2:// Live foreshow
                return new LiveForeshowViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_live_foreshow, parent, false));
            case 3:// Recommend course
                return new RecommendCourseViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_recommend_course, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // A null map counts as an empty list.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:// Header
                return 0;
            case 1:// My courses
                return 1;
            case 2:// Live foreshow
                return 2;
            case 3:// Recommend course
                return 3;
            default:
                // Positions past 3 use the RecyclerView.Adapter default of type 0, which is the
                // header layout.
                return super.getItemViewType(position);
        }
    }

    class MainHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ModleEntryView recordEntryView;
        private ModleEntryView bankEntryView;
        private ModleEntryView lessonEntryView;
        private ModleEntryView raceEntryView;
        private ModleEntryView paperEntryView;

        private ModleEntrySpecialView rightPageView;
        private ModleEntrySpecialView leftPageView;

        private TextView beginRefreshView;
        private RelativeLayout continueRefreshLayout;

        /**
         * Views are looked up and listeners attached once per holder, so a recycled header keeps
         * its wiring without a rebind.
         */
        public MainHeaderViewHolder(View itemView) {
            super(itemView);
            recordEntryView = (ModleEntryView) itemView.findViewById(R.id.mev_book);
            bankEntryView = (ModleEntryView) itemView.findViewById(R.id.mev_bank);
            lessonEntryView = (ModleEntryView) itemView.findViewById(R.id.mev_lesson);
            raceEntryView = (ModleEntryView) itemView.findViewById(R.id.mev_race);
            paperEntryView = (ModleEntryView) itemView.findViewById(R.id.mev_paper);
            rightPageView = (ModleEntrySpecialView) itemView.findViewById(R.id.mesv_right);
            leftPageView = (ModleEntrySpecialView) itemView.findViewById(R.id.mesv_left);
            beginRefreshView = (TextView) itemView.findViewById(R.id.tv_begin_refresh);
            continueRefreshLayout = (RelativeLayout) itemView.findViewById(R.id.rl_continue_refresh);

            bindClickListeners();
        }

        private void bindClickListeners() {
            recordEntryView.setOnClickListener(this);
            bankEntryView.setOnClickListener(this);
            lessonEntryView.setOnClickListener(this);
            raceEntryView.setOnClickListener(this);
            paperEntryView.setOnClickListener(this);

            rightPageView.setOnClickListener(this);
            leftPageView.setOnClickListener(this);

            beginRefreshView.setOnClickListener(this);
            continueRefreshLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id, and each branch writes one log line under the
            // MainAdapter tag.
            switch (v.getId()) {
                case R.id.mev_book:
                    Log.d("MainAdapter", "go book");
                    break;
                case R.id.mev_bank:
                    Log.d("MainAdapter", "go bank");
                    break;
                case R.id.mev_lesson:
                    Log.d("MainAdapter", "go lesson");
                    break;
                case R.id.mev_race:
                    Log.d("MainAdapter", "go race");
                    break;
                case R.id.mev_paper:
                    Log.d("MainAdapter", "go paper");
                    break;

                case R.id.mesv_left:
                    Log.d("MainAdapter", "go left page");
                    break;
                case R.id.mesv_right:
                    Log.d("MainAdapter", "go right page");
                    break;

                case R.id.tv_begin_refresh:
                    Log.d("MainAdapter", "begin refresh");
                    break;
                case R.id.rl_continue_refresh:
                    Log.d("MainAdapter", "continue last refresh");
                    break;
            }
        }
    }

    /**
     * The section holders below hold only the inflated view, with no field lookups or listeners.
     */
    class MyCoursesViewHolder extends RecyclerView.ViewHolder {

        public MyCoursesViewHolder(View itemView) {
            super(itemView);
        }
    }

    class LiveForeshowViewHolder extends RecyclerView.ViewHolder {

        public LiveForeshowViewHolder(View itemView) {
            super(itemView);
        }
    }

    class RecommendCourseViewHolder extends RecyclerView.ViewHolder {

        public RecommendCourseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
