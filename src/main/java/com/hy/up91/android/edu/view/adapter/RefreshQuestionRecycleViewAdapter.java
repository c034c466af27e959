/*
 * Builds a RecyclerView whose position 0 is a summary header and every later position is a tree
 * node drawn by RefreshQuestionNodeView. The item count equals spreadData's size, so spreadData's
 * element 0 is never bound as a node. Header binding runs in a fixed order: bindRefreshHeader sets
 * entry visibility, predicted score and rates; bindBankTitles sets the bank tabs; then come either
 * the course summary or, with no course, the remaining days and continue-refresh block. Node
 * binding lazily fills each AnswerSpreadData with first and last flags, a background type and a
 * related-node list before handing it to the node view. Bank tab taps update releaseSelected and
 * report the chosen bank id to bankListener, while other header taps pass their view id to
 * itemListener.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.ExerciseConfigHelper;
import com.hy.up91.android.edu.view.listener.BankSelectListener;
import com.hy.up91.android.edu.view.listener.ItemClickListener;
import com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener;
import com.hy.up91.android.edu.view.customview.PorterDuffXfermodeView;
import com.hy.up91.android.edu.view.widget.NodeView;
import com.hy.up91.android.edu.view.widget.RefreshQuestionNodeView;
import com.nd.android.lesson.model.CourseBuyInfo;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;
import com.up91.android.exercise.util.ExerciseTextUtils;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.Bank;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.smart.RefreshProcessInfo;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 包含Item点击事件的监听，Item右侧浮动按钮的点击监听
 */
