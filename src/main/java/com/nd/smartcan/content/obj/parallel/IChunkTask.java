package com.nd.smartcan.content.obj.parallel;

/** Starts the next chunk of a transfer, when one is left. */
public interface IChunkTask {
    Object nextTask() throws Exception;
}
