/*
 * Builds the paper ability analysis list for a RecyclerView from one mixed List<Object>, where the
 * Java class of each entry picks its row type in getItemViewType. setStatistics fills the list
 * with an Integer marker, then the PaperStatistics object, then any CatalogStat entries. addItem
 * and removeAdBanner later insert or drop an ad banner entry, and the Advertisement is kept in a
 * field and wired to the banner view when its holder is created. onBindViewHolder sends rank rows
 * to bindStatistics and catalog rows to bindCatalogStat, while the header row only forwards
 * touches to the view given to setHeaderView. setStatistics must run before the adapter is
 * queried, because items is created there.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up91.android.exercise.R;
import com.up91.android.exercise.customview.ScoreDistributeView;
import com.up91.android.exercise.service.model.paper.Ad;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.service.model.race.Area;
import com.up91.android.exercise.service.model.race.CatalogStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷能力分析RecyclerViewAdapter
 */
public class PaperAbilityAnalysisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mixed entries: an Integer marker, one PaperStatistics, CatalogStat entries and possibly a
     * String for the ad banner; null until setStatistics runs.
     */
    private List<Object> items;// RecyclerView展示的数据list
    private Context context;// 上下文

    /**
     * View type constants; getItemViewType derives them from the class of each entry, not from the
     * values stored in items.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_RANK = 1;
    private final int TYPE_KNOWLEDGE = 2;
    private final int TYPE_AD = 3;

    /**
     * Set by setStatistics and read in bindStatistics to hide or show the knowledge point title;
     * it starts true, so the title shows before any statistics are set.
     */
    private boolean hasCatalogStats = true;// 是否有Catalog数据

    private int unusedLimit = 3;
    private int pageSize = 16;

    /**
     * Set by addItem and cleared by removeAdBanner; onCreateViewHolder attaches a load listener
     * only if this is non-null when the banner holder is created.
     */
    private Advertisement advertisement;
    /**
     * Target of the touch forwarding in HeaderViewHolder; while it is null, header touches are
     * consumed and dropped.
     */
    private View headerView;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public PaperAbilityAnalysisAdapter(Context context) {
        this.context = context;

    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * 设置Statistics数据
     *
     * @param statistics 试卷统计数据
     */
    public void setStatistics(PaperStatistics statistics) {
        // A list that already holds entries is cleared and reused, so the adapter keeps the same
        // list instance; a missing or empty list is replaced by a new one.
        if (items != null && items.size() > 0) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }

        // The Integer marker comes first, and getItemViewType maps any Integer to TYPE_HEADER, so
        // position 0 is the header row and the stored value is never read.
        items.add(TYPE_RANK);
        // Position 1 is the PaperStatistics entry, which falls through to TYPE_RANK.
        items.add(statistics);

        // Catalog entries follow from position 2; a null or empty catalog list leaves only two
        // entries and turns hasCatalogStats off.
        if (statistics.getCatalogStats() != null && statistics.getCatalogStats().size() > 0) {
            items.addAll(statistics.getCatalogStats());
            hasCatalogStats = true;
        } else {
            hasCatalogStats = false;
        }
    }

    /**
     * 初始化ViewHolder
     *
     * @param parent ViewGroup
     * @param viewType type
     * @return ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type returns null.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.paper_evaluation_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_KNOWLEDGE) {

            View view = LayoutInflater.from(context).inflate(R.layout.knowledge_point_analysys_item, parent, false);
            return new CatalogViewHolder(view);
        } else if (viewType == TYPE_RANK) {

            View view = LayoutInflater.from(context).inflate(R.layout.paper_ability_rank_data, parent, false);
            return new RankViewHolder(view);
        } else if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(context).inflate(R.layout.ad_banner, parent, false);
            // The banner view is looked up here so the load listener can show it once ads arrive
            // or hide it on failure; its visibility changes only when the Advertisement reports a
            // result.
            AdView adView = (AdView) view.findViewById(R.id.ad_bander);
            if (advertisement != null) {
                advertisement.setiLoadAdListener(new AdLoadListener() {
                    @Override
                    public void onAdLoaded(Advertisement advertisement) {
                        adView.showAds(advertisement.getItems(), 3);
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoadFailed() {
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            return new AdViewHolder(view);
        }

        return null;
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public com.nd.hy.android.hermes.assist.ad.AdView adView;

        public AdViewHolder(View view) {
            super(view);
            adView = (AdView) view.findViewById(R.id.ad_bander);
        }
    }

    /**
     * 给View赋值，可对每一项的数据进行处理
     *
     * @param holder   赋值ViewHolder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and ad holders get nothing here: the header only forwards touches, and the ad
        // banner is driven by its load listener.
        if (holder instanceof RankViewHolder) {
            bindStatistics(holder, position);
        } else if (holder instanceof CatalogViewHolder) {
            bindCatalogStat(holder, position);
        }
    }

    /**
     * 绑定Catalog数据
     *
     * @param holder   holder
     * @param position 位置
     */
    private void bindCatalogStat(RecyclerView.ViewHolder holder, int position) {
        // The last catalog row hides its divider. It is the last entry, or the one before it when
        // the last entry is an Integer or the ad banner String. Example: [1, statistics, c1, c2] gives position 3.
        int lastCatalogPosition = 0;
        if (items.get(items.size() - 1) instanceof Integer || items.get(items.size() - 1) instanceof String) {
            lastCatalogPosition = items.size() - 2;
        } else {
            lastCatalogPosition = items.size() - 1;
        }

        CatalogViewHolder viewHolder = (CatalogViewHolder) holder;
        Object object = items.get(position);
        // Entries that are not CatalogStat leave the holder untouched.
        if (object instanceof CatalogStat) {
            CatalogStat item = (CatalogStat) object;
            viewHolder.nameView.setText(item.getName());
            viewHolder.subjectCountView.setText(item.getSubjectCount() + "");
            viewHolder.avgCorrectRateView.setText(CommonUtils.formatPercentNumber(item.getAvgCorrectRate(), 0));
            viewHolder.myCorrectRateView.setText(CommonUtils.formatPercentNumber(item.getMyCorrectRate(), 0));
            //更新箭头
            if (item.getMyCorrectRate() >= item.getAvgCorrectRate()) {
                // An equal rate counts as up: the up arrow shows whenever myCorrectRate is greater
                // than or equal to avgCorrectRate.
                viewHolder.arrowView.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_arrow_up));
            } else {
                viewHolder.arrowView.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_arrow_down));
            }
            //更新分隔线
            if (position == lastCatalogPosition) {
                // Rows are recycled, so the divider is set in both branches rather than only being
                // hidden on the last row.
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定统计数据
     *
     * @param holder   holder
     * @param position 位置
     */
    private void bindStatistics(RecyclerView.ViewHolder holder, int position) {
        RankViewHolder rankHolder = (RankViewHolder) holder;
        // Hides the knowledge point title above the catalog rows when setStatistics found no
        // CatalogStat entries.
        if (!hasCatalogStats) {
            rankHolder.knowledgeView.setVisibility(View.GONE);
        } else {
            rankHolder.knowledgeView.setVisibility(View.VISIBLE);
        }

        final PaperStatistics paperStatistics;
        final List<Area> areas;

        // Only a PaperStatistics entry is bound; any other object at this position leaves the
        // holder as it was.
        Object object = items.get(position);
        if (object instanceof PaperStatistics) {
            paperStatistics = (PaperStatistics) object;
            // The rank and the participant count are placed into string resources with
            // String.format, each passed as a String.
            rankHolder.rankView.setText(String.format(context.getResources().getString(R.string.ranking_num),
                    String.valueOf(paperStatistics.getUserPosition())));
            rankHolder.joinCountView.setText(String.format(context.getResources().getString(R.string.total_join_count),
                    String.valueOf(paperStatistics.getJoinedCount())));

            areas = paperStatistics.getAreaList();
            // 更新分数柱形图
            if (areas != null && areas.size() > 3) {
                // The chart update is posted 200 ms later on a Handler tied to the calling
                // thread's looper. It runs only when there are at least four areas, because
                // indices 0 to 3 are read.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        float percent;
                        if (paperStatistics != null && paperStatistics.getJoinedCount() > 0) {
                            // percent is the share of participants ranked behind the user. For
                            // example, position 5 of 20 joined gives 1 - 5/20 = 0.75; with no
                            // participants the fixed fallback is used.
                            percent = 1 - paperStatistics.getUserPosition() * 1.0f / paperStatistics.getJoinedCount();
                        } else {
                            percent = 0.67f;
                        }

                        // The chart receives the total, the first four area counts, the user's
                        // score band from scoreToDistribute and percent.
                        rankHolder.scoreDistributeView.updatePosition(paperStatistics.getJoinedCount(),
                                areas.get(0).getCount(), areas.get(1).getCount(), areas.get(2).getCount(),
                                areas.get(3).getCount(), scoreToDistribute(paperStatistics.getUserScore()), percent);
                    }
                }, 200);
            }

            // A paper-level Ad is wrapped as a single AdvertisementItem and shown with -1 as the
            // second argument; with no Ad, the ad view's visibility is left as it was.
            Ad ad = paperStatistics.getAd();
            if (ad != null) {
                rankHolder.adView.setVisibility(View.VISIBLE);
                Advertisement.AdvertisementItem boot = new Advertisement.AdvertisementItem();
                boot.setLinkUrl(ad.getLinkUrl());
                boot.setPicUrl(ad.getPicUrl());
                boot.setThirdWebView(ad.isThirdWebView());

                List<Advertisement.AdvertisementItem> advertisementItems = new ArrayList<>();
                advertisementItems.add(boot);
                rankHolder.adView.showAds(advertisementItems, -1);
            }
        }
    }

    /**
     * 分数转落点
     *
     * @param score 分数
     * @return ScoreDistribute
     */
    private ScoreDistributeView.ScoreDistribute scoreToDistribute(float score) {
        // Maps a score to a band by half-open ranges: exactly 100 gives SCORE_PERFECT, [80,100)
        // SCORE_100, [60,80) SCORE_80, [40,60) SCORE_60 and below 40 SCORE_40. For example, 79.5
        // gives SCORE_80. Scores above 100, and NaN, match no range and reach the final else as
        // SCORE_100.
        ScoreDistributeView.ScoreDistribute distribute;
        if (score == 100) {
            distribute = ScoreDistributeView.ScoreDistribute.SCORE_PERFECT;
        } else if (score < 100 && score >= 80) {
            distribute = ScoreDistributeView.ScoreDistribute.SCORE_100;
        } else if (score < 80 && score >= 60) {
            distribute = ScoreDistributeView.ScoreDistribute.SCORE_80;
        } else if (score < 60 && score >= 40) {
            distribute = ScoreDistributeView.ScoreDistribute.SCORE_60;
        } else if (score < 40) {
            distribute = ScoreDistributeView.ScoreDistribute.SCORE_40;
        } else {
            distribute = ScoreDistributeView.ScoreDistribute.SCORE_100;
        }
        return distribute;
    }

    /**
     * 试卷头数据
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The listener always returns true, so the header row consumes every touch, even one
            // outside headerView or when headerView is null.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //将touch事件转发到headerView中
                    float x = event.getRawX();
                    float y = event.getRawY();

                    if (headerView != null) {
                        int[] location = new int[2];
                        // Converts screen coordinates to headerView-local ones by subtracting its
                        // on-screen origin. For example, a view at (0, 200) touched at raw (50,
                        // 260) receives (50, 60).
                        headerView.getLocationOnScreen(location);
                        float left = location[0];
                        float right = left + headerView.getWidth();
                        float top = location[1];
                        float bottom = top + headerView.getHeight();

                        // The bounds are strict, so a touch exactly on an edge is not forwarded.
                        if (x > left && x < right && y > top && y < bottom) {
                            // The same MotionEvent object is relocated and then dispatched, so its
                            // coordinates stay changed after this listener returns.
                            event.setLocation(x - left, y - top);
                            headerView.dispatchTouchEvent(event);
                        }
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Catalog
     */
    public class CatalogViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView subjectCountView;
        TextView avgCorrectRateView;
        TextView myCorrectRateView;
        ImageView arrowView;
        View lineView;

        public CatalogViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_knowledge_point_name);
            subjectCountView = (TextView) view.findViewById(R.id.tv_subject_count);
            avgCorrectRateView = (TextView) view.findViewById(R.id.tv_avg_correct_rate);
            myCorrectRateView = (TextView) view.findViewById(R.id.tv_my_correct_rate);
            arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
            lineView = view.findViewById(R.id.view_line);
        }
    }

    /**
     * 排名统计
     */
    public class RankViewHolder extends RecyclerView.ViewHolder {
        public TextView rankView; // 排名
        public TextView joinCountView; // 参与人数
        public ScoreDistributeView scoreDistributeView;// 得分情况
        public TextView knowledgeView;  // 知识点分析标题
        public AdView adView; // 广告

        public RankViewHolder(View view) {
            super(view);
            rankView = (TextView) view.findViewById(R.id.tv_paper_rank);
            joinCountView = (TextView) view.findViewById(R.id.tv_paper_join_count);
            scoreDistributeView = (ScoreDistributeView) view.findViewById(R.id.sdv_area);
            knowledgeView = (TextView) view.findViewById(R.id.tv_knowledge_point_analysys);
            adView = (AdView) view.findViewById(R.id.iv_mock_exam_ad);
        }
    }

    /**
     * 设置RecyclerView的Item数据个数
     *
     * @return Size
     */
    @Override
    public int getItemCount() {
        // The count covers the marker, the statistics entry, the catalog entries and any inserted
        // banner entry.
        return items.size();
    }

    /**
     * 设置RecyclerView的Item的ViewType
     *
     * @param position 位置
     * @return viewType
     */
    @Override
    public int getItemViewType(int position) {
        // A String is the ad row only at the last position; a String anywhere else falls through
        // to TYPE_RANK.
        if (items.get(position) instanceof String) {
            if (position == items.size() - 1) {
                return TYPE_AD;
            }
        }

        if (items.get(position) instanceof CatalogStat) {
            return TYPE_KNOWLEDGE;
        }

        // Any Integer, including the TYPE_RANK value added by setStatistics, is drawn as the
        // header.
        if (items.get(position) instanceof Integer) {
            return TYPE_HEADER;
        }

        // Everything else, which here means the PaperStatistics entry, uses the rank layout.
        return TYPE_RANK;
    }

    /**
     * 在指定位置添加Item
     *
     * @param item Object
     * @param position int
     */
    public void addItem(Object item, int position, Advertisement advertisement) {
        // The Advertisement is stored before insertion so it is available when the inserted row's
        // holder is created. The item becomes the banner row only if it is a String at the last
        // position.
        this.advertisement = advertisement;
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeAdBanner(int position) {
        // Removes the "AD_BANNER" entry by value but reports removal at the caller's position, so
        // that position must be where the entry sat for the list and the notification to agree.
        advertisement = null;
        if (items.contains("AD_BANNER")) {
            items.remove("AD_BANNER");
        }
        notifyItemRemoved(position);
    }

}
