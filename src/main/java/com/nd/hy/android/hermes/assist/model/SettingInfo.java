/*
 * Serializable holder for the app's on/off user settings: video viewing, resource download,
 * keeping the screen on, reminders, push and the old WebView. Every flag starts false except push,
 * which starts true.
 */
package com.nd.hy.android.hermes.assist.model;

import java.io.Serializable;

public class SettingInfo implements Serializable {
    private boolean isAllowSeeVideo;
    private boolean isAllowDownloadRes;
    private boolean isScreenOn;
    private boolean isRemind;
    /**
     * The only flag that defaults to on, so push stays enabled until setPush(false) is called.
     */
    private boolean isPush = true;
    private boolean isUserOldWebview;

    public boolean isAllowSeeVideo() {
        return isAllowSeeVideo;
    }

    public void setAllowSeeVideo(boolean isAllowSeeVideo) {
        this.isAllowSeeVideo = isAllowSeeVideo;
    }

    public boolean isAllowDownloadRes() {
        return isAllowDownloadRes;
    }

    public void setAllowDownloadRes(boolean isAllowDownloadRes) {
        this.isAllowDownloadRes = isAllowDownloadRes;
    }

    public boolean isScreenOn() {
        return isScreenOn;
    }

    public void setScreenOn(boolean isScreenOn) {
        this.isScreenOn = isScreenOn;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }

    public boolean isUserOldWebview() {
        return isUserOldWebview;
    }

    public void setUserOldWebview(boolean isUserOldWebview) {
        this.isUserOldWebview = isUserOldWebview;
    }

    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean isPush) {
        this.isPush = isPush;
    }

}
