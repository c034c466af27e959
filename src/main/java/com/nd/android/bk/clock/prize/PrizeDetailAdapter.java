/*
 * RecyclerView adapter for the prize detail page, where each row is a TaggedValue whose code
 * serves as the view type. Codes 5 to 9 map to the header, task progress, condition, description
 * and add-image holders. Binding passes the tagged value to that holder's bindData, and the image
 * removal listener reaches only add-image holders.
 */
package com.nd.android.bk.clock.prize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.bk.clock.R;
import com.nd.android.bk.clock.TaggedValue;
import com.nd.android.bk.clock.my.ClockImageAdapter;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;

import java.util.List;

/**
 * 领取奖品详情页面adapter
 */
public class PrizeDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TaggedValue> items;
    private ClockImageAdapter.ImageRemoveListener imageListener;

    public PrizeDetailAdapter(Context context, List<TaggedValue> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Must be set before add-image rows are created, because the listener is copied into each
     * holder at creation and a later call does not reach existing holders.
     */
    public void setImageListener(ClockImageAdapter.ImageRemoveListener listener) {
        this.imageListener = listener;
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AbsViewHolder) holder, position);
    }

    public AbsViewHolder createItemHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        AbsViewHolder holder = null;

        // Items must carry codes 5 to 9, and each code selects one layout and one holder class.
        if (viewType == 5) {
            View header = inflater.inflate(R.layout.layout_prized_detail_header, parent, false);
            holder = new PrizedHeaderHolder(header);
        } else if (viewType == 6) {
            View process = inflater.inflate(R.layout.layout_prized_task_process, parent, false);
            holder = new PrizedTaskProcessHolder(process);
        } else if (viewType == 7) {
            View condition = inflater.inflate(R.layout.layout_prized_condition, parent, false);
            holder = new PrizedConditionHolder(condition);
        } else if (viewType == 8) {
            View des = inflater.inflate(R.layout.layout_prized_des, parent, false);
            holder = new PrizedDesHolder(des);
        } else if (viewType == 9) {
            View addImage = inflater.inflate(R.layout.layout_prized_add_image, parent, false);
            holder = new AddImageHolder(addImage);
            ((AddImageHolder) holder).setImageListener(imageListener);
        }

        return holder;
    }

    public void bindItem(AbsViewHolder holder, int position) {
        TaggedValue taggedValue = items.get(position);
        // The holder chosen by this row's code receives the value, so code 9 rows must carry a
        // PrizeInfo for AddImageHolder.
        holder.bindData(taggedValue.getValue(), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the tag directly ties the view type to the codes checked in createItemHolder.
        return items.get(position).getCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
