/*
 * Renders simulate exams as RecyclerView rows showing the title, date and time range, enrolment
 * count and a detail link. The adapter keeps the list reference handed in by the fragment, which
 * is the presenter's own list. Items appended to or cleared from that list therefore appear after
 * notifyDataSetChanged, with no new adapter. Each view holder formats the exam times through
 * TimeUtil and DateUtil and opens MockDetailActivity from the detail link. In the current list the
 * last row also reveals an explanation block; history rows leave it as inflated.
 */
package com.up91.android.exercise.mock.current;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.model.SimulateExam;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up91.android.exercise.R;
import com.up91.android.exercise.mock.detail.MockDetailActivity;

import java.util.List;

/**
 * 当前模考列表适配器
 */

public class CurrentMockExamAdapter extends RecyclerView.Adapter<CurrentMockExamAdapter.ExamViewHolder> {

    /**
     * Held by reference; the owner mutates it and the adapter only reads size and items.
     */
    private List<SimulateExam> exams; // 当前模考列表
    private Context context;

    /**
     * Decides whether rows manage the explanation block at all.
     */
    private boolean isHistory; // 是否是历史模考

    public CurrentMockExamAdapter(List<SimulateExam> exams, Context context, boolean isHistory) {
        this.exams = exams;
        this.context = context;
        this.isHistory = isHistory;
    }

    @Override
    public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ExamViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_mock_exam, parent, false));
    }

    @Override
    public void onBindViewHolder(ExamViewHolder holder, int position) {
        // The position is passed on so bindData can tell whether this is the last row.
        holder.bindData(exams.get(position),position);
    }

    @Override
    public int getItemCount() {
        return exams.size();
    }

    class ExamViewHolder extends AbsViewHolder<SimulateExam> {

        private TextView titleView;
        private TextView timeView;
        private TextView detailView;
        private TextView joinCountView;
        private LinearLayout explainLayout;

        public ExamViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        protected void initView(View view) {
            titleView = (TextView) findChild(itemView, R.id.tv_exam_title);
            timeView = (TextView) findChild(itemView, R.id.tv_exam_time);
            detailView = (TextView) findChild(itemView, R.id.tv_see_detail);
            joinCountView = (TextView) findChild(itemView, R.id.tv_join_count);
            explainLayout = (LinearLayout) findChild(itemView, R.id.ll_mock_exam_explain);
        }

        @Override
        public void bindData(final SimulateExam simulateExam, int position) {
            titleView.setText(simulateExam.getTitle());
            //获取yyyy/mm/dd
            String date = TimeUtil.parseDate(DateUtil.format(simulateExam.getBeginTime()), "yyyy年MM月dd日");
            //获取小时和分钟
            String beginStart = TimeUtil.parseDate(DateUtil.format(simulateExam.getBeginTime()), "HH:mm");
            // Only hours and minutes of the end time are shown next to the begin date, so an exam
            // is displayed as starting and ending on that date.
            String endStart = TimeUtil.parseDate(DateUtil.format(simulateExam.getEndTime()), "HH:mm");
            //返回 周几
            String weekDay = TimeUtil.getWeek(DateUtil.formatLong(simulateExam.getBeginTime())).replace(AppContextHolder.getString(R.string.xing_qi), AppContextHolder.getString(R.string.text_zhou));
            // The weekday name has its xing_qi text swapped for text_zhou, then date, weekday,
            // begin time and end time fill the mock_exam_tiem template in that order.
            String time = AppContextHolder.formatString(R.string.mock_exam_tiem, date, weekDay, beginStart, endStart);

            timeView.setText(time);
            // The formatted count is parsed as HTML, so markup in the mock_exam_join_count
            // resource is rendered rather than shown literally.
            joinCountView.setText(
                    Html.fromHtml(String.format(AppContextHolder.getString(R.string.mock_exam_join_count), simulateExam.getEnrolmentCount()))
            );
            // The listener is reset on every bind so a recycled holder opens the exam it now
            // shows.
            detailView.setOnClickListener(view -> onDetailClick(simulateExam, view));

            // History rows return before touching explainLayout, so its visibility stays as the
            // layout inflates it.
            if (isHistory) {
                return;
            }
            // Both branches set visibility because holders are recycled, and a holder that was
            // last before would otherwise keep the block visible; with 3 exams only position 2
            // shows it.
            if (position == exams.size() - 1) {
                explainLayout.setVisibility(View.VISIBLE);
            } else {
                explainLayout.setVisibility(View.GONE);
            }
        }

        private void onDetailClick(SimulateExam simulateExam, View view) {
            // Only the exam id is passed to the detail screen.
            MockDetailActivity.start(detailView.getContext(), simulateExam.getId());
        }
    }
}
