/*
 * Binds a list of daily-task awards into cards in a RecyclerView, in either a horizontal or a
 * vertical card layout chosen once at construction. onCreateViewHolder and onBindViewHolder
 * delegate to createHolder and bindHolder, which inflate a PrizeViewHolder and pass it the award
 * at that position. PrizeViewHolder.bindData picks texts and backgrounds by award type. In the
 * vertical layout it also puts back the saved colours and, when setShowAwardStatus(true) was
 * called, shows a status badge through updateStatus. Tapping any card opens PrizeDetailActivity
 * for that award together with the task given to the constructor.
 */
package com.nd.android.bk.clock.detail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.data.DailyTaskAwardVO;
import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.android.bk.clock.prize.PrizeDetailActivity;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.StackManagerUtil;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

/**
 * 奖励适配器
 */
public class PrizeAdapter extends RecyclerView.Adapter {

    private List<DailyTaskAwardVO> awards;
    private Context context;
    private boolean horizontal;
    private DailyTaskVO dailyTask;
    /**
     * Read on each vertical bind, so calling the setter affects only rows bound afterwards or
     * after a notify; the horizontal layout never reads it.
     */
    private boolean showAwardStatus = false;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns a PrizeViewHolder.
        bindHolder((AbsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PrizeAdapter(List<DailyTaskAwardVO> awards, Context context, boolean horizontal, DailyTaskVO dailyTask) {
        this.awards = awards;
        this.context = context;
        this.horizontal = horizontal;
        this.dailyTask = dailyTask;
    }

    public void setShowAwardStatus(boolean showAwardStatus) {
        this.showAwardStatus = showAwardStatus;
    }

    /**
     * There is a single view type: viewType is ignored, and the layout depends only on horizontal.
     */
    public AbsViewHolder createHolder(ViewGroup parent, int viewType) {
        if (horizontal) {
            return new PrizeViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_clock_in_prize_h, parent, false));
        }
        return new PrizeViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_clock_in_prize_v, parent, false));
    }

    public void bindHolder(AbsViewHolder holder, int position) {
        holder.bindData(awards.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor, so that list must not be null; bindHolder
        // indexes the same list by position.
        return awards.size();
    }

    private class PrizeViewHolder extends AbsViewHolder<DailyTaskAwardVO> {

        private View rootView;
        private TextView bankView;
        private TextView conditionView;
        private TextView amountView;
        private TextView typeView;
        private TextView contentView;
        private TextView statusView;
        /**
         * The layout's own text colours and condition background, put back on each vertical bind
         * before updateStatus may grey them.
         */
        private ColorStateList bankColors;
        private ColorStateList conditionColors;
        private Drawable conditionBackground;

        public PrizeViewHolder(View itemView) {
            super(itemView);
            // rootView keeps the whole item view so that bindData and updateStatus can swap its
            // background and set its click handler.
            rootView = itemView;
        }

        @Override
        protected void initView(View view) {
            conditionView = (TextView) view.findViewById(R.id.tv_prize_condition);
            bankView = (TextView) view.findViewById(R.id.tv_relation_bank);
            amountView = (TextView) view.findViewById(R.id.tv_prize_amount);
            typeView = (TextView) view.findViewById(R.id.tv_prize_type);
            contentView = (TextView) view.findViewById(R.id.tv_prize_content);
            statusView = (TextView) view.findViewById(R.id.tv_prize_stat);
            // Captured once per holder, right after lookup and before any bind, so they hold the
            // layout's values rather than a greyed state.
            bankColors = bankView.getTextColors();
            conditionColors = conditionView.getTextColors();
            conditionBackground = conditionView.getBackground();
        }

        @Override
        public void bindData(final DailyTaskAwardVO data, int position) {
            // On the horizontal card, bankView starts hidden on every bind and is shown again
            // below only for types 1, 2 and 3.
            if (horizontal) {
                bankView.setVisibility(View.INVISIBLE);
            }
            int awardType = data.getAwardType();
            // For type 1 the coupon course title fills bankView on both layouts. The vertical
            // branch replaces it with the content only when that title is empty.
            if (awardType == 1) { // 代金券
                bankView.setText(data.getCouponCourseTitle());
                bankView.setVisibility(View.VISIBLE);
            }
            if (horizontal) {
                // The horizontal branch puts only the day count into the condition template and
                // the formatted money or text into contentView; it leaves amountView and typeView
                // untouched.
                conditionView.setText(AppContextHolder.getString(R.string.prize_condition_temp, data.getTotalDay()));
                if (awardType == 1) {
                    contentView.setText(AppContextHolder.getString(R.string.prize_coupon_temp, CommonUtils.getFormatPrice(data.getMoney())));
                    rootView.setBackgroundResource(R.drawable.bg_clock_in_prized_coupon);
                } else if (awardType == 4) {
                    contentView.setText(AppContextHolder.getString(R.string.prize_cash_temp, CommonUtils.getFormatPrice(data.getMoney())));
                    rootView.setBackgroundResource(R.drawable.bg_clock_in_prized_crash);
                } else if (awardType == 2 || awardType == 3) {
                    contentView.setText(data.getContent());
                    rootView.setBackgroundResource(R.drawable.bg_clock_in_prized_course);
                    bankView.setVisibility(View.VISIBLE);
                    // Types 2 and 3 share one background but differ in label: type 2 shows the
                    // bank string resource and type 3 a fixed literal.
                    if (awardType == 2) {
                        bankView.setText(R.string.bank);
                    } else {
                        bankView.setText("课程");
                    }
                } else if (awardType == 5) {
                    contentView.setText(data.getAwardDesc());
                    rootView.setBackgroundResource(R.drawable.bg_clock_in_prized_in_kind);
                }
            } else {
                // The condition string resource goes through Html.fromHtml, so any markup in it is
                // rendered rather than shown as text.
                conditionView.setText(Html.fromHtml(AppContextHolder.getString(R.string.get_prized_condition, data.getTotalDay())));
                if (awardType == 1) {
                    amountView.setText(CommonUtils.getFormatPrice(data.getMoney()));
                    typeView.setText(R.string.text_coupon);
                    bankView.setVisibility(View.VISIBLE);
                    typeView.setVisibility(View.VISIBLE);
                    // Money types 1 and 4 show the price at 24dp with a type label, while types 2,
                    // 3 and 5 show a fixed label at 19dp and hide typeView. The size is set on
                    // every bind because a recycled row may carry the other size.
                    amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    rootView.setBackgroundResource(R.drawable.bg_clock_in_prized_coupon_v);
                    if (StringUtils.isEmpty(data.getCouponCourseTitle())) {
                        bankView.setText(data.getContent());
                    }
                } else if (awardType == 4) {
                    amountView.setText(CommonUtils.getFormatPrice(data.getMoney()));
                    typeView.setText(R.string.text_crash);
                    bankView.setText(R.string.free_withdrawal);
                    typeView.setVisibility(View.VISIBLE);
                    amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    rootView.setBackgroundResource(R.drawable.bg_clock_in_prized_crash_v);
                } else if (awardType == 2 || awardType == 3) {
                    bankView.setText(data.getContent());
                    amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                    amountView.setText(R.string.course_or_bank);
                    typeView.setVisibility(View.GONE);
                    rootView.setBackgroundResource(R.drawable.bg_clock_in_prized_course_v);
                } else if (awardType == 5) {
                    bankView.setText(data.getAwardDesc());
                    amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                    amountView.setText(R.string.free_collection);
                    typeView.setVisibility(View.GONE);
                    rootView.setBackgroundResource(R.drawable.bg_clock_in_prized_in_kind_v);
                }
                // Status 0 hides the badge. updateStatus must run after the type branch
                // because statuses 3, 5 and 6 overwrite the root background and the condition text
                // set above, and after the greyed colours of a recycled row are put back here.
                bankView.setTextColor(bankColors);
                conditionView.setTextColor(conditionColors);
                conditionView.setBackground(conditionBackground);
                // Hidden first so that a recycled row drops its old badge. It reappears only when
                // status display is on and the award's status is non-zero.
                statusView.setVisibility(View.GONE);
                if (showAwardStatus) {
                    int awardStatus = data.getAwardStatus();
                    if (awardStatus != 0) {
                        statusView.setVisibility(View.VISIBLE);
                        updateStatus(awardStatus, data.getTotalDay());
                    }
                }
            }
            // A new listener is set on each bind, so the click uses this row's award rather than
            // the one a recycled view showed before.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrizeDetailActivity.start(context, data.getAwardId(), dailyTask);
                    // The push happens only when the adapter was built with an AppCompatActivity
                    // context; with any other context, only the detail page starts.
                    if (context instanceof AppCompatActivity) {
                        StackManagerUtil.pushClockPageActivity((AppCompatActivity) context);
                    }
                }
            });
        }

        /**
         * Maps status codes to badge background and text. Statuses 3 and 6 show the received text
         * and 5 the not-passed text, and all three also grey bankView and the condition and swap
         * the card and condition backgrounds. Statuses 2, 4 and 1 change only the badge. For
         * example, status 5 with totalDay 7 shows the not-passed text and get_prized_condition_get
         * formatted with 7.
         */
        private void updateStatus(int status, int totalDay) {
            switch (status) {
                case 3:
                case 6:
                case 5:
                    statusView.setBackgroundResource(R.drawable.bg_stat_prized_has_get);
                    if (status == 5) {
                        statusView.setText(AppContextHolder.getString(R.string.audit_no_pass));
                    } else {
                        statusView.setText(AppContextHolder.getString(R.string.text_has_get));
                    }
                    rootView.setBackgroundResource(R.drawable.bg_clock_in_prized_get);
                    bankView.setTextColor(AppContextHolder.getColor(R.color.color_eee));
                    conditionView.setTextColor(AppContextHolder.getColor(R.color.color_eee));
                    conditionView.setBackgroundResource(R.drawable.bg_text_prize_condition_get);
                    conditionView.setText(AppContextHolder.getString(R.string.get_prized_condition_get, totalDay));
                    break;
                case 2:
                    statusView.setBackgroundResource(R.drawable.bg_stat_prized_confirming);
                    statusView.setText(AppContextHolder.getString(R.string.text_wait_confirm));
                    break;
                case 4:
                    statusView.setBackgroundResource(R.drawable.bg_stat_prized_reject);
                    statusView.setText(AppContextHolder.getString(R.string.text_review_reject));
                    break;
                case 1:
                    statusView.setBackgroundResource(R.drawable.bg_stat_prized_wait_receive);
                    statusView.setText(AppContextHolder.getString(R.string.text_wait_receive));
                    break;
                default:
                    break;
            }
        }
    }

}
