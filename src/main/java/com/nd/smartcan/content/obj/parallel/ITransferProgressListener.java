package com.nd.smartcan.content.obj.parallel;

/** Told the bytes done of a whole transfer. */
public interface ITransferProgressListener {
    void onProgressChange(long current, long total);
}
