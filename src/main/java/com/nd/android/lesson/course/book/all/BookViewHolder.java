/*
 * Binds one book row: the title, subtitle, cover image, a sale status line and the price. bindData
 * first resets the styling that a recycled row may carry, then draws the sale status and the
 * price. The cover comes from the first entry of the cover list and is loaded with Glide, cropped,
 * color-filtered and given rounded corners.
 */
package com.nd.android.lesson.course.book.all;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gensee.utils.StringUtil;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.util.PriceFormatter;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.model.SaleStatus;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BookViewHolder extends AbsViewHolder<CourseRecommended> {
    private TextView titleView;
    private TextView descriptionView;
    private ImageView iconView;
    private TextView saleStatusView;
    private TextView rmbView;
    private TextView originalPriceView;
    private TextView salePriceView;

    public BookViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View view) {
        titleView = (TextView) findChild(itemView, R.id.tv_book_title);
        descriptionView = (TextView) findChild(itemView, R.id.tv_book_des);
        iconView = (ImageView) findChild(itemView, R.id.iv_book_icon);
        saleStatusView = (TextView) findChild(itemView, R.id.tv_sale_status);
        rmbView = (TextView) findChild(itemView, R.id.tv_rmb);
        salePriceView = (TextView) findChild(itemView, R.id.tv_sale_price);
        originalPriceView = (TextView) findChild(itemView, R.id.tv_org_price);
    }

    @Override
    public void bindData(CourseRecommended data, int pos) {
        titleView.setText(data.getTitle());
        descriptionView.setText(data.getSub_title());
        // Full opacity and the enabled flag are restored here because holders are reused and
        // updateSaleStatus only dims a row, never undoes the dimming.
        iconView.setAlpha(1.0f);
        salePriceView.setEnabled(true);
        // 课程标题恢复为常规颜色
        titleView.setTextColor(ThemeManager.getThemeColor(R.attr.color_common_black87_text));
        // 课程副标题
        descriptionView.setTextColor(ThemeManager.getThemeColor(R.attr.common_black_54_gray_16));

        // This must run before updatePrice, because it may disable salePriceView and updatePrice
        // reads that enabled flag to choose its colors.
        updateSaleStatus(data);
        updatePrice(data);
        List<Cover> coverList = data.getCoverList();
        // Only the first cover is used; a null or empty list, or a null first entry, skips the
        // image load.
        if (coverList != null && coverList.size() > 0) {
            Cover cover = coverList.get(0);
            if (cover != null) {
                loadCover(cover.getUrl());
            }
        }
    }

    private void loadCover(String coverUrl) {
        // The image is loaded with the application context and cached on disk in all forms, with a
        // themed placeholder; a themed color filter and rounded corners of radius 4 with no margin
        // are then applied.
        Glide.with(AppContextHolder.getContext()).load(coverUrl).centerCrop()
                .placeholder(ThemeManager.getThemeResourceId(R.attr.ic_common_course))
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
                .bitmapTransform(new ColorFilterTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool(),
                                ThemeManager.getThemeColor(R.attr.common_trans_black_40)),
                new RoundedCornersTransformation(Glide.get(AppContextHolder.getContext()).getBitmapPool(), 4, 0)).into(iconView);
    }

    protected void updateSaleStatus(CourseRecommended courseRecommended) {
        CharSequence saleStatus;
        PriceStrategy priceStrategy = courseRecommended.getPriceStrategy();
        SaleStatus priceTag = PriceFormatter.getPriceTag(priceStrategy);

        // The branches are checked in order, so a book with no remaining stock shows sold out
        // whatever its price tag says; sold-out and stopped rows are dimmed to 0.6 alpha with grey
        // text and a disabled price view.
        if (courseRecommended.getCanSaleBookCount() <= 0) {
            saleStatus = AppContextHolder.getString(R.string.has_sold_out);
            titleView.setTextColor(ThemeManager.getThemeColor(R.attr.black_54_gray_16));
            descriptionView.setTextColor(ThemeManager.getThemeColor(R.attr.common_black_38_gray_16));
            salePriceView.setTextColor(ThemeManager.getThemeColor(R.attr.common_black_38_gray_16));
            rmbView.setTextColor(ThemeManager.getThemeColor(R.attr.common_black_38_gray_16));
            salePriceView.setEnabled(false);
            iconView.setAlpha(0.6f);
        } else if (priceTag.getStatus() == 0 && priceStrategy != null) {
            // Status 0 is handled here only when there is a price strategy; without one it falls
            // through to the final branch. An empty tag text leaves the status line with null
            // text.
            saleStatus = !StringUtil.isEmpty(priceTag.getText())
                    ? PriceFormatter
                    .applyTagColor(priceTag, AppContextHolder
                            .formatString(R.string.away_from_start_sale_x, priceTag.getText()))
                    : null;
        } else if (priceTag.getStatus() == 1) {
            saleStatus = AppContextHolder.getString(R.string.has_stop_sale);
            titleView.setTextColor(ThemeManager.getThemeColor(R.attr.black_54_gray_16));
            descriptionView.setTextColor(ThemeManager.getThemeColor(R.attr.common_black_38_gray_16));
            salePriceView.setTextColor(ThemeManager.getThemeColor(R.attr.common_black_38_gray_16));
            rmbView.setTextColor(ThemeManager.getThemeColor(R.attr.common_black_38_gray_16));
            salePriceView.setEnabled(false);
            iconView.setAlpha(0.6f);
        } else if (priceTag.getStatus() == 2) {
            int canSaleBookCount = courseRecommended.getCanSaleBookCount();

            // At most 100 copies left shows the remaining count with highlighted keywords; for
            // example, 50 left gives the surplus text for 50, while 150 shows the enrolment count
            // instead.
            saleStatus = canSaleBookCount <= 100 ?
                    PriceFormatter.highlightPriceKeywords(AppContextHolder
                            .formatString(R.string.surplus_x_set, canSaleBookCount)) :
                    AppContextHolder
                            .formatString(R.string.book_sale_count, courseRecommended
                                    .getShowEnrolmentCount());
        } else {
            int canSaleBookCount = courseRecommended.getCanSaleBookCount();

            // Status 3 with a price strategy combines the stock text with the tag text and applies
            // the tag color; any other case shows only the stock or enrolment count, without
            // highlighting.
            saleStatus = priceStrategy != null && priceTag.getStatus() == 3 ?
                    PriceFormatter
                            .applyTagColor(priceTag, canSaleBookCount <= 100 ?
                                    PriceFormatter.highlightPriceKeywords(
                                            AppContextHolder
                                                    .formatString(R.string.surplus_x_set_away_from_sale_stop,
                                                            canSaleBookCount, priceTag.getText()))
                                    :
                                    AppContextHolder
                                            .formatString(R.string.course_sale_count_away_from_sale_stop, courseRecommended
                                                    .getShowEnrolmentCount(), priceTag.getText()))
                    :
                    canSaleBookCount <= 100 ?
                            AppContextHolder
                                    .formatString(R.string.surplus_x_set, canSaleBookCount) :
                            AppContextHolder
                                    .formatString(R.string.book_sale_count, courseRecommended
                                            .getShowEnrolmentCount());
        }
        saleStatusView.setText(saleStatus);
    }

    protected void updatePrice(CourseRecommended courseRecommended) {
        PriceStrategy priceStrategy = courseRecommended.getPriceStrategy();
        // The currency view is hidden by default and shown again only for a positive numeric price
        // with no custom price.
        rmbView.setVisibility(View.GONE);
        // With no price strategy, the row reads as free in the regular price color.
        if (priceStrategy == null) {

            salePriceView.setTextColor(ThemeManager.getThemeColor(R.attr.course_price));
            salePriceView.setText("免费");
            return;
        }
        int salePrice = priceStrategy.getSalePrice();
        int originalPrice = priceStrategy.getOriginalPrice();

        // The original price is shown struck through only when it is higher than the sale price,
        // for example a sale price of 800 against 1000; an equal or lower original price is
        // hidden.
        if (salePrice < originalPrice) {
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText(CommonUtils.getFormatPrice(originalPrice));
            // setFlags replaces every paint flag with exactly these two.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中划线并抗锯齿

        } else {
            originalPriceView.setVisibility(View.GONE);
        }
        String customPrice = priceStrategy.getCustomPrice();
        // A custom price text takes precedence over the numeric price, and its color follows the
        // enabled flag set by updateSaleStatus.
        if (!StringUtil.isEmpty(customPrice)) {

            salePriceView.setText(customPrice);
            int priceAttr =
                    salePriceView.isEnabled() ? R.attr.course_price : R.attr.common_black_38_gray_38;
            salePriceView.setTextColor(ThemeManager.getThemeColor(priceAttr));
            rmbView.setTextColor(ThemeManager.getThemeColor(priceAttr));
        } else if (salePrice > 0) {
            String priceStr = PriceFormatter.formatPrice(priceStrategy);

            // When the formatted price contains 起, the final character of the string is drawn at
            // 12sp while the rest keeps the view's text size.
            if (priceStr.contains("起")) {
                SpannableString spannable = new SpannableString(priceStr);
                spannable.setSpan(new AbsoluteSizeSpan(CommonUtils
                                .sp2px(AppContextHolder.getContext(), 12.0F)),
                        priceStr.length() - 1, priceStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                salePriceView.setText(spannable);
            } else {
                salePriceView.setText(priceStr);
            }
            rmbView.setVisibility(View.VISIBLE);

            // A disabled price view keeps the grey color that updateSaleStatus already applied, so
            // the price color is set only for enabled rows.
            if (!salePriceView.isEnabled()) {
                return;
            }
            salePriceView.setTextColor(ThemeManager.getThemeColor(R.attr.course_price));
            rmbView.setTextColor(ThemeManager.getThemeColor(R.attr.course_price));
        } else {
            // A sale price of 0 or less is shown as free.
            salePriceView.setText("免费");
            if (!salePriceView.isEnabled()) {
                salePriceView.setTextColor(ThemeManager.getThemeColor(R.attr
                        .common_black_38_gray_38));
            } else {
                salePriceView.setTextColor(ThemeManager.getThemeColor(R.attr.course_price));
            }
        }
    }

}
