package com.nd.smartcan.content.obj.parallel;

import com.nd.smartcan.datatransfer.listener.ITaskOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A transfer cut into chunks of {@code chunkSize} bytes, numbered from 1: the chunks still to do and
 * done, and the bytes done of each; it sums the chunks' progress for the listener.
 */
public abstract class ITransferManager implements IChunkProgressChange, IChunkTask {

    protected final long mTotalLength;
    protected final long mChunkSize;
    protected final int mChunks;
    protected final Map<String, Object> mRequestPropertyHashMap;
    protected final List<Integer> mToTransferChunks = Collections.synchronizedList(new ArrayList<Integer>());
    protected final List<Integer> mTransferredChunks = Collections.synchronizedList(new ArrayList<Integer>());
    protected final Map<Integer, Long> mChunkProgresses = new ConcurrentHashMap<Integer, Long>();
    private final ITransferProgressListener mProgressListener;
    private final ITaskOperation mTaskOperation;

    public ITransferManager(long totalSize, long chunkSize, Map<String, Object> requestPropertyHashMap,
                            ITransferProgressListener progressListener, ITaskOperation taskOperation) {
        mTotalLength = totalSize;
        mChunkSize = chunkSize;
        mChunks = chunkSize > 0 ? (int) Math.ceil(totalSize * 1d / chunkSize) : 0;
        mRequestPropertyHashMap = requestPropertyHashMap;
        mProgressListener = progressListener;
        mTaskOperation = taskOperation;
    }

    protected abstract void initProgress();

    protected abstract void initTransferChunks();

    /** The next chunk to transfer, -1 when none is left. */
    protected abstract int takeNextChunkNum();

    public abstract Callable generateTask(int chunkNum);

    /** Runs the transfer and gives the bytes done of each chunk. */
    public abstract Object start() throws Exception;

    public abstract void stop() throws Exception;

    /** The size of the chunk: {@code chunkSize}, less for the last one. */
    protected long getRealChunkSize(int chunkNum) {
        return chunkNum == mChunks ? mTotalLength - (chunkNum - 1) * mChunkSize : mChunkSize;
    }

    protected boolean isPauseOrStop() {
        return mTaskOperation != null && (mTaskOperation.isPause() || mTaskOperation.isStop());
    }

    public void taskDone(int chunkNum, String callBackMsg) {
        synchronized (mTransferredChunks) {
            if (!mTransferredChunks.contains(chunkNum)) {
                mTransferredChunks.add(chunkNum);
            }
        }
    }

    @Override
    public void onChunkStart(int chunkNum) {
    }

    @Override
    public void onChunkProgressChange(int chunkNum, byte[] data, long transferred, long transferredOld, long chunkSize) {
        mChunkProgresses.put(chunkNum, transferred);
        if (mProgressListener != null) {
            long current = 0;
            for (Long progress : mChunkProgresses.values()) {
                current += progress;
            }
            mProgressListener.onProgressChange(current, mTotalLength);
        }
    }

    @Override
    public void onChunkComplete(int chunkNum, String callBackMsg) {
        taskDone(chunkNum, callBackMsg);
    }
}
