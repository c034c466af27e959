/*
 * Splits a remote file into numbered chunks and decides which ones still need downloading, using
 * per-chunk progress saved from an earlier run. The constructor stores the fields, then calls
 * initTransferChunks and initProgress, which sort chunks into finished and pending lists and seed
 * the progress map. Subclasses drive the transfer: they pull chunk numbers from takeNextChunkNum
 * and run the ChunkDownloadTask built by generateTask. This manager is passed to each task both as
 * its progress listener and as its next-task callback.
 */
package com.nd.smartcan.content.obj.download.chunk;

import android.util.Log;

import com.nd.smartcan.content.obj.parallel.ITransferManager;
import com.nd.smartcan.content.obj.parallel.ITransferProgressListener;
import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.listener.ITaskOperation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 分片下载，下载管理基类
 */
public abstract class BaseDownloadManager extends ITransferManager {
    private static final String TAG = BaseDownloadManager.class.getSimpleName();
    protected final File mSaveFile;
    protected final String mServiceName;
    protected final String mDownloadUrl;
    protected final IFileDownloader mFileDownloader;
    /**
     * Chunk number to bytes already downloaded for that chunk; an empty map when the caller passes
     * null.
     */
    private final Map<Integer, Long> mInitProgresses;
    private final boolean mIsPrivate;

    /**
     *
     * @param serviceName
     * @param downloadUrl
     * @param totalSize 总大小
     * @param saveFile 保存的文件
     * @param chunkSize 分块的大小
     * @param requestPropertyHashMap exp:Range
     * @param initProgresses 已下载的分块进度
     * @param fileDownloader 文件下载接口
     * @param iTransferProgress 传输进度回调
     * @param isPrivate 是否为私有云
     * @param iTaskOperation
     */
    public BaseDownloadManager(String serviceName, String downloadUrl,
                               long totalSize, File saveFile, long chunkSize,
                               Map<String, Object> requestPropertyHashMap,
                               Map<Integer, Long> initProgresses,
                               IFileDownloader fileDownloader,
                               ITransferProgressListener iTransferProgress,
                               boolean isPrivate,
                               ITaskOperation iTaskOperation) {
        super(totalSize, chunkSize, requestPropertyHashMap, iTransferProgress, iTaskOperation);

        mServiceName = serviceName;
        mSaveFile = saveFile;
        mDownloadUrl = downloadUrl;
        mFileDownloader = fileDownloader;
        mIsPrivate = isPrivate;
        // This must be assigned before the two init calls below, because initTransferChunks reads
        // it.
        mInitProgresses = initProgresses != null ? initProgresses : new HashMap<Integer, Long>();
        initTransferChunks();
        initProgress();

        Log.i(TAG, "待下载分块列表：" + mToTransferChunks);
    }

    @Override
    protected void initProgress() {
        if (mChunkProgresses != null) {
            mChunkProgresses.putAll(mInitProgresses);
        }
    }

    @Override
    protected void initTransferChunks() {
        // Chunk numbers are 1-based, so chunk i+1 is the i-th chunk of the file.
        for (int i = 0; i < mChunks; i++) {
            int chunkNum = i + 1;
            Long uploadedOfChunk = mInitProgresses.get(chunkNum);
            // A chunk counts as finished only when its saved progress equals its real size
            // exactly; missing or partial progress sends it to the pending list. With 125 bytes
            // and 10-byte chunks, chunk 13 with saved progress 5 is finished.
            if (uploadedOfChunk != null && uploadedOfChunk == getRealChunkSize(chunkNum)) {
                mTransferredChunks.add(chunkNum);
                continue;
            }
            mToTransferChunks.add(chunkNum);
        }
    }

    @Override
    protected int takeNextChunkNum() {
        // Chunks are taken in ascending order from the head of the pending list; -1 is the
        // sentinel for nothing left.
        return mToTransferChunks.size() > 0 ? mToTransferChunks.remove(0) : -1;
    }

    @Override
    public Callable generateTask(int chunkNum) {
        // The task resumes from this chunk's recorded progress, or from the chunk start when none
        // is recorded.
        long offset = mChunkProgresses.containsKey(chunkNum) ? mChunkProgresses.get(chunkNum) : 0;
        return new ChunkDownloadTask(mServiceName,
                mDownloadUrl, mSaveFile, mTotalLength, chunkNum, mChunkSize, offset,
                mRequestPropertyHashMap, mFileDownloader, this, this, mIsPrivate);
    }
}
