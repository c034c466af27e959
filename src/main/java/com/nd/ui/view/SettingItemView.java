/*
 * Shows a LogEntry's file name as a padded, vertically centred text row and acts as its own click
 * listener. setData stores the entry and redraws it; a tap asks AppFactory to open the entry's
 * file path as a page.
 */
package com.nd.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.ui.uploadlog.LogEntry;

/** A settings row that another component adds: its name, opening its page (the entry's path) on a tap. */
public class SettingItemView extends TextView implements View.OnClickListener {

    private LogEntry entry;

    public SettingItemView(Context context) {
        super(context);
        // 16 dp turned into pixels by the screen density; at density 2.0 this is 32 px on each
        // side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(this);
    }

    public void setData(LogEntry entry) {
        this.entry = entry;
        refresh();
    }

    public void refresh() {
        // With no entry the row is blank rather than showing stale text.
        setText(entry == null ? "" : entry.getFileName());
    }

    @Override
    public void onClick(View v) {
        // Without an entry or a path the tap does nothing.
        if (entry != null && entry.getFilePath() != null) {
            AppFactory.instance().goPage(getContext(), entry.getFilePath());
        }
    }
}
