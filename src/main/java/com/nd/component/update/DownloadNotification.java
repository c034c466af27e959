/*
 * Shows a single download-progress notification with a custom layout, keyed by the app's package
 * name as tag plus a fixed id, so each new show replaces the last. showNotification stores the
 * title and builds a fresh notification. updateProgress rebuilds it from the stored title if it
 * was cancelled, and cancelNotification removes it and drops the reference.
 */
package com.nd.component.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nd.component.R;

public class DownloadNotification {
    private NotificationManager notificationManager;// 通知栏管理器
    private Notification notification;
    private Context context;
    /**
     * Half the title limit: titles longer than 26 characters become the first 13, "...", and the
     * last 13, so a 30-character name shows as 29 characters.
     */
    private int maxTitleLength = 13;
    
    private String packageName;
    private String title;
    
    /**
     * Always used together with the package-name tag, so notify and cancel address the same entry.
     */
    private final int notificationId = 1000001;

    public DownloadNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
        if(this.context != null)
        {
            packageName = context.getPackageName();
        }
    }

    public void showNotification(String title) {
        this.title = title;
        // The old notification is removed before a fresh one is built, so progress never appears
        // on a stale layout.
        cancelNotification();
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.maincomponent_download_notification);
        if (!TextUtils.isEmpty(title) && title.length() > (maxTitleLength << 1)) {
            String prefix = title.substring(0, maxTitleLength);
            String suffix = title.substring(title.length() - maxTitleLength, title.length());
            title = prefix + "..." + suffix;
        }
        notification.contentView.setTextViewText(R.id.txt_title, title);
        notificationManager.notify(this.packageName, notificationId, notification);
    }

    public void updateProgress(int progress) {
        // After a cancel, a progress update rebuilds the notification from the stored title; with
        // no title stored, the update is dropped.
        if (notification == null || notification.contentView == null) {
            
            if (TextUtils.isEmpty(this.title))
            {
                return;
            }
            showNotification(this.title);
        }
        notification.contentView.setTextViewText(R.id.txt_progress, String.valueOf(progress) + "%");
        notification.contentView.setProgressBar(R.id.download_progressbar, 100, progress, false);
        notificationManager.notify(this.packageName, notificationId, notification);
    }

    public void cancelNotification() {
        if (notification != null) {
            notificationManager.cancel(this.packageName, notificationId);
            notification = null;
        }
    }
}
