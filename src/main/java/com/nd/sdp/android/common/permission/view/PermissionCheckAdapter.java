/*
 * Backs the list in the permission check dialog. Each row shows one IApfPermissionData's name and
 * description, plus a disabled marker that appears when the item is not enabled. Rows reuse
 * recycled views through a ViewHolder kept as the view tag. setListPermissions replaces the whole
 * contents and then refreshes the list.
 */
package com.nd.sdp.android.common.permission.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.sdp.android.common.permission.R;
import com.nd.sdp.android.common.permission.data.IApfPermissionData;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请框adapter
 *
 */
public class PermissionCheckAdapter extends BaseAdapter {
    private static final String TAG = PermissionCheckAdapter.class.getSimpleName();
    private Context mContext;

    /**
     * The adapter owns this list and never replaces it; setListPermissions only clears and refills
     * it, so getCount, getItem and getView always read the latest contents.
     */
    private List<IApfPermissionData> listPermissions = new ArrayList<>();

    public PermissionCheckAdapter(Context pContext) {
        mContext = pContext;
    }

    @Override
    public int getCount() {
        return listPermissions.size();
    }

    @Override
    public IApfPermissionData getItem(int position) {
        return listPermissions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids shift whenever setListPermissions changes the
        // contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means no recycled row is available, so a row is inflated and its
        // three TextViews are cached in a ViewHolder tag; recycled rows then skip the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_check_dialog_item, parent, false);
            holder = new ViewHolder();
            holder.mTvPermissionName = (TextView) convertView.findViewById(R.id.tv_permission_name);
            holder.mTvPermissionDesc = (TextView) convertView.findViewById(R.id.tv_permission_desc);
            holder.mTvDisable = (TextView) convertView.findViewById(R.id.tv_permission_disable);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IApfPermissionData data = listPermissions.get(position);
        if(data != null){
            holder.mTvPermissionName.setText(data.getPermissionName());
            holder.mTvPermissionDesc.setText(data.getPermissionDesc());
            // The disabled marker is hidden for enabled items and shown otherwise; for example,
            // isEnable() returning false makes tv_permission_disable VISIBLE.
            holder.mTvDisable.setVisibility(data.isEnable() ? View.GONE:View.VISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView mTvPermissionName;
        TextView mTvPermissionDesc;
        TextView mTvDisable;
    }

    public void setListPermissions(List<IApfPermissionData> listPermissions) {
        this.listPermissions.clear();
        // The caller's list is copied into the adapter's own list, not kept by reference. It must
        // not be null.
        this.listPermissions.addAll(listPermissions);
        // Makes the attached list ask getCount and getView again for the new contents.
        notifyDataSetChanged();
    }
}
