package com.nd.android.sdp.dm.download;

/**
 * Listener that will be called to allow for progress updates
 * 下载回调接口
 */
public interface DownloadCallback {
    /**
     *
     * @param downloadedSize
     *            Bytes downloaded
     * @param totalSize
     *            Bytes total
     */
    public void onProgress( long downloadedSize, long totalSize);

    /**
     *
     * @return true if the operation is cancelled
     */
    public boolean isCancelled();
}
