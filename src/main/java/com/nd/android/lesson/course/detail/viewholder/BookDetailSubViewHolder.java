/*
 * Fills the book header row from a CourseInfo: cover, title, optional subtitle, enrolment count
 * and the sale rows. bindData sets the simple fields. bindSaleStatus then picks the sale rows from
 * the tag that PriceFormatter derives from the price strategy, plus the stock left. Each bind sets
 * visibility in both directions rather than only hiding, so a holder rebound to other data does
 * not keep stale rows.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.util.PriceFormatter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.SaleStatus;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Description：书籍头部详情
 */

public class BookDetailSubViewHolder extends AbsViewHolder<CourseInfo> {


    private ImageView coverImage;

    private TextView titleView;

    private TextView subTitleView;

    private TextView signCountView;

    /**
     * Paired with awayFromStopSaleLabel: the label reads start or stop of sale depending on the
     * branch, and this view holds the sale tag's text.
     */
    private TextView awayFromStopSaleView;

    private TextView awayFromStopSaleLabel;

    private TextView remainPlacesView;

    private RelativeLayout saleStatusLayout;

    private RelativeLayout remainLayout;

    private RelativeLayout saleInfoLayout;

    public BookDetailSubViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        coverImage = findChild(itemView, R.id.iv_book_icon);
        
        titleView = findChild(itemView, R.id.tv_book_title);

        subTitleView = findChild(itemView, R.id.tv_book_sub_title);

        signCountView = findChild(itemView, R.id.tv_sign_count);

        awayFromStopSaleView = findChild(itemView, R.id.tv_away_from_stop_sale);

        awayFromStopSaleLabel = findChild(itemView, R.id.tv_away_from_stop_sale_str);

        remainPlacesView = findChild(itemView, R.id.tv_remain_places);

        saleStatusLayout = findChild(itemView, R.id.rl_sale_status);

        remainLayout = findChild(itemView, R.id.rl_remain);

        saleInfoLayout = findChild(itemView, R.id.rl_sale_info);
    }

    @Override
    public void bindData(CourseInfo data, int position) {

        // Only the first cover is used. An empty list loads no cover.
        Cover cover = data.getCovers().isEmpty() ? null : (Cover) data.getCovers().get(0);

        if (cover != null) {
            loadCover(cover.getUrl());
        }
        titleView.setText(data.getTitle());

        // TextUtils.isEmpty is true for null and for an empty string, so either hides the
        // subtitle.
        if (TextUtils.isEmpty(data.getSubTitle())) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(data.getSubTitle());
        }

        // The count is followed by a space and 件, so 12 shows as 12 件.
        signCountView.setText(String.valueOf(data.getShowEnrolmentCount()) +
                " 件");

        bindSaleStatus(data);
    }

    protected void bindSaleStatus(CourseInfo courseInfo) {

        // The rows are made visible on every bind, and the branches below hide them as needed.
        saleInfoLayout.setVisibility(View.VISIBLE);
        saleStatusLayout.setVisibility(View.VISIBLE);
        remainLayout.setVisibility(View.VISIBLE);
        SaleStatus saleStatus = PriceFormatter.getPriceTag(courseInfo.getPriceStrategy());
        // Branch order decides overlaps. Status 0 is checked before stock, so a book not yet on
        // sale with no stock still shows its start-sale row. Any other status with stock of 0 or
        // less hides the whole sale info block, status 3 included.
        if (saleStatus.getStatus() == 0) {
            // 距开售一段时间
            saleStatusLayout.setVisibility(View.VISIBLE);
            awayFromStopSaleLabel.setText(AppContextHolder.getString(R.string.away_from_start_sale));
            awayFromStopSaleView.setText(saleStatus.getText());
        } else if (saleStatus.getStatus() == 1
                || courseInfo.getCanSaleBookCount() <= 0) {
            // 售完
            saleInfoLayout.setVisibility(View.GONE);
        } else if (saleStatus.getStatus() == 3) {
            // 距停售一段时间
            saleStatusLayout.setVisibility(View.VISIBLE);
            awayFromStopSaleLabel.setText(AppContextHolder.getString(R.string.away_from_stop_sale));
            awayFromStopSaleView.setText(saleStatus.getText());
        } else {
            // A status other than 0, 1 or 3, with stock above 0, hides only the status row.
            saleStatusLayout.setVisibility(View.GONE);
        }
        // 不超过100件才显示剩余
        int canSaleBookCount = courseInfo.getCanSaleBookCount();
        // The remaining row shows for 100 or fewer, zero and negatives included. For example, 37
        // is formatted into remain_book_x_count, while 150 hides the row.
        if (canSaleBookCount <= 100) {
            remainLayout.setVisibility(View.VISIBLE);
            remainPlacesView.setText(String.format(AppContextHolder.getString(R.string.remain_book_x_count),
                    canSaleBookCount));
        } else {
            remainLayout.setVisibility(View.GONE);
        }
    }

    private void loadCover(String url) {

        // An empty or null url leaves coverImage as it is, and no placeholder is set.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Loaded with the application context and the theme placeholder, and cached with
        // DiskCacheStrategy.ALL. After centre cropping, the colour filter is applied with the
        // theme colour common_trans_black_40, then corners rounded with radius 4 and margin 0.
        Glide.with(AppContextHolder.getContext())
                .load(url)
                .centerCrop()
                .placeholder(ThemeManager.getThemeResourceId(R.attr.ic_common_course))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .bitmapTransform(new jp.wasabeef.glide.transformations.ColorFilterTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool(),
                                ThemeManager.getThemeColor(R.attr.common_trans_black_40)),
                        new RoundedCornersTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool(), 4, 0))
                .into(coverImage);
    }

}
