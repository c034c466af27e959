/*
 * Serializable set of options for the photo picker, passed in an intent under CONFIG and built
 * through the nested Builder, which writes straight into a single instance. Getters substitute
 * defaults for unset values: a max count of 0 reads as 9, and a done text of 0 reads as the
 * picker_done string. The string constants are intent keys shared with callers, covering the older
 * separate extras and the result key PHOTOS_V2.
 */
package com.nd.android.sdp.common.photopicker;

import androidx.annotation.StringRes;

import java.io.Serializable;
import java.util.ArrayList;

public class PickerConfig implements Serializable {

    public static final String CONFIG = "CONFIG";
    public static final String PHOTOS_V2 = "SELECTED_PHOTOS_V2";
    public static final String SHOW_CAMERA = "SHOW_CAMERA";
    public static final String SHOW_VIDEO = "SHOW_VIDEO";
    public static final String MAX_COUNT = "MAX_COUNT";
    public static final String IS_ORIGINAL = "IS_ORIGINAL";

    private ArrayList<String> selectImages;
    private boolean isSelectImagesOriginal;
    private int mDoneTextRes;
    private int mMaxCount;
    private boolean isVideo = true;
    private boolean mNeedOriginal;
    private boolean isOnlyVideo;
    private boolean isShowCamera = true;
    private String mPhotoVersion = "1.0";

    public ArrayList<String> getSelectImages() {
        // Never returns null; an unset selection gives a new empty list on each call, so adding to
        // that list does not change the config.
        return selectImages == null ? new ArrayList<>() : selectImages;
    }

    public int getMaxCount() {
        // 0 is treated as unset, so withMaxCount(0) yields a limit of 9.
        return mMaxCount == 0 ? 9 : mMaxCount;
    }

    public boolean isSelectImagesOriginal() {
        return isSelectImagesOriginal;
    }

    public int getDoneTextRes() {
        // The default is written back into the field on first read and kept afterwards.
        if (mDoneTextRes == 0) {
            mDoneTextRes = R.string.picker_done;
        }
        return mDoneTextRes;
    }

    public boolean isOnlyVideo() {
        return isOnlyVideo;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public boolean isNeedOriginal() {
        return mNeedOriginal;
    }

    public boolean isShowCamera() {
        return isShowCamera;
    }

    public String photoVersion() {
        return mPhotoVersion;
    }

    /**
     * Each Builder owns one config and build returns that same instance, so setters called after
     * build change the object already handed out.
     */
    public  static class  Builder {

        PickerConfig config;

        public Builder () {
            config = new PickerConfig();
        }

        public Builder withVideo (boolean isVideo) {
            config.isVideo = isVideo;
            return this;
        }

        public Builder withMaxCount (int count) {
            config.mMaxCount = count;
            return this;
        }

        public Builder withOriginal (boolean isNeed) {
            config.mNeedOriginal = isNeed;
            return this;
        }

        public Builder withShowCamera (boolean isShowCamera) {
            config.isShowCamera = isShowCamera;
            return this;
        }

        public Builder withDoneTextRes (@StringRes int doneTextRes) {
            config.mDoneTextRes = doneTextRes;
            return this;
        }

        public Builder setPhotoPickerVersion (String version) {
            config.mPhotoVersion = version;
            return this;
        }

        public PickerConfig build () {
            return config;
        }
    }
}
