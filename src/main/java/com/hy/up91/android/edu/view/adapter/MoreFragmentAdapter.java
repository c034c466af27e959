/*
 * Builds a menu list of four fixed rows, optionally followed by one ad row. The caller creates the
 * adapter, then may supply question counts and either an in-house ad or a third-party ad result.
 * Each ad setter appends an "ad_banner" marker to titles, so the ad becomes the last row.
 * getItemViewType gives each menu row its position as its type and the ad row -1;
 * onCreateViewHolder picks a layout from that type, and onBindViewHolder fills only menu rows.
 * Taps on a menu row's question area reach the ItemClickListener as the row's adapter position.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.listener.ThirdAdListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up591.android.R;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

import java.util.ArrayList;
import java.util.List;

public class MoreFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row labels by position. After an ad setter runs, this list also holds the "ad_banner"
     * marker, which getItemViewType and onBindViewHolder look for.
     */
    private List<String> titles;

    /**
     * Theme attribute ids for the row icons, indexed by the same positions as titles; there is no
     * entry for the ad row, which is never bound as a menu row.
     */
    private int[] iconTypes;
    private Context context;
    private ItemClickListener itemClickListener;
    private List<Integer> subjectCounts;
    private LayoutInflater inflater;
    private Advertisement advertisement;
    private AdResDealResult adResult;

    private ThirdAdListener thirdAdListener;

    /** The rows in the order of the menu types that the listener gets: wealth, collection, notes, more to come. */
    public MoreFragmentAdapter(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.inflater = LayoutInflater.from(context);
        titles = new ArrayList<>();
        titles.add(context.getString(R.string.wealth));
        titles.add(context.getString(R.string.more_my_collection));
        titles.add(context.getString(R.string.my_note));
        titles.add(context.getString(R.string.more_coming));
        iconTypes = new int[]{R.attr.ic_more_wealth, R.attr.ic_more_collection, R.attr.ic_more_note, R.attr.ic_more_other};
    }

    /** The question counts shown on the first rows, one a row. */
    public void setQuestionCounts(List<Integer> subjectCounts) {
        this.subjectCounts = subjectCounts;
    }

    /** Shows the ad in a row at the end of the list. */
    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
        addAdRow();
    }

    /** Shows the third-party ad in a row at the end of the list. */
    public void setThirdAdResult(AdResDealResult adResult) {
        this.adResult = adResult;
        addAdRow();
    }

    /**
     * The contains check keeps the marker to one entry, so calling both ad setters, or one of them
     * twice, still gives a single ad row. The full refresh makes the list pick up the added row
     * and the new ad data.
     */
    private void addAdRow() {
        if (!titles.contains("ad_banner")) {
            titles.add("ad_banner");
        }
        notifyDataSetChanged();
    }

    public void setThirdAdListener(ThirdAdListener thirdAdListener) {
        this.thirdAdListener = thirdAdListener;
    }

    /**
     * The int parameter carries the view type from getItemViewType, not a list position: -1 for
     * the ad row, otherwise the row index. When both kinds of ad are set, the in-house ad is used
     * because it is checked first.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        if (-1 == position) {
            if (advertisement != null) {
                View view = LayoutInflater.from(context).inflate(R.layout.ad_banner, null);
                final AdView adView = (AdView) view.findViewById(com.up91.android.exercise.R.id.ad_bander);
                // The banner stays as inflated until the ad reports back: a successful load shows
                // its items and makes the view visible, and a failure hides it.
                advertisement.setiLoadAdListener(new AdLoadListener() {
                    @Override
                    public void onAdLoaded(Advertisement advertisement) {
                        adView.showAds(advertisement.getItems(), 7);
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoadFailed() {
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                        }
                    }
                });

                return new AdViewHolder(view);
            } else if (adResult != null) {
                View view = LayoutInflater.from(context).inflate(R.layout.smad_banner, null);
                final AdWebView adView = (AdWebView) view.findViewById(com.up91.android.exercise.R.id.ad_bander);
                adView.showAd(adResult, 7);
                adView.setiThirdAdListener(thirdAdListener);

                return new AdWebViewHolder(view);
            }

            return null;
        } else if (0 == position) {
            return new ThemeViewHolder(inflater.inflate(R.layout.view_error_question_layout, parent, false));
        } else {
            return new ThemeViewHolder(inflater.inflate(R.layout.view_common_more_fragment_layout, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ThemeViewHolder) {
            ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
            viewHolder.typeIcon.setImageResource(ThemeManager.getThemeResourceId(iconTypes[position]));
            viewHolder.typeName.setText(titles.get(position));
            viewHolder.questionCount.setTag(position);
            // Rows 0 and 1 get a top divider. Rows 1 and 2 get a bottom divider below. The shadow
            // goes under row 0 and under the last menu row.
            if (position == 0 || 1 == position) {
                viewHolder.topLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topLine.setVisibility(View.GONE);
            }

            // The last menu row is the one before the ad row when the marker is present. With an
            // ad, titles holds 5 entries and the last menu row is 3; without an ad it holds 4
            // entries and the last menu row is again 3.
            int lastMenuPosition = titles.contains("ad_banner") ? titles.size() - 2 : titles.size() - 1;
            if (position == 0 || lastMenuPosition == position) {
                viewHolder.bottomShadow.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomShadow.setVisibility(View.GONE);
            }

            if (1 == position || 2 == position) {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomLine.setVisibility(View.GONE);
            }
            //设置练习数量
            if (subjectCounts != null && subjectCounts.size() > 0 && position < subjectCounts.size()) {
                // Counts are matched to rows by index. A list of two counts labels rows 0 and 1
                // and hides the count on the other rows; a null or empty list hides every count.
                viewHolder.questionCount.setVisibility(View.VISIBLE);
                viewHolder.questionCount.setText(String.format(context.getString(R.string.race_subject_count), subjectCounts.get(position)));
            } else {
                viewHolder.questionCount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (null == titles) {
            return 0;
        }
        return titles.size();
    }

    @Override
    public int getItemViewType(int position) {
        //判断当前需要展示的holder类型，类型为-1的时候展示广告view
        if (titles.get(position).equals("ad_banner")) {
            return -1;
        }

        // Returning the position gives each menu row a distinct view type, so RecyclerView only
        // reuses a menu row's holder at that same position.
        return position;
    }

    /**
     * Holder for the third-party ad row. It passes the current thirdAdListener to the web view, so
     * that listener needs to be set before the ad row is created.
     */
    public class AdWebViewHolder extends RecyclerView.ViewHolder {
        public AdWebView adWebView;

        public AdWebViewHolder(View itemView) {
            super(itemView);
            adWebView = (AdWebView) itemView.findViewById(com.up91.android.exercise.R.id.ad_bander);
            adWebView.setiThirdAdListener(thirdAdListener);
        }
    }


    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = (AdView) itemView.findViewById(com.up91.android.exercise.R.id.ad_bander);
        }
    }

    private class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View topLine;
        private View bottomLine;
        private View bottomShadow;
        private ImageView typeIcon;
        private TextView typeName;
        private RelativeLayout questionLayout;
        private TextView questionCount;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.view_top_line);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
            bottomShadow = itemView.findViewById(R.id.view_bottom_shadow);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_question_type_icon);
            typeName = (TextView) itemView.findViewById(R.id.tv_question_type_name);
            questionLayout = (RelativeLayout) itemView.findViewById(R.id.rl_question_layout);
            questionCount = (TextView) itemView.findViewById(R.id.tv_question_count);
            questionLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the question area is clickable, not the whole row. The listener gets the
            // holder's adapter position, which follows the order of titles.
            if (null != itemClickListener) {
                itemClickListener.onItemClick(getPosition());
            }
        }
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }
}
