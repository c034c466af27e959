/*
 * Maps a download status to a single text label, choosing the first state that matches in a fixed
 * order.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.download.ResourceDownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;

/** The download state of a resource row: not downloaded, waiting, its percent, paused, failed or done. */
public class DownLoadProgressView extends AppCompatTextView {

    public DownLoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The checks run in the order completed, error, paused, downloading, so a task reporting
     * several states shows the earliest one. A null status or task shows the not-downloaded text,
     * and a task matching none of them counts as waiting.
     */
    public void setDownloadData(ResourceDownloadStatus status) {
        DownloadTask task = status == null ? null : status.getTask();
        if (task == null) {
            setText(R.string.h_download_none);
        } else if (task.isCompleted()) {
            setText(R.string.h_download_done);
        } else if (task.isError()) {
            setText(R.string.h_download_failed);
        } else if (task.isPause()) {
            setText(R.string.h_download_paused);
        } else if (task.isDownloading()) {
            // For example, a progress of 45 shows "45%".
            setText(task.getProgress() + "%");
        } else {
            setText(R.string.h_download_waiting);
        }
    }
}
