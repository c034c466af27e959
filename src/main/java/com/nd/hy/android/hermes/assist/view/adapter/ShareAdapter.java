/*
 * Lists the share targets as text rows with an icon above each label, taking the label and the
 * icon from two arrays at the same position.
 */
package com.nd.hy.android.hermes.assist.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.R;

/**
 * The share targets, in the order the share dialog expects: WeChat, Moments, QQ, QZone, copy the
 * link, more apps.
 */
public class ShareAdapter extends BaseAdapter {

    private static final int[] LABELS = {R.string.hermes_share_wechat, R.string.hermes_share_moments,
            R.string.hermes_share_qq, R.string.hermes_share_qzone, R.string.hermes_share_copy_link,
            R.string.hermes_share_more};
    /**
     * ICONS pairs with LABELS by index, and getCount follows LABELS, so both arrays must keep the
     * same length and order.
     */
    private static final int[] ICONS = {R.drawable.b_share_wechat, R.drawable.b_share_moments,
            R.drawable.b_share_qq, R.drawable.b_share_qzone, R.drawable.b_share_link, R.drawable.b_share_more};

    private final Context context;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return LABELS.length;
    }

    @Override
    public Object getItem(int position) {
        return context.getString(LABELS[position]);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so index 2 is always the QQ row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of item_share_target must be a TextView, because both recycled and new rows are
        // cast to it.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_share_target, parent, false));
        view.setText(LABELS[position]);
        // Putting the icon in the top slot places it above the label.
        view.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
        return view;
    }
}