public class RefreshQuestionRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ItemRightButtonClickListener rightButtonListener;
    /**
     * Shared with the caller. Entries from index 1 are bound as nodes and are changed here (flags,
     * background type, cached node-level list), so those changes appear on the caller's objects.
     */
    private List<AnswerSpreadData> spreadData; // 总数据
    private ItemClickListener itemListener;
    private NodeView.NodeExpandListener expandStateListener;
    private BankSelectListener bankListener;
    /**
     * Index 0 backs the release tab and index 1 the model tab; header binding reads index 0
     * without a size check.
     */
    private List<Bank> banks;
    private RefreshQuestion refreshQuestion;
    private Course course;
    /**
     * Set by a bank tab tap and read by bindBankTitles, so the chosen tab stays marked when the
     * header is rebound.
     */
    private boolean releaseSelected = false; // 发版刷题是否被选中

    public RefreshQuestionRecycleViewAdapter(Context context, List<AnswerSpreadData> spreadData,
                                             RefreshQuestion refreshQuestion, List<Bank> banks, Course course,
                                             ItemClickListener itemListener,
                                             ItemRightButtonClickListener rightButtonListener,
                                             NodeView.NodeExpandListener expandStateListener,
                                             BankSelectListener bankListener) {
        this.context = context;
        this.spreadData = spreadData;
        this.refreshQuestion = refreshQuestion;
        this.banks = banks;
        this.course = course;
        this.itemListener = itemListener;
        this.rightButtonListener = rightButtonListener;
        this.expandStateListener = expandStateListener;
        this.bankListener = bankListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup, i);
    }

    public ViewHolder buildViewHolder(ViewGroup viewGroup, int i) {
        // Type 1 builds the node view in code and wires its target activity and listeners. Any
        // other type inflates the header layout, and getItemViewType returns such a type only for
        // position 0.
        if (i == 1) {
            RefreshQuestionNodeView itemView = new RefreshQuestionNodeView(context);
            itemView.setTarget(BrushExerciseActivity.class);
            itemView.setItemExpandStateListener(expandStateListener);
            itemView.setItemRightButtonClickListener(rightButtonListener);
            return new ViewHolder(itemView);
        } else {
            return new ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.refresh_question_view_header, viewGroup, false));
        }
    }

    @Override
    public int getItemCount() {
        return spreadData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Exactly one header, at position 0; every other position is a node.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        if (i == 0) {
            // Without refreshQuestion the header is left as inflated or as last bound.
            if (refreshQuestion == null)
                return;
            bindRefreshHeader(viewHolder);
            bindBankTitles(viewHolder);
            // With no course the fee summary is hidden, and remaining days show only when buy info
            // exists. The continue-refresh block is rebound only while ExerciseConfigHelper
            // reports locked; otherwise it keeps its previous visibility.
            if (course == null) { // 没有课程
                viewHolder.feeBankSummaryLayout.setVisibility(View.GONE);
                CourseBuyInfo courseBuyInfo = refreshQuestion.getCourseBuyInfo();
                if (courseBuyInfo != null) {
                    showSurplusDays(viewHolder, courseBuyInfo);
                }
                if (ExerciseConfigHelper.isLocked()) {
                    viewHolder.bindRefreshProcess(refreshQuestion.getRefreshProcess());
                }
            } else {
                bindCourseSummary(viewHolder);
            }
        } else {
            AnswerSpreadData answerSpreadData = spreadData.get(i);
            // The last-node flag (last index) and the first-node flag (index 1) are only ever set
            // to true here.
            if (i == spreadData.size() - 1) {
                answerSpreadData.setIsLastNote(true);
            }
            if (i == 1) {
                answerSpreadData.setFirstNote(true);
            }
            // Level-1 nodes keep whatever background type they already carry; deeper nodes get 2
            // or 3 from updateBackgroundType.
            if (answerSpreadData.getLevel() != 1) {
                updateBackgroundType(answerSpreadData, i);
            }
            // Computed once per entry and cached on it, so later binds reuse the list. A later
            // entry is collected if it has the same parent id, or a lower level under the same top
            // parent, or is a level-1 entry under another top parent. E.g. for a level-2 node with
            // parent 5 under top parent 1, later entries that are added include a level-2 node
            // with parent 5, a level-1 node under top parent 1 and a level-1 node under top parent
            // 2.
            if (answerSpreadData.getNodeLevelData() == null) {
                List<AnswerSpreadData> nodeDataList = new ArrayList<>();
                for (int j = i + 1; j < spreadData.size(); j++) {
                    if (spreadData.get(j).getParentId() == answerSpreadData.getParentId()
                            ||
                            (spreadData.get(j).getLevel() < answerSpreadData.getLevel()
                                    && spreadData.get(j).getTopParentId() == answerSpreadData.getTopParentId())
                            ||
                            (spreadData.get(j).getLevel() == 1 && spreadData.get(j).getTopParentId()
                                    != answerSpreadData.getTopParentId())) {
                        nodeDataList.add(spreadData.get(j));
                    }
                }
                answerSpreadData.setNodeLevelData(nodeDataList);
            }
            // The second argument tells the node view whether a course is present.
            viewHolder.nodeView.bindData(answerSpreadData, course != null);
        }
    }

    /**
     * 显示剩余天数的方法
     */
    private void showSurplusDays(ViewHolder viewHolder, CourseBuyInfo courseBuyInfo) {
        // Stays 0, which hides both day labels, when there is no valid-until text or that time has
        // already passed.
        long remainTime = 0;
        if (courseBuyInfo != null && !TextUtils.isEmpty(courseBuyInfo.getValidDays())) {
            long currentTime = System.currentTimeMillis();
            // Whole remaining days are counted and then one is added, so a partial day counts as a
            // day: 36 hours left gives 1 whole day and shows 2, and exactly 10 days left shows 11.
            long surplusTime = TimeUtil.parseJavaServerTime(courseBuyInfo.getValidDays()) - currentTime;
            if (surplusTime > 0) {
                long surplusDay = surplusTime / (1000 * 60 * 60 * 24);
                remainTime = (surplusDay >= 0 ? surplusDay + 1 : 0);
            }

        }
        if (remainTime <= 0) {  // 没有剩余天数时隐藏
            viewHolder.surplusDayView.setVisibility(View.GONE);
            viewHolder.surplusDayNoBankView.setVisibility(View.GONE);
            viewHolder.divider3.setVisibility(View.INVISIBLE);
        } else {
            // With more than one bank the count goes in surplusDayView. With one bank or none it
            // goes in surplusDayNoBankView and divider3 is shown. In both cases more than 7 days
            // enables the label and 7 or fewer disables it, e.g. 8 is enabled and 7 is disabled.
            if (banks.size() > 1) { // 有多个题库时用该位置显示剩余天数
                viewHolder.surplusDayView.setVisibility(View.VISIBLE);
                viewHolder.divider3.setVisibility(View.INVISIBLE);
                viewHolder.surplusDayView.setText(AppContextHolder.formatString(R.string.surplus_day,
                        remainTime));
                if (remainTime > 7) {
                    viewHolder.surplusDayView.setEnabled(true);
                } else {
                    viewHolder.surplusDayView.setEnabled(false);
                }
            } else { // 当只有一个题库时用该位置显示剩余天数
                viewHolder.surplusDayNoBankView.setVisibility(View.VISIBLE);
                viewHolder.divider3.setVisibility(View.VISIBLE);
                viewHolder.surplusDayNoBankView.setText(AppContextHolder.formatString(
                        R.string.surplus_day, remainTime));
                if (remainTime > 7) {
                    viewHolder.surplusDayNoBankView.setEnabled(true);
                } else {
                    viewHolder.surplusDayNoBankView.setEnabled(false);
                }
            }
        }
    }

    /**
     * 刷题头部默认视图显示的方法
     */
    protected void bindRefreshHeader(ViewHolder viewHolder) {
        // Entry visibility is applied first because it also sets honorLayout, which the
        // predicted-score branch below may show again.
        bindEntryVisibility(viewHolder);
        viewHolder.dataAnalyzeLayout.setVisibility(View.VISIBLE);
        // The bank info row shows only with two or more banks; null or fewer hides it.
        if (banks != null && banks.size() >= 2) { // 题库不少于两个时显示发版刷题和巩固刷题
            viewHolder.bankInfoLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bankInfoLayout.setVisibility(View.GONE);
        }
        if (refreshQuestion.isShowPredict()) { // 有预估分数的情况下
            viewHolder.honorLayout.setVisibility(View.VISIBLE);
            viewHolder.porterDuffView.setVisibility(View.VISIBLE);
            viewHolder.predictScoreLayout.setVisibility(View.VISIBLE);
            // Both the progress view and the label round half up; e.g. a predicted score of 72.5
            // gives a master rate of 73 and the text "73".
            viewHolder.porterDuffView.setMasterRate(
                    Math.round(refreshQuestion.getPredictScore()));
            String predictScore = String.valueOf(new BigDecimal(refreshQuestion
                    .getPredictScore()).setScale(0, BigDecimal.ROUND_HALF_UP));
            String predictTotalScore = String.valueOf(new BigDecimal(refreshQuestion
                    .getPredictTotalScore()).setScale(0, BigDecimal.ROUND_HALF_UP));
            viewHolder.predictScoreView.setText(predictScore);
            viewHolder.totalScoreView.setText(AppContextHolder.formatString(
                    R.string.total_score, predictTotalScore));
        } else { // 无预估分数的情况下
            // Without a prediction only the progress view and score layout are hidden; honorLayout
            // keeps what bindEntryVisibility set.
            viewHolder.porterDuffView.setVisibility(View.GONE);
            viewHolder.predictScoreLayout.setVisibility(View.GONE);
        }
        // Both rates are rendered with the same correct_rate_refresh format string.
        String correctRate = AppContextHolder.formatString(R.string.correct_rate_refresh,
                String.valueOf(refreshQuestion.getCorrectRate()));
        String masterRate = AppContextHolder.formatString(R.string.correct_rate_refresh,
                String.valueOf(refreshQuestion.getMasterRate()));
        // These counts come from the summary AnswerSpreadData held by refreshQuestion, not from
        // spreadData.
        int answerTotal = refreshQuestion.getAnswerSpreadData().getAnswerCount();
        int questionTotal = refreshQuestion.getAnswerSpreadData().getTotalCount();
        viewHolder.hasAnswerView.setText(AppContextHolder.formatString(R.string.has_answer_total, answerTotal,
                questionTotal));
        viewHolder.masterRateView.setText(masterRate);
        viewHolder.correctRateView.setText(correctRate);
    }

    /**
     * 显示收费题库的课程摘要视图
     */
    protected void bindCourseSummary(ViewHolder viewHolder) {
        // Shows the fee summary and hides the data-analysis block that bindRefreshHeader made
        // visible, so it must run after that method.
        viewHolder.feeBankSummaryLayout.setVisibility(View.VISIBLE);
        viewHolder.courseTitleView.setText(AppContextHolder.formatString(R.string.bank_question_count,
                refreshQuestion.getAnswerSpreadData().getTotalCount()));
        viewHolder.courseSummaryView.setText(course.getSummary());
        viewHolder.dataAnalyzeLayout.setVisibility(View.GONE);
        // State 3 shows the past-due label and state 2 the lock; any other state leaves both as
        // last bound.
        int currentCourseState = course.getStatu();
        // 课程过期
        if (currentCourseState == 3) {
            viewHolder.hasPastDueView.setVisibility(View.VISIBLE);
            viewHolder.feeBankLockView.setVisibility(View.GONE);
        }
        // 课程锁定
        else if (currentCourseState == 2) {
            viewHolder.hasPastDueView.setVisibility(View.GONE);
            viewHolder.feeBankLockView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示题库栏目的标题（发版刷题和巩固刷题）
     */
    protected void bindBankTitles(ViewHolder viewHolder) {
        // Needs at least one bank, since index 0 is read before any size check.
        viewHolder.bankReleaseView.setText(banks.get(0).getTitle());
        // Here a disabled bank tab marks the selected one, matching onClick. Bank 0 is always the
        // release tab and bank 1 the model tab. Cases matching no branch leave both tabs as
        // they were last bound.
        if (banks.size() == 2 && releaseSelected) { // 当题库为两个以及发版刷题被选中的情况下
            viewHolder.bankReleaseView.setEnabled(false);
            viewHolder.bankModelView.setEnabled(true);
            viewHolder.bankReleaseView.setClickable(true);
            viewHolder.bankModelView.setText(banks.get(1).getTitle());
            viewHolder.bankModelView.setVisibility(View.VISIBLE);
        } else if (banks.size() == 2) {
            viewHolder.bankReleaseView.setEnabled(true);
            viewHolder.bankModelView.setEnabled(false);
            viewHolder.bankModelView.setText(banks.get(1).getTitle());
            viewHolder.bankModelView.setVisibility(View.VISIBLE);
        } else if (banks.size() < 2) {
            // A single bank hides the model tab but keeps its space, and the release tab is
            // disabled and not clickable.
            viewHolder.bankModelView.setVisibility(View.INVISIBLE);
            viewHolder.bankReleaseView.setEnabled(false);
            viewHolder.bankModelView.setClickable(true);
            viewHolder.bankReleaseView.setClickable(false);
        }
    }

    /**
     * 根据刷题状态调整摘要头部各入口视图的显示
     */
    private void bindEntryVisibility(ViewHolder viewHolder) {
        //恢复默认视图显示
        viewHolder.surplusDayNoBankView.setVisibility(View.GONE);
        // Every entry is reset to its default first, because the header holder is reused across
        // binds and the branches below only switch selected views on or off.
        viewHolder.divider3.setVisibility(View.INVISIBLE);
        viewHolder.surplusDayView.setVisibility(View.GONE);
        viewHolder.modelEntryLayout.setVisibility(View.GONE);
        viewHolder.smartExerciseView.setVisibility(View.GONE);
        viewHolder.honorLayout.setVisibility(View.GONE);
        viewHolder.raceView.setVisibility(View.VISIBLE);
        viewHolder.line1.setVisibility(View.VISIBLE);
        viewHolder.paperView.setVisibility(View.VISIBLE);
        viewHolder.line2.setVisibility(View.VISIBLE);
        viewHolder.smartView.setVisibility(View.VISIBLE);
        // When unlocked and completed, honor and the single smart-exercise entry show and the
        // exercise state is ignored; that entry keeps whatever text and icon it last had.
        if (!ExerciseConfigHelper.isLocked()) {
            if (ExerciseConfigHelper.isCompleted()) {
                viewHolder.honorLayout.setVisibility(View.VISIBLE);
                viewHolder.smartExerciseView.setVisibility(View.VISIBLE);
                return;
            }
        }
        final int exerciseState = ExerciseConfigHelper.getExerciseState();
        // State -1 keeps the defaults, with honorLayout hidden.
        if (exerciseState == -1) {
            return;
        }
        // States 0 to 3 show the mode entry row, and states 1 to 3 each hide one entry with its
        // neighbouring divider (smart with line1, race with line1, paper with line2). States 4 to
        // 6 instead set the single entry's label and theme icon. Any other state shows only
        // honorLayout.
        viewHolder.honorLayout.setVisibility(View.VISIBLE);
        Drawable drawable = null;
        switch (exerciseState) {
            case 0:
                viewHolder.modelEntryLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.modelEntryLayout.setVisibility(View.VISIBLE);
                viewHolder.smartView.setVisibility(View.GONE);
                viewHolder.line1.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.modelEntryLayout.setVisibility(View.VISIBLE);
                viewHolder.raceView.setVisibility(View.GONE);
                viewHolder.line1.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.modelEntryLayout.setVisibility(View.VISIBLE);
                viewHolder.paperView.setVisibility(View.GONE);
                viewHolder.line2.setVisibility(View.GONE);
                break;
            case 4:  // 每日竞赛
                viewHolder.smartExerciseView.setText(R.string.daily_competition);
                drawable = AppContextHolder.getContext().getResources()
                        .getDrawable(ThemeManager.getThemeResourceId(R.attr.ic_race_exercise));
                break;
            case 5:  // 一试两卷
                viewHolder.smartExerciseView.setText(R.string.paper);
                drawable = AppContextHolder.getContext().getResources()
                        .getDrawable(ThemeManager.getThemeResourceId(R.attr.ic_paper_exercise));
                break;
            case 6:  // 智能刷题
                viewHolder.smartExerciseView.setText(R.string.smart_exercise);
                drawable = AppContextHolder.getContext().getResources()
                        .getDrawable(ThemeManager.getThemeResourceId(R.attr.ic_smart_exercise));
                break;

        }
        // The single entry becomes visible only when state 4, 5 or 6 chose an icon; the bounds use
        // the minimum width but the intrinsic height.
        if (drawable != null) {
            viewHolder.smartExerciseView.setVisibility(View.VISIBLE);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getIntrinsicHeight());
            viewHolder.smartExerciseView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * The last node gets type 3. Otherwise a node gets type 2 when the next node shares its parent
     * or top parent, else 3. E.g. if nodes at index 4 and 5 share a top parent, index 4 gets 2; if
     * index 5 starts another top parent and parent, index 4 gets 3.
     */
    private void updateBackgroundType(AnswerSpreadData answerSpreadData, int index) {
        if (index + 1 == spreadData.size()) {
            answerSpreadData.setBackgroupType(3);
        } else if (spreadData.get(index + 1).getParentId() == answerSpreadData.getParentId()
                || answerSpreadData.getTopParentId() ==
                spreadData.get(index + 1).getTopParentId()) {
            answerSpreadData.setBackgroupType(2);
        } else {
            answerSpreadData.setBackgroupType(3);
        }
    }

    /**
     * Non-static, so onClick can read and write the adapter's banks, releaseSelected and
     * listeners. A node holder sets only nodeView and a header holder only the header fields, so
     * header binding must only run on the position-0 holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout dataAnalyzeLayout; // 数据分析视图布局
        RefreshQuestionNodeView nodeView; // 刷题摘要栏目的视图
        TextView bankReleaseView;  // 刷题发版
        TextView bankModelView; // 刷题巩固
        TextView hasAnswerView; // 已经做过的题/总数
        TextView correctRateView; // 正确率
        LinearLayout bankInfoLayout; // 刷题信息(发版刷题，巩固刷题的
        // 信息显示布局)
        TextView masterRateView; // 掌握度
        TextView surplusDayView; // 刷题摘要栏目-题库剩余天数（多个题库的情况）
        TextView surplusDayNoBankView; // 刷题摘要栏目-题库剩余天数（一个题库的情况）
        FrameLayout honorLayout; // 预估分数
        PorterDuffXfermodeView porterDuffView;
        RelativeLayout predictScoreLayout; // 预估成绩和/总成绩布局
        TextView predictScoreView; // 预估成绩
        TextView totalScoreView; // 总成绩
        LinearLayout feeBankSummaryLayout; // 收费题库摘要头部
        TextView courseTitleView; // 课程标题
        TextView courseSummaryView; // 课程摘要
        ImageView feeBankLockView; // 收费题库摘要的锁
        TextView hasPastDueView; // 课程已经过期(收费题库摘要头部页面)
        TextView smartExerciseView;
        LinearLayout modelEntryLayout; // 刷题模式入口Layout
        TextView smartView; // 智能刷题入口
        TextView raceView; // 每日竞赛入口
        TextView paperView; // 一试两卷入口
        View line1; //分割线
        View line2; //分割线
        View divider3;
        RelativeLayout continueRefreshLayout;  //继续刷题
        TextView refreshTitleView;  //刷题引导标题
        TextView refreshTypeNameView;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof RefreshQuestionNodeView) {
                nodeView = (RefreshQuestionNodeView) itemView;
            } else {
                bindViews(itemView);
                setClickListeners();
            }
        }

        /**
         * Only header holders register these, and every tap lands in onClick below.
         */
        private void setClickListeners() {
            smartExerciseView.setOnClickListener(this);
            smartView.setOnClickListener(this);
            raceView.setOnClickListener(this);
            paperView.setOnClickListener(this);
            predictScoreView.setOnClickListener(this);
            bankReleaseView.setOnClickListener(this);
            bankModelView.setOnClickListener(this);
            continueRefreshLayout.setOnClickListener(this);
        }

        private void bindViews(View view) {
            dataAnalyzeLayout = findView(view, R.id.rl_refresh_data_analyze_root);
            honorLayout = findView(view, R.id.fl_refresh_question_honor);
            bankReleaseView = findView(view, R.id.tv_bank_release);
            bankModelView = findView(view, R.id.tv_bank_modle);
            correctRateView = findView(view, R.id.tv_correct_rate);
            hasAnswerView = findView(view, R.id.tv_has_answer);
            masterRateView = findView(view, R.id.tv_master_rate);
            bankInfoLayout = findView(view, R.id.ll_bank_info);
            feeBankSummaryLayout = findView(view, R.id.ll_fee_bank_summary);
            courseTitleView = findView(view, R.id.tv_course_title);
            feeBankLockView = findView(view, R.id.iv_fee_bank_lock);
            hasPastDueView = findView(view, R.id.tv_has_past_due);
            courseSummaryView = findView(view, R.id.tv_course_summary);
            surplusDayView = findView(view, R.id.tv_surplus_day);
            surplusDayNoBankView = findView(view, R.id.tv_surplus_day_no_bank);
            porterDuffView = findView(view, R.id.porter_duff_xfermode_view);
            predictScoreLayout = findView(view, R.id.rl_predict_score);
            predictScoreView = findView(view, R.id.tv_predict_score);
            totalScoreView = findView(view, R.id.tv_totoal_score);
            smartExerciseView = findView(view, R.id.tv_smart_exercise);
            modelEntryLayout = findView(view, R.id.ll_modle_entry_root);
            smartView = findView(view, R.id.tv_smart);
            raceView = findView(view, R.id.tv_race);
            paperView = findView(view, R.id.tv_paper);
            line1 = findView(view, R.id.v_line1);
            line2 = findView(view, R.id.v_line2);
            divider3 = findView(view, R.id.v_divider3);
            // divider3 starts invisible; only the single-bank branch of showSurplusDays shows it.
            divider3.setVisibility(View.INVISIBLE);
            // In the day theme the honor block is painted with the primary color.
            if (ThemeManager.isDayTheme()) {
                honorLayout.setBackgroundColor(AppContextHolder
                        .getColor(R.color.primary_color));
            }
            continueRefreshLayout = findView(view, R.id.rl_continue_refresh);
            refreshTitleView = findView(view, R.id.tv_refresh_title);
            refreshTypeNameView = findView(view, R.id.tv_refresh_type_name);
        }

        @SuppressWarnings("unchecked")
        public final <E extends View> E findView(View parent, int res) {
            // The cast is unchecked; a ClassCastException raised here is logged and rethrown.
            try {
                return (E) parent.findViewById(res);
            } catch (ClassCastException ex) {
                Log.e(PaperListAdapter.class.getSimpleName(),
                        "Could not cast View to concrete class.", ex);
                throw ex;
            }
        }

        @Override
        public void onClick(View view) {
            // Bank tab taps need a network connection and at least one bank. Both tabs are
            // re-enabled, then the tapped one is disabled to mark it selected before bankListener
            // gets the id. The model tab reads index 1, so it relies on a second bank.
            if (R.id.tv_bank_release == view.getId() ||
                    R.id.tv_bank_modle == view.getId()) {
                if (!CommonUtils.isNetworkConnected(AppContextHolder.getContext())) {
                    ToastUtil.showById(R.string.network_connet_fail);
                    return;
                }
                if (banks == null || banks.isEmpty()) {
                    return;
                }
                bankReleaseView.setEnabled(true);
                bankModelView.setEnabled(true);
                if (R.id.tv_bank_release == view.getId()) {
                    releaseSelected = true;
                    bankReleaseView.setEnabled(false);
                    bankListener.onBankSelected(banks.get(0).getId());
                } else {
                    releaseSelected = false;
                    bankModelView.setEnabled(false);
                    bankListener.onBankSelected(banks.get(1).getId());
                }
            } else if (itemListener != null) {
                itemListener.onItemClick(view.getId());
            }
        }


        public void bindRefreshProcess(RefreshProcessInfo refreshProcess) {
            // A null process hides the block; otherwise the block is shown. An empty title hides
            // the title and leaves the type name as last set.
            if (refreshProcess == null) {
                continueRefreshLayout.setVisibility(View.GONE);
                return;
            }
            String title = refreshProcess.getTitle();
            if (ExerciseTextUtils.isEmpty(title)) {
                refreshTitleView.setVisibility(View.GONE);
            } else {
                refreshTitleView.setVisibility(View.VISIBLE);
                refreshTitleView.setText(title);
                //续刷类型
                int oprType = refreshProcess.getOprType();
                showRefreshTypeName(oprType);
            }
            continueRefreshLayout.setVisibility(View.VISIBLE);
        }

        private void showRefreshTypeName(int oprType) {
            int typeNameResId ;
            // oprType 0 maps to the bank label, 2 to the paper label, and any other value to the
            // race label; the label is shown followed by a full-width colon.
            if (oprType == 0) {
                typeNameResId = R.string.text_bank;
            } else if (oprType == 2) {
                typeNameResId = R.string.text_paper;
            } else {
                typeNameResId = R.string.text_race;
            }
            if (typeNameResId > 0) {
                refreshTypeNameView.setText(AppContextHolder.getString(typeNameResId) + "：");
            }
        }
    }

}
