/*
 * Downloads the whole file on the calling thread as a single chunk that spans the entire file.
 * start takes chunk numbers one by one, runs each task's call directly, and then calls taskDone.
 * nextTask and stop do nothing, so a running download is not interrupted and no chunk is chained
 * from inside a task.
 */
package com.nd.smartcan.content.obj.download.chunk;

import android.util.Log;

import com.nd.smartcan.content.obj.parallel.ITransferProgressListener;
import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.listener.ITaskOperation;

import java.io.File;
import java.util.Map;

/**
 * 串行下载，直接逐个串行执行
 */
public class SerialDownloadManager extends BaseDownloadManager {
    private static final String TAG = SerialDownloadManager.class.getSimpleName();

    /**
     *
     * @param serviceName 业务指定的serviceName
     * @param downloadUrl 下载的Url
     * @param totalSize 总大小
     * @param saveFile 保存的文件路径
     * @param requestPropertyHashMap exp:Range
     * @param firstChunkProgress 第一个分块的进度
     * @param fileDownloader 文件下载接口对象
     * @param iTransferProgress 传输进度接口实现类
     * @param iTaskOperation
     * @param isPrivate 是否为私有云
     */
    public SerialDownloadManager(String serviceName, String downloadUrl, long totalSize,
                                 File saveFile,
                                 Map<String, Object> requestPropertyHashMap,
                                 long firstChunkProgress,
                                 IFileDownloader fileDownloader,
                                 ITransferProgressListener iTransferProgress,
                                 boolean isPrivate,
                                 ITaskOperation iTaskOperation) {
        // Using totalSize as the chunk size makes chunk 1 cover the whole file. Null initial
        // progress means chunk 1 is always listed as pending.
        super(serviceName, downloadUrl, totalSize, saveFile,
                totalSize, requestPropertyHashMap, null, fileDownloader, iTransferProgress,
                isPrivate, iTaskOperation);
        // This is set after initTransferChunks has run, so a full firstChunkProgress does not mark
        // the chunk finished; ChunkDownloadTask then resets such a value to 0 and downloads from
        // the start.
        mChunkProgresses.put(1, firstChunkProgress);// 设置首个分块（整个文件）的"已传数据长度"
    }

    @Override
    public Map<Integer, Long> start() throws Exception {
        int chunkNum = -1;
        try {
            while ((chunkNum = takeNextChunkNum()) != -1) {
                Log.i(TAG, "下一个分块任务：" + chunkNum);
                // This runs synchronously; the task's call to nextTask reaches the no-op below.
                generateTask(chunkNum).call();
                // This runs only after call returns normally; an exception skips it and leaves the
                // loop.
                taskDone(chunkNum, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            // stop is a no-op here; whatever progress was recorded is returned below.
            stop();
        }

        return mChunkProgresses;
    }

    @Override
    public Object nextTask() throws Exception {
        // Returns null because start's loop already picks the next chunk.
        return null;
    }

    @Override
    public void stop() throws Exception {

    }
}
