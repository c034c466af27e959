package com.nd.smartcan.content.obj.parallel;

/** Told how the chunks of a transfer go (chunks are numbered from 1). */
public interface IChunkProgressChange {
    void onChunkStart(int chunkNum);

    /** {@code data}: the bytes just moved; {@code transferred}/{@code transferredOld}: the chunk's bytes done after/before them. */
    void onChunkProgressChange(int chunkNum, byte[] data, long transferred, long transferredOld, long chunkSize);

    void onChunkComplete(int chunkNum, String callBackMsg);
}
