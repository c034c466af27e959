/*
 * Downloads one chunk's byte range into the shared save file at that chunk's own offset. call
 * reports the chunk start, runs DownloadFailover with this object as executor, and then reports
 * completion. failOver turns a host into a full URL. execute sends a Range request and writes the
 * received bytes with RandomAccessFile. Because the start offset is recomputed from mChunkUploaded
 * on every execute call, a repeated call resumes after the bytes already written. After a
 * successful transfer, execute asks the owning manager to start the next chunk.
 */
package com.nd.smartcan.content.obj.download.chunk;

import android.util.Log;

import com.nd.smartcan.content.base.CsBaseManager;
import com.nd.smartcan.content.obj.failover.DownloadFailover;
import com.nd.smartcan.content.obj.failover.IExecutor;
import com.nd.smartcan.content.obj.parallel.IChunkProgressChange;
import com.nd.smartcan.content.obj.parallel.IChunkTask;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.datatransfer.download.IFileDownloader;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class ChunkDownloadTask implements IExecutor<String, Void>, Callable {
    private static final String TAG = ChunkDownloadTask.class.getSimpleName();
    private final String mDownloadUrl;
    private final File mSaveFile;
    private final long mFileTotalLength;
    private final int mChunkNum;
    private final long mChunkSize;
    /**
     * Bytes of this chunk written so far; it grows with every read in execute.
     */
    private long mChunkUploaded;
    private final Map mRequestPropertyHashMap;
    private final IChunkProgressChange mIProgressChange;
    private final IFileDownloader mFileDownloader;
    private final IChunkTask mNextTask;
    /**
     * Reused for every read, so listeners receive copies rather than this array.
     */
    private final byte[] mFileBuffer = new byte[1024];
    private final String mServiceName;
    private final boolean mIsPrivate;

    /**
     * 文件分块下载任务，下载失败时通过DownloadFailover重试、切换下载域名
     *
     * @param serviceName              业务指定的serviceName
     * @param downloadUrl              下载URL
     * @param saveFile                          保存的文件
     * @param fileTotalLength                   文件总长度
     * @param chunkNum                          分块序号（第几块）
     * @param chunkSize                         分块大小
     * @param chunkUploaded                     该分块已经下载的长度，0表示没有已下载部分
     * @param requestPropertyHashMap    exp:Range
     * @param isPrivate                         是否为私有云
     */
    public ChunkDownloadTask(String serviceName,
                             String downloadUrl, File saveFile, long fileTotalLength,
                             int chunkNum, long chunkSize, long chunkUploaded,
                             Map requestPropertyHashMap, IFileDownloader fileDownloader,
                             IChunkProgressChange iProgressChange, IChunkTask nextTask,
                             boolean isPrivate) {
        mDownloadUrl = downloadUrl;
        mFileTotalLength = fileTotalLength;
        mSaveFile = saveFile;
        mChunkNum = chunkNum;
        mChunkSize = chunkSize;

        // A saved progress at or above the nominal chunk size restarts the chunk from 0. A shorter
        // last chunk that is already complete keeps its value, so execute later finds start equal
        // to end and fetches nothing.
        mChunkUploaded = chunkUploaded >= chunkSize ? 0 : chunkUploaded;
        mIProgressChange = iProgressChange;
        mRequestPropertyHashMap = requestPropertyHashMap != null ? new HashMap(requestPropertyHashMap) : new HashMap(); // own copy: each chunk sets its own Range
        mFileDownloader = fileDownloader;
        mNextTask = nextTask;
        mServiceName = serviceName;
        mIsPrivate = isPrivate;
    }

    /**
     * 获取当前分块文件大小
     * <p>
     * 例如文件大小为125字节，分块大小为10字节，则第13分块的大小为5
     *
     * @return 当前分块的实际大小
     */
    private long getRealChunkSize() {
        long fileLength = mFileTotalLength;
        // The chunk count is rounded up. Only the chunk whose number equals that count can be
        // shorter; 100 bytes with 10-byte chunks gives a full last chunk of 100 - 90 = 10.
        int chunkTotal = (int) Math.ceil(fileLength * 1d / mChunkSize);

        return chunkTotal == mChunkNum ? fileLength - (mChunkNum - 1) * mChunkSize : mChunkSize;
    }

    @Override
    public Object call() throws Exception {
        if (mIProgressChange != null) {
            mIProgressChange.onChunkStart(mChunkNum);
        }

        new DownloadFailover<String, Void>(mServiceName, this, mIsPrivate).execute();

        if (mIProgressChange != null) {
            mIProgressChange.onChunkComplete(mChunkNum, null);
        }
        return null;
    }

    private String getDownloadUrl(String dataHost) {
        // A host with no "http" prefix goes through CsBaseManager.toPreHost first. A host that
        // already has a scheme, or is null, is joined to the path directly.
        return dataHost != null && !dataHost.startsWith("http") ? CsBaseManager.toPreHost(dataHost) + mDownloadUrl : dataHost + mDownloadUrl;
    }

    @Override
    public String failOver(Object input) throws Exception {
        // The input must be a String, or this cast throws.
        String dataHost = (String) input;
        Log.i(TAG, "下载域名=" + dataHost);
        return getDownloadUrl(dataHost);
    }

    @Override
    public Void execute(String input) throws Exception {
        RandomAccessFile accessFile = null;
        ContentLengthInputStream stream = null;
        // For chunk 3 with 10-byte chunks and 4 bytes already written, the download starts at
        // (3-1)*10+4 = 24.
        long startIndexOfFile = (mChunkNum - 1) * mChunkSize + mChunkUploaded;

        // 获取当前分块的实际大小（最后一块可能不足分块大小）
        long realChunkSize = getRealChunkSize();
        // The end index is exclusive. For 125 bytes and 10-byte chunks, chunk 13 ends at 125,
        // giving Range bytes=120-124.
        long endIndexOfFile = realChunkSize != mChunkSize ? mFileTotalLength : mChunkSize * (mChunkNum);

        // When the chunk is already complete, no request is sent, but nextTask still runs below.
        if (startIndexOfFile < endIndexOfFile) {
            // 通过Range指定断点续传下载
            mRequestPropertyHashMap.put("Range",
                    "bytes=" + startIndexOfFile + "-" + (endIndexOfFile - 1));

            // If getStream throws, the exception leaves execute before anything is opened, and
            // nextTask is skipped.
            stream = mFileDownloader.getStream(input, null, mRequestPropertyHashMap);
            try {
                // Mode "rw" creates the file if it is missing and keeps existing content. Each
                // task opens its own handle and writes only its own region.
                accessFile = new RandomAccessFile(mSaveFile, "rw");
                accessFile.seek(startIndexOfFile);

                int len = -1;
                // The loop stops when read returns 0 or -1.
                while ((len = stream.read(mFileBuffer)) > 0) {
                    long chunkUploadedOld = mChunkUploaded;
                    accessFile.write(mFileBuffer, 0, len);
                    mChunkUploaded += len;
                    // Only the len bytes just read are copied, because the next read overwrites
                    // mFileBuffer.
                    byte[] oneLenFile = Arrays.copyOf(mFileBuffer, len);

                    if (mIProgressChange != null) {
                        mIProgressChange.onChunkProgressChange(mChunkNum, oneLenFile,
                                mChunkUploaded, chunkUploadedOld, realChunkSize);
                    }
                }
            } finally {
                if (accessFile != null) {
                    accessFile.close();
                }

                if (stream != null) {
                    stream.close();
                }
            }
        }

        // This is reached only after a successful transfer; any exception above skips it.
        if (mNextTask != null) {
            mNextTask.nextTask();
        }

        return null;
    }
}
