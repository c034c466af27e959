/*
 * Shows balance changes in a RecyclerView whose item list mixes marker strings with
 * ConsumptionDetail objects. getItemViewType picks the row kind from each item, onCreateViewHolder
 * builds the matching view, and only detail rows are bound with data. The header spacer takes its
 * height from headerHeight when the spacer is created, so setHeaderHeight must be called before
 * that row is first built. The list belongs to the caller, who adds the markers and details and
 * notifies changes.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.ConsumptionDetail;

import java.util.List;

/**
 * The balance-change list: the marker "HEADER" is a spacer as tall as the balance header above
 * the list, "TAG" the caption of the list, and each ConsumptionDetail one change.
 */
public class ConsumptionDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0, TYPE_TAG = 1, TYPE_DETAIL = 2;
    private final Context context;
    private final List<Object> items;
    private String balance;
    private int headerHeight;

    public ConsumptionDetailsAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    @Override
    public int getItemViewType(int position) {
        // Markers are matched with equals, so any string equal to "HEADER" or "TAG" is a marker.
        // Every other item becomes a detail row and is cast to ConsumptionDetail on bind.
        Object item = items.get(position);
        if ("HEADER".equals(item)) {
            return TYPE_HEADER;
        }
        return "TAG".equals(item) ? TYPE_TAG : TYPE_DETAIL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            // A plain View, not inflated, keeps room for the header drawn over the list. Its
            // height is fixed when it is created, so a later setHeaderHeight affects only spacers
            // built afterwards.
            View spacer = new View(context);
            spacer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
            // Anonymous subclasses are needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(spacer) { };
        }
        if (viewType == TYPE_TAG) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.h_item_consumption_tag, parent, false)) { };
        }
        return new DetailHolder(inflater.inflate(R.layout.h_item_consumption_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and caption rows show fixed content, so only detail rows are bound.
        if (holder instanceof DetailHolder) {
            ((DetailHolder) holder).bind((ConsumptionDetail) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Declared as an inner class so bind can use the adapter's context for the coupon string.
     */
    private class DetailHolder extends RecyclerView.ViewHolder {
        private final TextView titleText, timeText, amountText, couponText;

        DetailHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_consumption_title);
            timeText = itemView.findViewById(R.id.tv_consumption_time);
            amountText = itemView.findViewById(R.id.tv_consumption_amount);
            couponText = itemView.findViewById(R.id.tv_consumption_coupon);
        }

        void bind(ConsumptionDetail detail) {
            titleText.setText(detail.getResTitle());
            timeText.setText(detail.getFormattedUpdateTime());
            amountText.setText(detail.getDisplayAmount());
            // A coupon used on the order is named with the amount it took off.
            if (detail.getAmountCoupon() > 0) {
                couponText.setVisibility(View.VISIBLE);
                couponText.setText(context.getString(R.string.h_consumption_coupon, detail.getUserCouponTitle(),
                        detail.getDisplayCouponAmount()));
            } else {
                couponText.setVisibility(View.GONE);
            }
        }
    }
}
