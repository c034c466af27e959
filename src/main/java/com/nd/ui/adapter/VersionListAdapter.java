/*
 * Shows a caller-supplied list of LogConfig entries, one row each, with three texts per row. The
 * list is kept by reference rather than copied, so the caller's later changes show once the
 * adapter is notified.
 */
package com.nd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.ui.uploadlog.LogConfig;
import com.sdp.nd.social.settingui.R;

import java.util.List;

/** The version history: each entry's version (title), date (message) and what changed (hint). */
public class VersionListAdapter extends BaseAdapter {

    private final Context context;
    private final List<LogConfig> versions;

    public VersionListAdapter(Context context, List<LogConfig> versions) {
        this.context = context;
        this.versions = versions;
    }

    @Override
    public int getCount() {
        return versions.size();
    }

    @Override
    public LogConfig getItem(int position) {
        return versions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list supplies one and inflates the layout only otherwise.
        // attachToRoot is false because the ListView attaches the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.setting_version_list_item, parent, false);
        // Every row, reused or new, gets all three texts set, so no text from its previous item
        // remains.
        LogConfig version = versions.get(position);
        ((TextView) view.findViewById(R.id.setting_tv_version)).setText(version.title);
        ((TextView) view.findViewById(R.id.setting_tv_version_date)).setText(version.message);
        ((TextView) view.findViewById(R.id.setting_tv_version_desc)).setText(version.hint);
        return view;
    }
}
