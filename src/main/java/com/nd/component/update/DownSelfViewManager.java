/*
 * Process-wide holder for optional styling of the update dialog, read by DownloadActivity when it
 * binds its views.
 */
package com.nd.component.update;

public enum  DownSelfViewManager {
    INSTANCE;

    public void setUpdateDlgCustomBuilt(StyleAttributes builder) {
        this.mIUpdateDlgCustomBuilt = builder;
    }

    public StyleAttributes getUpdateDlgCustomBuilt() {
        return mIUpdateDlgCustomBuilt;
    }

    private StyleAttributes mIUpdateDlgCustomBuilt;

}
