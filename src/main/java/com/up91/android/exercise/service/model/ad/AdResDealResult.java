/*
 * Holds a list of ads to show and decides, once a listener is attached, when to report them as
 * ready. Attaching a listener either reports at once when the third web view flag is set, or
 * preloads every ad image through Universal Image Loader. Each image callback, success or failure,
 * bumps a shared counter, and ads whose image failed are removed from the list. When the counter
 * reaches the starting size, the listener is told whether any ads remain. The list and the third
 * web view flag must therefore be set before the listener.
 */
package com.up91.android.exercise.service.model.ad;

import android.graphics.Bitmap;
import android.view.View;

import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class AdResDealResult implements Serializable {


    private boolean isUrl;
    private boolean isHtmlAd;
    private List<AdDisplayData> adDisplayDataList;
    private AdLoadListener iAdLoadListener;
    private boolean isThirdWebView;
    /**
     * Number of image callbacks received in the current load, successes and failures alike; reset
     * to zero at the start of each load.
     */
    private int loadCount;

    /**
     * Acts at once on the current flags and list; with a null or empty list nothing is loaded and
     * the listener gets no callback.
     */
    public void setiAdLoadListener(AdLoadListener iAdLoadListener) {
        this.iAdLoadListener = iAdLoadListener;
        if (isThirdWebView) {
            iAdLoadListener.onAdReady(this);
        } else {
            loadRemoteAd();
        }
    }


    public boolean isUrl() {
        return isUrl;
    }

    public void setUrl(boolean url) {
        isUrl = url;
    }

    private void loadRemoteAd() {
        if (adDisplayDataList != null && adDisplayDataList.size() > 0 && iAdLoadListener != null) {
            loadCount = 0;
            // Fixed at the starting size so the count still reaches it after failed ads are
            // removed; e.g. 3 ads with one failure end with loadCount 3 and a list of 2, so
            // onAdReady is sent.
            final int total = adDisplayDataList.size();
            for (int i = 0; i < total; i++) {
                ImageLoader.getInstance().loadImage(adDisplayDataList.get(i).getAdUrl(), ImageLoaderHelper.USER_FACE.getOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        loadCount++;
                        if (loadCount == total) {
                            showBanner();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        loadCount++;
                        // drop every ad whose image could not be loaded
                        Iterator<AdDisplayData> it = adDisplayDataList.iterator();
                        // Matches by URL, so every entry that shares the failed URL is removed,
                        // not just one.
                        while(it.hasNext()){
                            if (it.next().getAdUrl().equals(imageUri)){
                                it.remove();
                            }
                        }
                        if (loadCount == total) {
                            showBanner();
                        }

                    }
                });
            }
        }
    }

    /**
     * If every image failed, the list is empty and onNoAdAvailable is sent instead.
     */
    private void showBanner() {
        if (adDisplayDataList != null && adDisplayDataList.size() > 0) {
            if (iAdLoadListener != null) {
                iAdLoadListener.onAdReady(this);
            }
        } else {
            if (iAdLoadListener != null) {
                iAdLoadListener.onNoAdAvailable();
            }
        }
        // Cleared so that each attached listener gets only one report.
        iAdLoadListener = null;

    }

    public List<AdDisplayData> getAdDisplayDataList() {
        return adDisplayDataList;
    }

    public void setAdDisplayDataList(List<AdDisplayData> adDisplayDataList) {
        this.adDisplayDataList = adDisplayDataList;
    }

    public boolean isThirdWebView() {
        return isThirdWebView;
    }

    public void setThirdWebView(boolean thirdWebView) {
        isThirdWebView = thirdWebView;
    }

    public boolean isHtmlAd() {

        return isHtmlAd;
    }

    public void setHtmlAd(boolean htmlAd) {
        isHtmlAd = htmlAd;
    }

    public interface AdLoadListener {
        public void onAdReady(AdResDealResult adResDealResult);

        public void onNoAdAvailable();
    }

}
