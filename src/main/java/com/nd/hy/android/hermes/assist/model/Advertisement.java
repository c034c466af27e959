/*
 * Deserialized ad banner data that preloads its item pictures once a listener is attached, then
 * reports the result back. Setting the listener starts one image request per item. Each success or
 * failure counts toward the item total taken at the start. Failed items are dropped from the list.
 * When the count reaches that total, showBanner tells the listener whether any item survived and
 * then detaches it, so each listener hears at most one result.
 */
package com.nd.hy.android.hermes.assist.model;

import android.graphics.Bitmap;
import android.view.View;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Advertisement implements Serializable {

    @JsonProperty("TotalCount")
    private int totalCount;

    @JsonProperty("Position")
    private int position;

    @JsonProperty("Items")
    private List<AdvertisementItem> items;

    /**
     * Set only through setiLoadAdListener; showBanner clears it after reporting, which stops any
     * later report.
     */
    private AdLoadListener iLoadAdListener;

    /**
     * Shared by all image callbacks of one load round and reset at the start of each round.
     */
    private int loadCount;

    /**
     * Attaching a listener starts loading immediately. If items is null or empty when this runs,
     * no image is requested and the listener is never called back.
     */
    public void setiLoadAdListener(AdLoadListener iLoadAdListener) {
        this.iLoadAdListener = iLoadAdListener;
        loadRemoteAd();
    }

    private void loadRemoteAd() {
        loadCount = 0;
        if (items != null && items.size() > 0 && iLoadAdListener != null) {
            loadCount = 0;

            // Fixed before any failure shrinks the list, so the finish check still expects every
            // request. Example: with 3 items and 1 failure, the count reaches 3 while items holds
            // 2.
            final int itemCount = items.size();
            for (int i = 0; i < itemCount; i++) {
                // The pictures are only preloaded into the image loader with the USER_FACE options
                // and are not shown here; the loaded Bitmap is ignored.
                ImageLoader.getInstance().loadImage(items.get(i).getPicUrl(),
                        ImageLoaderHelper.USER_FACE.getOptions(),
                        new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // A success counts toward the total exactly like a failure, so the
                                // banner is decided only after every request has answered.
                                loadCount++;
                                if (loadCount == itemCount) {
                                    showBanner();
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                loadCount++;
                                // Removes every item whose picUrl equals the failed URI, including
                                // duplicates sharing that URL. The iterator's remove is used so
                                // the list can change during the loop.
                                Iterator<AdvertisementItem> iterator = items.iterator();
                                while (iterator.hasNext()) {
                                    AdvertisementItem item = iterator.next();
                                    if (item.getPicUrl().equals(imageUri)) {
                                        iterator.remove();
                                    }
                                }
                                // Only the callback that brings the count to itemCount reaches
                                // showBanner, whether that last answer was a success or a failure.
                                if (loadCount == itemCount) {
                                    showBanner();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Reports onAdLoaded if any item survived, otherwise onAdLoadFailed; e.g. all images failing leaves an
     * empty list and gives onAdLoadFailed. The listener is cleared afterwards, so later calls report
     * nothing.
     */
    private void showBanner(){
        if (items != null && items.size() > 0 && iLoadAdListener != null) {
            iLoadAdListener.onAdLoaded(this);
            iLoadAdListener = null;
        }else{
            if(iLoadAdListener != null) {
                iLoadAdListener.onAdLoadFailed();
                iLoadAdListener = null;
            }
        }
    }

    public int getTotalCount() {

        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<AdvertisementItem> getItems() {
        return items;
    }

    public void setItems(List<AdvertisementItem> items) {
        this.items = items;
    }

    /**
     * One banner entry mapped from the JSON keys in its annotations; the enabled and ThirdWebView
     * flags are stored for callers and are not read in this file.
     */
    public static class AdvertisementItem implements Serializable{
        @JsonProperty("Id")
        private int id;

        @JsonProperty("Title")
        private String title;

        @JsonProperty("PicUrl")
        private String picUrl;

        @JsonProperty("SortNumber")
        private int sortNumber;

        @JsonProperty("SpecialId")
        private int specialId;

        @JsonProperty("Position")
        private int position;

        @JsonProperty("LinkUrl")
        private String linkUrl;

        @JsonProperty("Enabled")
        private boolean Enabled;
        @JsonProperty("ThirdWebView")
        private boolean thirdWebView;

        public boolean isThirdWebView() {
            return thirdWebView;
        }

        public void setThirdWebView(boolean thirdWebView) {
            this.thirdWebView = thirdWebView;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getSortNumber() {
            return sortNumber;
        }

        public void setSortNumber(int sortNumber) {
            this.sortNumber = sortNumber;
        }

        public int getSpecialId() {
            return specialId;
        }

        public void setSpecialId(int specialId) {
            this.specialId = specialId;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean enabled) {
            Enabled = enabled;
        }
    }
}
