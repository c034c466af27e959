package com.nd.smartcan.datatransfer.listener;

/** Tells a running transfer whether it was paused or stopped. */
public interface ITaskOperation {
    boolean isPause();

    boolean isStop();
}
