/*
 * Shows smart-exercise statistics in a RecyclerView. Position 0 is a header with the overall
 * correct rate, the answered counts and the time used, and each later position p maps to catalogs
 * entry p − 1 as a knowledge-point row. An ad row is a null entry that showAd appends to catalogs;
 * getItemViewType returns the ad type for that null entry only while adEnabled is true.
 * setStatistics must run before the adapter is attached, because getItemCount and the header read
 * catalogs and statistics directly. Ad content is taken from advertisement and adResult when the
 * ad row's holder is created.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.widget.CircleProgressView;
import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.smart.SmartCatalogs;
import com.up91.android.exercise.service.model.smart.SmartStatistics;

import java.util.List;

/**
 *
 * @Description 智能练习数据统计
 */
public class SmartExerciseEvaluationAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Null until setStatistics receives a non-null value.
     */
    private SmartStatistics statistics;
    /**
     * The list returned by statistics.getCatalogses(); showAd and clearAd add and remove its null
     * ad entry in place.
     */
    private List<SmartCatalogs> catalogs;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int viewTypeRate = 1;
    private final int viewTypeKnowledge = 2;
    private final int viewTypeAd = 3;

    /**
     * Must be true for a null catalog entry to become an ad row; setAdEnabled does not notify the
     * adapter.
     */
    private boolean adEnabled = false;
    private int adItemPosition = 3;
    private int pageItemLimit = 16;

    private Advertisement advertisement;
    /**
     * When set before the ad holder is created, the web banner is shown and the native banner is
     * hidden.
     */
    private AdResDealResult adResult;

    public SmartExerciseEvaluationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeKnowledge) {
            return new KnowledgePointViewHolder(LayoutInflater.from(context).inflate(R.layout.smart_knowledge_point_item,
                    parent, false));
        } else if (viewType == viewTypeRate) {
            return new RateViewHolder(LayoutInflater.from(context).inflate(R.layout.smart_right_rate_result_item,
                    parent, false));
        } else if (viewType == viewTypeAd) {

            View view = LayoutInflater.from(context).inflate(R.layout.ad_banner, parent, false);
            final AdView adView = (AdView) view.findViewById(R.id.ad_bander);
            final AdWebView adWebView = (AdWebView) view.findViewById(R.id.third_ad_banner);

            // Ad content is wired here, at creation, and not in onBindViewHolder, which does
            // nothing for AdViewHolder. A later load success switches the row from the web banner
            // to the native banner.
            if (advertisement != null) {
                advertisement.setiLoadAdListener(new AdLoadListener() {
                    @Override
                    public void onAdLoaded(Advertisement advertisement) {
                        adView.showAds(advertisement.getItems(), 4);
                        adWebView.setVisibility(View.GONE);
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoadFailed() {

                    }
                });
            }
            // This runs after the listener is registered, so the web banner is the starting state
            // until a later onAdLoaded swaps it for the native banner.
            if (adResult != null) {
                adWebView.showAd(adResult, 4);
                adView.setVisibility(View.GONE);
                adWebView.setVisibility(View.VISIBLE);
            }

            return new AdViewHolder(view);
        }
        // Any other type, such as the -1 from getItemViewType, yields null.
        return null;
    }

    public void setStatistics(SmartStatistics statistics) {
        // A null argument leaves the previous data unchanged.
        if (null == statistics) {
            return;
        }
        this.catalogs = statistics.getCatalogses();
        this.statistics = statistics;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RateViewHolder) {
            bindRateHeader(holder, position);
        } else if (holder instanceof KnowledgePointViewHolder) {
            bindKnowledgePoint(holder, position);
        }
    }

    private void bindKnowledgePoint(RecyclerView.ViewHolder holder, int position) {
        KnowledgePointViewHolder knowledgeHolder = (KnowledgePointViewHolder) holder;
        // Position 1 shows catalog 0, because the header occupies position 0.
        SmartCatalogs item = catalogs.get(position - 1);
        knowledgeHolder.correctCount.setText(String.format(context.getString(R.string.answer_correct_count),
                item.getAnswerRightCount()));
        knowledgeHolder.knowledgePointName.setText(item.getCatalogTitle());
        knowledgeHolder.subjectCount.setText(String.format(context.getString(R.string.total_question), item.getTotalCount()));
        knowledgeHolder.correctRate.setText(String.format(context.getString(R.string.correct_rate_space),
                item.getCorrectRate() + "%"));
    }

    private void bindRateHeader(RecyclerView.ViewHolder holder, int position) {
        final RateViewHolder rateHolder = (RateViewHolder) holder;
        // For a rate of 85 the text is "85%": LargeSize spans "85" (0 to length − 1) and SmallSize
        // spans the final "%".
        final SpannableString textRate = new SpannableString(statistics.getCorrectRate() + "%");
        textRate.setSpan(new TextAppearanceSpan(context, R.style.LargeSize), 0, textRate.length() - 1, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        textRate.setSpan(new TextAppearanceSpan(context, R.style.SmallSize), textRate.length() - 1, textRate.length
                (),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rateHolder.totalRateText.setText(textRate, TextView.BufferType.SPANNABLE);
        // A rate of 0 skips setProgress. Otherwise setProgress runs 50 ms later from the view's
        // queue, not during binding, and reads statistics at that time.
        if (statistics.getCorrectRate() != 0) {
            rateHolder.progressView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rateHolder.progressView.setProgress(statistics.getCorrectRate());
                }
            }, 50);
        }
        rateHolder.questionCountText.setText(String.format(context.getString(R.string.has_answer_total),
                statistics.getCorrectCount(), statistics.getTotalCount()));
        rateHolder.refreshTimeText.setText(CommonUtils.formatUseTime(statistics.getCostSeconds()));
    }

    @Override
    public int getItemCount() {
        // One header plus one row per catalogs entry, the null ad entry included.
        return catalogs.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return viewTypeRate;
        } else if (catalogs.get(position - 1) instanceof SmartCatalogs) {
            return viewTypeKnowledge;
        } else if (adEnabled) {
            return viewTypeAd;
        }

        return -1;
    }


    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    /**
     * Each call appends one null entry and needs catalogs already set by setStatistics.
     * advertisement is read only when an ad holder is next created.
     */
    public void showAd(Advertisement bannerInfo) {
        this.advertisement = bannerInfo;
        catalogs.add(null);
        notifyDataSetChanged();

    }

    /**
     * remove(null) removes only the first null, so one clearAd undoes one showAd.
     */
    public void clearAd() {
        this.advertisement = null;
        this.adResult = null;
        this.adEnabled = false;
        catalogs.remove(null);
        notifyDataSetChanged();
    }


    /**
     * Holds only the native banner; the web banner is handled while the holder is being created.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = (AdView) itemView.findViewById(R.id.ad_bander);
        }
    }

    public class RateViewHolder extends RecyclerView.ViewHolder {

        public TextView questionCountText;
        public TextView totalRateText;
        public TextView refreshTimeText;
        public CircleProgressView progressView;

        public RateViewHolder(View itemView) {
            super(itemView);
            questionCountText = (TextView) itemView.findViewById(R.id.tv_correct_question_count);
            totalRateText = (TextView) itemView.findViewById(R.id.tv_total_correct_rate);
            refreshTimeText = (TextView) itemView.findViewById(R.id.tv_refresh_question_time);
            progressView = (CircleProgressView) itemView.findViewById(R.id.cpv_correct_rate);
        }
    }

    public class KnowledgePointViewHolder extends RecyclerView.ViewHolder {

        TextView knowledgePointName;
        TextView subjectCount;
        TextView correctCount;
        TextView correctRate;

        public KnowledgePointViewHolder(View itemView) {
            super(itemView);

            knowledgePointName = (TextView) itemView.findViewById(R.id.tv_knowledge_point_name);
            subjectCount = (TextView) itemView.findViewById(R.id.tv_subject_count);
            correctCount = (TextView) itemView.findViewById(R.id.tv_correct_count);
            correctRate = (TextView) itemView.findViewById(R.id.tv_my_correct_rate);

        }
    }


}
