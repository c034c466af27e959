package com.nd.smartcan.appfactory.keying;

/** The order in which the task pool takes queued tasks. */
public enum QueueProcessingType {
    FIFO, LIFO
}
