/*
 * Chooses downloaders for Gensee record downloads and leaves everything else to
 * VideoDownloadFactory. A task whose first repository's extra data is JSON with a true
 * "gensee_record" flag gets a GenseeRecordTaskDownloader. A resource whose extra data is exactly
 * the string "gensee_record" gets a GenseeRecordResourceDownloader. Any other task or resource
 * falls through to the parent's behaviour.
 */
package com.nd.android.lesson.download;

import android.content.Context;

import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.service.task.base.ResourceTask;
import com.nd.hy.android.download.core.service.task.base.TaskDownloader;
import com.nd.hy.android.download.core.service.task.base.TaskOwner;
import com.nd.hy.android.platform.course.view.download.VideoDownloadFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GenseeRecordDownloadFactory extends VideoDownloadFactory {

    public GenseeRecordDownloadFactory(boolean enableOfflineAfterSave, String userId) {
        super(enableOfflineAfterSave, userId);
    }

    @Override
    public TaskDownloader createTask(Context context, DownloadTask task, TaskOwner taskOwn) {
        List<ResourceRepository> repositories = task.getRepositories();
        if (repositories == null || repositories.isEmpty()) {
            return super.createTask(context, task, taskOwn);
        }

        // Only the first repository is inspected: extra data {"gensee_record":true} takes the
        // Gensee path, while {"gensee_record":false}, a missing key or text that is not JSON falls
        // back to the parent.
        String extraData = repositories.get(0).getExtraData();
        if (extraData == null) {
            return super.createTask(context, task, taskOwn);
        }
        try {
            JSONObject extraJson = new JSONObject(extraData);
            if (extraJson.has("gensee_record") && extraJson.getBoolean("gensee_record")) {
                return new GenseeRecordTaskDownloader(context, task, taskOwn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.createTask(context, task, taskOwn);
    }

    @Override
    public ResourceTask createResourceTask(DownloadResource task) {
        // This exact string is the extra data GenseeRecordRepositoryHandler gives the record
        // resource it creates, so those resources are routed here.
        if (task.getExtraData() == null || !task.getExtraData().equals("gensee_record")) {
            return super.createResourceTask(task);
        }

        return new GenseeRecordResourceDownloader(task);
    }
}
