/*
 * Runs chunk downloads concurrently on the shared ChunkTransferEngine, with at most
 * MAX_CONCURRENT_NUM chunks in flight. start submits the first batch through nextTask. Each
 * ChunkDownloadTask calls nextTask again when it finishes, and taskDone removes finished chunks
 * from mDownloadingTasks. start keeps waiting on the futures in that map until it is empty, or
 * until a failure makes it call stop. mLock keeps the steps take chunk, submit, record future
 * separate from taskDone and stop.
 */
package com.nd.smartcan.content.obj.download.chunk;

import android.util.Log;

import com.nd.smartcan.content.obj.parallel.ChunkTransferEngine;
import com.nd.smartcan.content.obj.parallel.ITransferProgressListener;
import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.listener.ITaskOperation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 并行下载控制器
 */
public class ParallelDownloadManager extends BaseDownloadManager {
    private static final String TAG = ParallelDownloadManager.class.getSimpleName();
    private final int MAX_CONCURRENT_NUM = ChunkTransferEngine.CORE_POOL_SIZE;
    private final ChunkTransferEngine mEngine = ChunkTransferEngine.getInstance();
    /**下载中的分块任务*/
    private Map<Integer, Future> mDownloadingTasks = new ConcurrentHashMap<>();
    private final Lock mLock = new ReentrantLock();

    public ParallelDownloadManager(String serviceName,
                                   String downloadUrl, long totalSize, File saveFile,
                                   long chunkSize, Map<String,Object> requestPropertyHashMap,
                                   Map<Integer, Long> initProgresses,
                                   IFileDownloader fileDownloader,
                                   ITransferProgressListener iTransferProgress,
                                   boolean isPrivate,
                                   ITaskOperation iTaskOperation) {
        super(serviceName, downloadUrl, totalSize, saveFile,
                chunkSize, requestPropertyHashMap, initProgresses, fileDownloader,
                iTransferProgress, isPrivate, iTaskOperation);
    }

    @Override
    public Map<Integer, Long> start() throws Exception {
        // Seeds the smaller of the pending count and the limit; with 3 pending chunks and a larger
        // limit, nextTask runs 3 times.
        int chunkCurNum = mToTransferChunks.size() >= MAX_CONCURRENT_NUM ? MAX_CONCURRENT_NUM : mToTransferChunks.size();
        for (int i = 0; i < chunkCurNum; i++) {
            nextTask();
        }

        Map<Integer, Future> futureMap = new HashMap<>();
        try {
            // A snapshot is taken each round because nextTask adds new futures to the live map
            // during the waits; the loop re-checks until no chunk is in flight.
            while (mDownloadingTasks.size() > 0) {
                if (futureMap.size() > 0) {
                    futureMap.clear();
                }

                Log.i(TAG, "任务轮询，当前分块任务数=" + mDownloadingTasks.size());
                // 阻塞等待当前各分块任务返回
                futureMap.putAll(mDownloadingTasks);
                for (Future future : futureMap.values()) {
                    // get throws if a chunk failed or was cancelled, which ends the wait and
                    // cancels all remaining chunks.
                    future.get();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            stop();
        }

        // Progress is returned on failure as well, so the caller can resume from the chunks
        // already written.
        return mChunkProgresses;
    }

    @Override
    public void stop() {
        mLock.lock();
        try {
            for (Future future : mDownloadingTasks.values()) {
                // cancel(true) interrupts chunks that are running. Clearing the map afterwards
                // lets start's loop end.
                future.cancel(true);
            }

            mDownloadingTasks.clear();
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void taskDone(int chunkNum, String callBackMsg) {
        mLock.lock();
        try {
            Log.i(TAG, "分块任务完成：" + chunkNum);
            super.taskDone(chunkNum, callBackMsg);
            mDownloadingTasks.remove(chunkNum);
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public Future nextTask() {
        Future result = null;

        // Returns null without taking a chunk when paused or stopped, or when no chunk is pending.
        if (!isPauseOrStop()) {
            mLock.lock();
            try {
                int chunkNum = takeNextChunkNum();
                Log.i(TAG, "下一个分块任务：" + chunkNum);

                if (chunkNum != -1) {
                    Callable callable = generateTask(chunkNum);
                    // The key joins the URL and the chunk number, so each chunk of a download gets
                    // its own key.
                    result = mEngine.submit(generateTaskKey(chunkNum), callable);
                    mDownloadingTasks.put(chunkNum, result);
                }
            } finally {
                mLock.unlock();
            }
        }

        return result;
    }

    private String generateTaskKey(int chunkNum) {
        return "DOWNLOAD_" + mDownloadUrl + "_" + "CHUNK_" + chunkNum;
    }
}
