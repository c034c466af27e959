/*
 * Resource task for a Gensee record whose only behaviour is local cleanup. deleteLocalFiles stops
 * and deletes the record through VodDownLoader and then removes the resource folder. It implements
 * the download listener so it can be passed to VodDownLoader.instance, and every callback is left
 * empty.
 */
package com.nd.android.lesson.download;

import android.text.TextUtils;

import com.gensee.download.VodDownLoader;
import com.nd.android.lesson.data.LessonDataStore;
import com.nd.hy.android.download.core.DownloadConfig;
import com.nd.hy.android.download.core.data.helper.ResourceHelper;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.service.task.base.ResourceTask;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.io.File;

public class GenseeRecordResourceDownloader extends ResourceTask implements VodDownLoader.OnDownloadListener {
    public GenseeRecordResourceDownloader(DownloadResource resource) {
        super(resource);
    }

    @Override
    protected void deleteLocalFiles(DownloadResource resource) {
        // Nothing is removed when there is no local path, or when another resource still uses the
        // same path.
        if (TextUtils.isEmpty(resource.getLocalPath())
                || ResourceHelper.isLocalPathInUse(resource.getResId(), resource.getLocalPath())) {
            return;
        }

        // Uses the same download root from DownloadConfig that GenseeRecordDownloader builds its
        // local paths under.
        VodDownLoader downLoader = VodDownLoader.instance(AppContextHolder.getContext(),
                this,
                DownloadConfig.getInstance().getDownloadPath());
        // The SDK's copy is stopped and deleted by uri before the folder itself is removed.
        downLoader.stop(resource.getUri());
        downLoader.delete(resource.getUri());

        String localPath = resource.getLocalPath();
        if (!TextUtils.isEmpty(localPath)) {
            LessonDataStore.deleteRecursively(new File(localPath));
        }
    }

    /**
     * The listener callbacks below are empty; this instance only serves as the listener argument
     * for the cleanup call.
     */
    @Override
    public void onDLPrepare(String vodId) {

    }

    @Override
    public void onDLStart(String vodId) {

    }

    @Override
    public void onDLPosition(String vodId, int percent) {

    }

    @Override
    public void onDLStop(String vodId) {

    }

    @Override
    public void onDLError(String vodId, int errCode) {

    }

    @Override
    public void onDLFinish(String vodId, String localPath) {

    }

    @Override
    public void onRecordInfo(String vodId, long startTime, long endTime, long size) {

    }
}
