/*
 * Builds the race ability-analysis list from one mixed list: a RaceStatistics summary first, then
 * one CatalogStat per knowledge point, plus optional String markers for ad banners.
 * getItemViewType picks each row's type from the item's class and position, and onCreateViewHolder
 * inflates a matching layout, filling ad rows at creation. The ViewHolder then looks up only the
 * views its type uses. setStatistics must run before the list is shown because it creates the item
 * list; addAdItem and clearAds insert and remove markers afterwards.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.customview.ScoreDistributeView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.race.Area;
import com.up91.android.exercise.service.model.race.CatalogStat;
import com.up91.android.exercise.service.model.race.RaceStatistics;

import java.util.ArrayList;
import java.util.List;

public class AbilityAnalysisRecycleViewAdapter extends RecyclerView.Adapter<AbilityAnalysisRecycleViewAdapter.ViewHolder> {

    /**
     * Row types returned by getItemViewType. The ViewHolder constructor compares against the
     * literal 1 for the catalog type, so the two must stay in step.
     */
    private final int typeResult = 0;
    private final int typeCatalog = 1;
    private final int typeAd = 2;
    /**
     * Holds RaceStatistics, CatalogStat and String ad markers together, and stays null until
     * setStatistics runs.
     */
    private List<Object> items;
    private Context context;

    /**
     * Cleared when the statistics carry no catalog entries; the summary row then hides its
     * knowledge-point heading.
     */
    private boolean hasCatalog = true;
    /**
     * Race start and end in epoch milliseconds, parsed from the server strings. While either is 0,
     * the race time is not shown.
     */
    private long beginTime;
    private long endTime;
    private int maxAdCount = 3;
    private int maxLines = 16;
    /**
     * Ad sources read in onCreateViewHolder; clearAds drops both.
     */
    private AdResDealResult thirdAdResult;
    private Advertisement advertisement;

    public AbilityAnalysisRecycleViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds the items with the summary first and the catalog stats after it. An existing list
     * is cleared in place, which also drops any ad markers, so ads must be added again after a
     * refresh.
     */
    public void setStatistics(RaceStatistics statistics) {
        if (items != null && items.size() > 0) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }

        //添加总成绩
        items.add(statistics);

        //添加知识点分布
        if (statistics.getCatalogStats() != null && statistics.getCatalogStats().size() > 0) {
            items.addAll(statistics.getCatalogStats());
        } else {
            hasCatalog = false;
        }

        // Parsing is skipped only when both times are null; beginTime and endTime then keep
        // whatever they already held.
        if (statistics.getBeginTime()==null && statistics.getEndTime()==null) {
            return;
        }
        beginTime = TimeUtil.parseServerTime(statistics.getBeginTime()).getTime();
        endTime = TimeUtil.parseServerTime(statistics.getEndTime()).getTime();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Ad rows are filled here rather than in onBindViewHolder, from the advertisement and
        // thirdAdResult held at creation time. When both are set, the third-party web view wins
        // because it is applied second.
        if (typeCatalog == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.knowledge_point_analysys_item, parent, false);
            return new ViewHolder(view, viewType);
        } else if(viewType == typeAd){
            View convertView = LayoutInflater.from(context).inflate(R.layout.ad_banner, parent, false);
            AdView adView = (AdView) convertView.findViewById(R.id.ad_bander);
            AdWebView adWebView = (AdWebView) convertView.findViewById(R.id.third_ad_banner);
            if (advertisement != null) {
                // Shows at most three items.
                adView.showAds(advertisement.getItems(), 3);
                adView.setVisibility(View.VISIBLE);
                adWebView.setVisibility(View.GONE);
            }
            if (thirdAdResult != null) {
                adWebView.showAd(thirdAdResult, 3);
                adWebView.setVisibility(View.VISIBLE);
                adView.setVisibility(View.GONE);
            }
            return new ViewHolder(convertView, viewType);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.ability_analysys_data, parent, false);
            return new ViewHolder(view, viewType);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Without catalog rows, the summary's knowledge-point heading is hidden.
        if (!hasCatalog && holder.getItemViewType() == typeResult) {
            holder.knowledgePointAnalysis.setVisibility(View.GONE);
        }
        // Finds the index of the last catalog row, whose divider is hidden. A final Integer item
        // is skipped: for [summary, c1, c2] lastIndex is 2, and for [summary, c1, c2, 5] it is
        // still 2.
        int lastIndex = items.get(items.size()-1) instanceof Integer? items.size()-2:items.size()-1; //获取最后一条展示 分割线数值的下标
        Object bean = items.get(position);
        if (bean instanceof CatalogStat) {
            CatalogStat knowledgePointAnalysys = (CatalogStat) bean;
            holder.knowledgePointName.setText(knowledgePointAnalysys.getName());
            holder.subjectCount.setText(knowledgePointAnalysys.getQuestionCount() + "");
            holder.avgCorrectRate.setText(CommonUtils.formatPercentNumber(knowledgePointAnalysys.getAvgCorrectRate(), 0));
            holder.myCorrectRate.setText(CommonUtils.formatPercentNumber(knowledgePointAnalysys.getUserCorrectRate(), 0));
            // Shows the up arrow when the user's rate equals or beats the average, and the down
            // arrow otherwise.
            if (knowledgePointAnalysys.getUserCorrectRate() >= knowledgePointAnalysys.getAvgCorrectRate()) {
                holder.arrowIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_arrow_up));
            } else {
                holder.arrowIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_arrow_down));
            }
            // Divider visibility is set in both branches because holders are recycled between
            // positions.
            if(position == lastIndex){
                holder.dividerLine.setVisibility(View.GONE);
            }
             else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
        } else {
            // String ad markers carry no data to bind, since their rows were already filled in
            // onCreateViewHolder.
            if(!(bean instanceof String)){
                bindStatistics(holder,(RaceStatistics)bean);
            }


        }
    }

    /**
     * Fills the summary row. The share of participants beaten is (joinCount - userPosition) /
     * joinCount: 200 joined at rank 10 gives 190/200 = 0.95, shown as 95% with the S icon.
     */
    private void bindStatistics(final ViewHolder holder,final RaceStatistics raceStatistics) {
        final int userPosition = raceStatistics.getUserPosition();
        int joinCount = raceStatistics.getJoinCount();
        final double winPersonRate = (joinCount - userPosition)/(double)joinCount;
        final int iconByPercent = getResultIcon(winPersonRate);
        holder.resultTypeIcon.setImageResource(iconByPercent);
        final String winPersonRateStr = CommonUtils.formatPercentNumber(winPersonRate, 0);
        holder.surpassCount.setText(String.format(context.getString(R.string.surpass_user_count), winPersonRateStr));

        holder.correctCount.setText(raceStatistics.getUserCorrectCount() + "");
        holder.totalSubjectCount.setText(raceStatistics.getTotalQuestionCount() + "");
        holder.answerTime.setText(CommonUtils.formatUseTime(raceStatistics.getUserCostSeconds()));
        // Race duration appears only when both times were parsed. Dividing by 1000 turns
        // milliseconds into seconds, so 1,800,000 ms gives 1800.
        if (beginTime!=0&&endTime!=0) {
            holder.raceTime.setText(CommonUtils.formatUseTime((int)((endTime-beginTime)/1000)));
        }
        // Own accuracy is correct answers over total questions, shown with one decimal; 45 of 50
        // gives 0.9.
        holder.myAccuracy.setText(CommonUtils.formatPercentNumber( raceStatistics.getUserCorrectCount()/(double) raceStatistics.getTotalQuestionCount(), 1));
        holder.avgAccuracy.setText(String.format(context.getString(R.string.avg), CommonUtils.formatPercentNumber(raceStatistics.getAvgCorrectRate(), 1)));
        holder.myRank.setText(raceStatistics.getUserPosition() + "");
        holder.totalCount.setText(String.format(context.getString(R.string.total_subject), raceStatistics.getJoinCount(), raceStatistics.getAdditionalCount()));
        final List<Area> areaList = raceStatistics.getAreaList();

        if (areaList != null && areaList.size() > 0) {
            // The distribution chart is updated 200 ms later through a new Handler. It reads area
            // entries 0 to 3, so the area list needs at least four entries.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Fallback used when joinCount is not positive. Otherwise the rate is 1 -
                    // position / joinCount, for example 1 - 10/200 = 0.95.
                    float usersRate = 0.67f;  // 超过对手比例
                    //获取超过的人数
                    if (raceStatistics != null && raceStatistics.getJoinCount() > 0) {
                        usersRate = 1 - raceStatistics.getUserPosition() * 1f / raceStatistics.getJoinCount();
                    }
                    double correctRate = raceStatistics.getUserCorrectCount() / (double) raceStatistics.getTotalQuestionCount();   //获取正确率
                    holder.scoreDistributeView.updatePosition(raceStatistics.getJoinCount(), areaList.get(0).getCount(), areaList.get(1).getCount(), areaList.get(2).getCount(), areaList.get(3).getCount(), getScoreDistribute(correctRate), usersRate);
                }
            }, 200);
        }
        //如果得到满分
        if (raceStatistics.getUserCorrectCount() == raceStatistics.getTotalQuestionCount()) {
            // Shows the full-marks icon when every question is correct; this method never hides it
            // for other scores.
            holder.allCorrectIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Buckets the correct rate: exactly 1 is perfect, [0.8, 1) is SCORE_100, [0.6, 0.8) is
     * SCORE_80, [0.4, 0.6) is SCORE_60 and below 0.4 is SCORE_40, so 0.75 gives SCORE_80. A value
     * that fits no bucket, such as one above 1 or NaN, falls through to SCORE_100.
     */
    private ScoreDistributeView.ScoreDistribute getScoreDistribute(double correctRate) {

        if (correctRate == 1) {
            return ScoreDistributeView.ScoreDistribute.SCORE_PERFECT;
        } else if (correctRate < 1 && correctRate >= 0.8) {
            return ScoreDistributeView.ScoreDistribute.SCORE_100;
        } else if (correctRate < 0.8 && correctRate >= 0.6) {
            return ScoreDistributeView.ScoreDistribute.SCORE_80;
        } else if (correctRate < 0.6 && correctRate >= 0.4) {
            return ScoreDistributeView.ScoreDistribute.SCORE_60;
        } else if (correctRate < 0.4) {
            return ScoreDistributeView.ScoreDistribute.SCORE_40;
        }

        return ScoreDistributeView.ScoreDistribute.SCORE_100;
    }

    /**
     * Maps the share of participants beaten to a themed grade icon. Lower bounds are 0.95 for S,
     * 0.80 for A, 0.6 for B and 0.4 for C, with D for anything lower; 0.7 gives B.
     */
    private int getResultIcon(double percent) {
        int resultIconId;
        if (percent >= 0.95) {
            resultIconId = ThemeManager.getThemeResourceId(R.attr.ic_result_s);
        } else if (0.95 > percent && percent >= 0.80) {
            resultIconId = ThemeManager.getThemeResourceId(R.attr.ic_result_a);
        } else if (0.80 > percent && percent >= 0.6) {
            resultIconId = ThemeManager.getThemeResourceId(R.attr.ic_result_b);
        } else if (0.6 > percent && percent >= 0.4) {
            resultIconId = ThemeManager.getThemeResourceId(R.attr.ic_result_c);
        } else {
            resultIconId = ThemeManager.getThemeResourceId(R.attr.ic_result_d);
        }
        return resultIconId;
    }

    /**
     * items is null until setStatistics runs, so the adapter must not be asked for a count before
     * then.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * A String counts as an ad row only in the last position. Elsewhere it gets the result type,
     * and onBindViewHolder leaves it unbound.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof CatalogStat) {
            return typeCatalog;
        } else if (items.get(position) instanceof String && position == items.size() - 1) {
            return typeAd;
        } else {
            return typeResult;
        }
    }

    /**
     * Stores the advertisement for the ad row, inserts the marker at the given position and
     * notifies only that insertion. The row renders as an ad only if the marker ends up last.
     */
    public void addAdItem(Object adobject, int position,Advertisement advertisement) {
        this.advertisement = advertisement;
        items.add(position,adobject);
        notifyItemInserted(position);
    }

    /**
     * Drops both ad sources and removes the first "AD_BANNER" and "THIRD_AD_BANNER" markers. The
     * whole list is then refreshed, since the removed positions are not tracked.
     */
    public void clearAds() {
        advertisement = null;
        thirdAdResult = null;
        if (items.contains("AD_BANNER")) {
            items.remove("AD_BANNER");
        }
        if (items.contains("THIRD_AD_BANNER")) {
            items.remove("THIRD_AD_BANNER");
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the views of either a catalog row or the summary row, looked up by the view type
     * passed at creation. Ad rows leave every field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView knowledgePointName;
        TextView subjectCount;
        TextView avgCorrectRate;
        TextView myCorrectRate;
        ImageView arrowIcon;
        View dividerLine;

        public ImageView resultTypeIcon;

        public TextView surpassCount;

        public TextView correctCount;

        public TextView totalSubjectCount;

        public TextView answerTime;

        public TextView raceTime;

        public TextView myAccuracy;

        public TextView avgAccuracy;

        public TextView myRank;

        public TextView totalCount;

        public ScoreDistributeView scoreDistributeView;

        public TextView knowledgePointAnalysis;

        public ImageView allCorrectIcon;

        public ViewHolder(View itemView, int itemViewType) {
            super(itemView);
            // 1 is the value of typeCatalog.
            if (1 == itemViewType) {
                knowledgePointName = (TextView) itemView.findViewById(R.id.tv_knowledge_point_name);
                subjectCount = (TextView) itemView.findViewById(R.id.tv_subject_count);
                avgCorrectRate = (TextView) itemView.findViewById(R.id.tv_avg_correct_rate);
                myCorrectRate = (TextView) itemView.findViewById(R.id.tv_my_correct_rate);
                arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow);
                dividerLine = itemView.findViewById(R.id.view_line);
            } else if(itemViewType == typeResult){

                resultTypeIcon = (ImageView) itemView.findViewById(R.id.iv_result_type_icon);

                surpassCount = (TextView) itemView.findViewById(R.id.tv_surpass_count);

                correctCount = (TextView) itemView.findViewById(R.id.tv_correct_count);

                totalSubjectCount = (TextView) itemView.findViewById(R.id.tv_total_subject_count);

                answerTime = (TextView) itemView.findViewById(R.id.tv_answer_time);

                raceTime = (TextView) itemView.findViewById(R.id.tv_race_time);

                myAccuracy = (TextView) itemView.findViewById(R.id.tv_my_accuracy);

                avgAccuracy = (TextView) itemView.findViewById(R.id.tv_avg_accuracy);

                myRank = (TextView) itemView.findViewById(R.id.tv_my_rank);

                totalCount = (TextView) itemView.findViewById(R.id.tv_total_count);

                scoreDistributeView = (ScoreDistributeView) itemView.findViewById(R.id.sdv_area);

                knowledgePointAnalysis = (TextView) itemView.findViewById(R.id.tv_knowledge_point_analysys);

                allCorrectIcon = (ImageView) itemView.findViewById(R.id.iv_all_correct);

            }

        }

        @Override
        public void onClick(View v) {

        }
    }
}
