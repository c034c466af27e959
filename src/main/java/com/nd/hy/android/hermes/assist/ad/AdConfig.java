package com.nd.hy.android.hermes.assist.ad;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.model.Advertisement;

import java.util.List;

/**
 * Settings for AdView.setData. Zero cornerRadius or pointSelectedRes keeps the view defaults.
 */
public class AdConfig {
    public boolean showClose = true;
    public int cornerRadius = 0;//adview圆角
    public boolean removePadding = false;

    public int pointSelectedRes = R.attr.ic_ad_point_selected;//小红点资源

    /**
     * heightRatio and width must both be positive for adjustHeight to resize.
     */
    public float heightRatio;
    public int width;

    public List<Advertisement.AdvertisementItem> adItems;
    public int position = 0;

    public int backgroundColorRes;//adview背景色
    /** Page dots under the images (shown when there is more than one image). */
    public boolean showDots = true;
}
