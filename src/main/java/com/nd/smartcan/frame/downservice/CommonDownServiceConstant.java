package com.nd.smartcan.frame.downservice;

/** What {@link CommonDownService} broadcasts about a task. */
public final class CommonDownServiceConstant {

    private CommonDownServiceConstant() {
    }

    public enum DOWNLOAD_STATUS {
        BEGIN, DOWNLOADING, FINISH, FAIL, STOP
    }
}
