/*
 * Shows a ranking list of Rank or PaperRank entries, with one extra footer row appended when the
 * list holds 20 or more entries. getItemCount decides whether the footer exists, and
 * getItemViewType marks the position past the last entry as the footer. bindItem then fills either
 * a rank row or the footer text, and the footer text depends on whether the first entry is a Rank
 * or a PaperRank. setItems must run before the adapter is queried, because items starts null.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.paper.PaperRank;
import com.up91.android.exercise.service.model.race.Rank;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 模考大赛的排名适配器
 */
public class RaceRankRecycleViewAdapter extends RecyclerView.Adapter {
    private Context context;//上下文
    /**
     * Holds Rank or PaperRank objects; entries of any other type are counted, but their text views
     * are not filled.
     */
    private List<Object> items;//展示的数据List
    private final int TYPE_RANK = 0;
    private final int TYPE_FOOTER = 1;
    private boolean hasMore = true; // 是否还有更多数据可以加载

    public RaceRankRecycleViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     *
     * @param items List
     */
    public void setItems(List<Object> items) {
        // When the current list is non-empty and is not the caller's list, the new contents are
        // copied into it and the caller's list is not kept. Otherwise the caller's list is used by
        // reference. Must run before attaching, since getItemCount reads items directly.
        if (this.items != null && this.items != items && this.items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items = items;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * 创建ViewHolder
     *
     * @param parent   ViewGroup
     * @param viewType 界面类型
     * @return ViewHolder
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Rank rows and the footer use different layouts, and the shared ViewHolder tells them
        // apart by the class of the root view.
        if (viewType == TYPE_RANK) {
            itemView = LayoutInflater.from(context).inflate(R.layout.race_rank_item, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.list_long_limit, parent, false);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * 绑定具体的ViewHolder
     *
     * @param viewHolder ViewHolder
     * @param position   位置
     */
    public void bindItem(ViewHolder viewHolder, int position) {
        // Positions inside the list are rank rows; the single position past the end is the footer.
        if (position <= items.size() - 1) {
            // The first three places use the highlight colour and all others the gray one; both
            // branches set a colour, so recycled rows are reset.
            if (position <= 2) {
                viewHolder.rankView.setTextColor(ThemeManager.getThemeColor(R.attr.color_question_position));
            } else {
                viewHolder.rankView.setTextColor(ThemeManager.getThemeColor(R.attr.common_gray_gray_38));
            }

            String avatar = "";
            if (items.get(position) instanceof Rank) {
                Rank rankItem = (Rank) items.get(position);
                // The rank number comes from position + 1, not from the entry, so the list must
                // already be in rank order.
                viewHolder.rankView.setText((position + 1) + "");
                viewHolder.nameView.setText(rankItem.getNickName());
                // For a Rank, this column shows the sub-correct count; for a PaperRank, the same
                // view shows the score.
                viewHolder.rightCountView.setText(rankItem.getSubCorrectCount() + "");
                viewHolder.useTimeView.setText(CommonUtils.formatUseTime(rankItem.getCostSeconds()));
                avatar = rankItem.getSmallAvatar();
            } else if (items.get(position) instanceof PaperRank) {
                PaperRank rankItem = (PaperRank) items.get(position);
                viewHolder.rankView.setText((position + 1) + "");
                viewHolder.nameView.setText(rankItem.getNickName());
                viewHolder.rightCountView.setText(rankItem.getScore() + "");
                viewHolder.useTimeView.setText(CommonUtils.formatUseTime(rankItem.getCostSeconds()));
                avatar = rankItem.getSmallAvatar();
            }

            // Avatars load through the application context with a default placeholder and a
            // circular crop that uses Glide's shared bitmap pool.
            Glide.with(AppContextHolder.getContext())
                    .load(avatar)
                    .placeholder(R.drawable.user_face_default_circle)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool()))
                    .into(viewHolder.avatarView);
        } else {
            // Index 0 is in range here, because the footer only exists when there are at least 20
            // entries.
            if (items.get(0) instanceof Rank) {
                viewHolder.bottomLimitView.setText(context.getString(R.string.rank_top20));
            } else {
                viewHolder.bottomLimitView.setText(context.getString(R.string.paper_top20));
            }
        }
    }

    /**
     * 设置数据源数量
     *
     * @return Size
     */
    @Override
    public int getItemCount() {
        // Example: 12 entries give 12 rows and no footer, while 25 entries give 26 rows, with
        // position 25 being the footer.
        if (items.size() < 20) {
            hasMore = false;
            return items.size();
        }

        return items.size() + 1;
    }

    /**
     * 设置ViewType
     *
     * @param position 位置
     * @return int
     */
    @Override
    public int getItemViewType(int position) {
        // Splits positions the same way as bindItem, so the footer layout is inflated only for the
        // extra position.
        if (position <= items.size() - 1) {
            return TYPE_RANK;
        } else {
            return TYPE_FOOTER;
        }
    }

    /**
     * 设置每个Cell的属性
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // 排名数字
        TextView rankView;
        // 用户昵称
        TextView nameView;
        //用户头像
        ImageView avatarView;
        //用户答题用时
        TextView useTimeView;
        //用户分数
        TextView rightCountView;
        // 底部上限字样
        TextView bottomLimitView;

        public ViewHolder(View view) {
            super(view);

            // Rank rows are recognised by a RelativeLayout root; any other root is taken as the
            // footer, and only bottomLimitView is looked up, leaving the rank fields null.
            if (view instanceof RelativeLayout) {
                rankView = (TextView) view.findViewById(R.id.tv_rank_number_item);
                nameView = (TextView) view.findViewById(R.id.tv_username_item);
                avatarView = (ImageView) view.findViewById(R.id.iv_face_itme);
                useTimeView = (TextView) view.findViewById(R.id.tv_use_time_item);
                rightCountView = (TextView) view.findViewById(R.id.tv_list_rigth_count);
            } else {
                bottomLimitView = (TextView) view.findViewById(R.id.tv_bottom_limit);
            }
        }
    }
}
