/*
 * Binds a list of coupons into rows showing price, title, spending limit or remark, validity
 * period and a state label. onBindViewHolder decides for each coupon whether it is usable, meaning
 * not expired and its start time reached. Only usable rows get full opacity and a click listener
 * that passes the coupon to the listener. setSelectable switches the label of usable rows between
 * a pick label and a use label, then rebinds every row.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Coupon;

import java.util.List;

/**
 * The coupon list. A coupon that is neither expired nor waiting for its start can be tapped, and
 * the tap goes to the listener; expired and not-yet-valid coupons are shown greyed.
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponHolder> {

    public interface OnCouponSelectListener {
        void onCouponSelected(Coupon coupon);
    }

    private final Context context;
    /**
     * Held as given, not copied. Every element must be a Coupon, because onBindViewHolder casts
     * each one.
     */
    private final List<Object> items;
    private final OnCouponSelectListener listener;
    private boolean selectable;

    public CouponAdapter(Context context, List<Object> items, OnCouponSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /** Whether coupons can be picked for a payment (the list shows a pick hint then). */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // Rebinds all rows because the state label of each usable coupon depends on this flag.
        notifyDataSetChanged();
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponHolder(LayoutInflater.from(context).inflate(R.layout.h_item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, int position) {
        final Coupon coupon = (Coupon) items.get(position);
        holder.priceText.setText(context.getString(R.string.rmb_, coupon.getShowPrice()));
        holder.titleText.setText(coupon.getTitle());
        // A positive limit price shows the formatted limit text. A limit of zero or less shows the
        // coupon's remark instead.
        holder.limitText.setText(coupon.getLimitPrice() > 0
                ? context.getString(R.string.h_coupon_limit, coupon.getShowLimitPrice()) : coupon.getRemark());
        holder.timeText.setText(context.getString(R.string.h_coupon_valid_time, coupon.getBeginTime(), coupon.getEndTime()));
        // Expired takes precedence over not-started: an expired coupon shows the out-of-date label
        // even when its start time has been reached.
        boolean usable = !coupon.isExpired() && coupon.isTimeArrive();
        holder.stateText.setText(!usable ? (coupon.isExpired() ? R.string.out_of_date : R.string.h_coupon_not_started)
                : selectable ? R.string.select : R.string.h_coupon_use);
        holder.itemView.setAlpha(usable ? 1f : 0.5f);
        // The null listener for unusable rows clears any listener a recycled holder kept from an
        // earlier usable coupon; without it, greyed rows could still be tapped.
        holder.itemView.setOnClickListener(usable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCouponSelected(coupon);
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CouponHolder extends RecyclerView.ViewHolder {
        final TextView priceText, titleText, limitText, timeText, stateText;

        CouponHolder(View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.tv_coupon_price);
            titleText = itemView.findViewById(R.id.tv_coupon_title);
            limitText = itemView.findViewById(R.id.tv_coupon_limit);
            timeText = itemView.findViewById(R.id.tv_coupon_time);
            stateText = itemView.findViewById(R.id.tv_coupon_state);
        }
    }
}
