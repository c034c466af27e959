/*
 * Shows a bottom dialog with a grid of share targets and sends a title, text, link and fixed icon
 * to the chosen ShareSDK platform, or copies the link to the clipboard. The two factory methods
 * put title, content and an optional URL into the arguments. initData binds the views, fills any
 * missing value from the AssistConfig defaults, builds the shared Platform.ShareParams through
 * setShareContent, and then wires the click handlers. A grid tap goes to shareTo, which picks a
 * path by grid position. Cancel or a tap on the root area notifies ShareListener and closes the
 * dialog.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.assist.model.ShareContent;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.view.adapter.ShareAdapter;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;

/**
 * 功能：分享列表Dialog ShareFragment
 */
public class ShareFragment extends AssistDialogFragment implements View.OnClickListener {
    /**
     * These views are looked up in bindViews, so they stay null until initData runs.
     */
    GridView shareGrid;
    TextView cancelButton;
    LinearLayout rootLayout;
    public static final String TAG = ShareFragment.class.getSimpleName();
    private final String siteUrl = "http://www.share-site.example/";
    private final String imageUrl = "http://files.share-site.example/share/icon.png";
    /**
     * Built by setShareContent and read by every share path, so initShareParams must run before
     * any grid tap can be handled.
     */
    private Platform.ShareParams shareParams;
    /**
     * The generic platform path attaches this only when it is non-null; the QQ and QZone paths
     * pass it as it is.
     */
    private PlatformActionListener platformListener;
    /**
     * Notified only by the cancel and root-area clicks; picking a share target does not call it.
     */
    private ShareListener listener;

    /**
     * The share_url argument is set only when the online course_h5_url template is non-empty and
     * contains ${courseId}. For example, a template ending in course/${courseId} with id 42 gives
     * a URL ending in course/42. Otherwise the key is absent, and initShareParams falls back to
     * AssistConfig.defaultShareUrl.
     */
    public static ShareFragment newInstance(String shareTitle, String shareContent,String courseId) {
        String h5Url =OnlineParamUtils.getParamValueWithParamName("course_h5_url");
        ShareFragment fragment =new ShareFragment();
        Bundle args=new Bundle();
        args.putString("share_title", shareTitle);
        args.putString("share_content", shareContent);
        if(!TextUtils.isEmpty(h5Url)&&h5Url.contains("${courseId}")){
            args.putString("share_url", h5Url.replace("${courseId}", courseId));
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host depends on the session's test-environment flag and the path template is fixed, so
     * share_url is always set. For example, taskId 7 gives the chosen host followed by
     * /dailytask/7.
     */
    public static ShareFragment newDailyTaskInstance(String shareTitle, String shareContent,String taskId) {
        String h5Host ;
        String h5Url ="/dailytask/${taskId}";
        if (AssistSession.getInstance().isTestEnvironment()) {
            h5Host ="http://test.h5.share-site.example";
        } else {
            h5Host ="http://demo.m.share-site.example";
        }
        ShareFragment fragment =new ShareFragment();
        Bundle args=new Bundle();
        args.putString("share_title", shareTitle);
        args.putString("share_content", shareContent);
        if(!TextUtils.isEmpty(h5Url)){
            args.putString("share_url", h5Host+h5Url.replace("${taskId}", taskId));
        }
        fragment.setArguments(args);
        return fragment;
    }

    public void setShareListener(ShareListener listener){
        this.listener=listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_share;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate so the bottom-dialog theme applies before the dialog is
        // built.
        setStyle(0, R.style.Bottom_dialog);
        setCancelable(true);
    }

    @Override
    protected void initData(Bundle args) {
        // The order matters: the views must exist before initShareParams sets the grid adapter,
        // and before bindListeners registers the listeners.
        bindViews();
        initShareParams(getArguments());
        bindListeners();
        // When a default share title is configured, the dialog stays open. Otherwise sharing is
        // treated as unsupported: a message is shown, the web page is opened, and the dialog
        // closes. The views and params are still built before this check.
        if (!StringUtils.isEmpty(AssistConfig.defaultShareTitle)) return;
        showMessage(AppContextHolder.getString(R.string.un_support_share_go_download));
        openWebPage(AppContextHolder.getString(R.string.more_beikao_apps), siteUrl);
        dismissAllowingStateLoss();

    }

    protected void openWebPage(String title, String url) {
        Intent intent = new Intent(getContext(), AdvertisementActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // The flag is true only for siteUrl, which is the page that initData opens in the
        // unsupported case.
        intent.putExtra("is_share_all", url.equals(siteUrl));
        startActivity(intent);
    }

    private void bindViews() {
        cancelButton = (TextView) findView(R.id.tv_recommend_share_cancle);
        shareGrid = (GridView) findView(R.id.gv_recommend_share);
        rootLayout = (LinearLayout) findView(R.id.ll_share_root);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        shareGrid.setOnItemClickListener(new ShareItemClickListener());
    }

    /**
     * Each value falls back on its own to its AssistConfig default when its key is missing. A key
     * that is present with a null value keeps null. For example, if newInstance found no matching
     * template, the title and content come from the arguments and the URL comes from the default.
     * The image is always the fixed imageUrl.
     */
    private void initShareParams(Bundle args) {
        ShareAdapter shareAdapter =new ShareAdapter(getActivity());
        shareGrid.setAdapter(shareAdapter);
        String shareTitle ;
        String shareUrl ;
        String shareContent ;

        if (null != args) {
            if (args.containsKey("share_title")) {
                shareTitle = args.getString("share_title");
            } else {
                shareTitle = AssistConfig.defaultShareTitle;
            }

            if (args.containsKey("share_url")) {
                shareUrl = args.getString("share_url");
            } else {
                shareUrl = AssistConfig.defaultShareUrl;
            }

            if (args.containsKey("share_content")) {
                shareContent = args.getString("share_content");
            } else {
                shareContent = AssistConfig.defaultShareContent;
            }
        } else {
            shareTitle  = AssistConfig.defaultShareTitle;
            shareContent= AssistConfig.defaultShareContent;
            shareUrl    = AssistConfig.defaultShareUrl;
        }

        setShareContent(new ShareContent(shareTitle,shareContent,shareUrl,imageUrl));
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        if(null != listener){
            listener.onShareDismissed();
        }
        dismissAllowingStateLoss();
    }

    private class ShareItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 5 skips the network check. When offline, any other position only shows a
            // message. The dialog is dismissed after every tap either way.
            if(!CommonUtils.isNetworkConnected(getActivity())&&position!=5){
                showMessage(getResources().getString(R.string.please_check_your_network));
            }else{
                shareTo(position);
            }
            dismiss();
        }
    }

    // 2: QQ, 3: QZone, 4: copy link, others: platform from getPlatformName
    private void shareTo(int shareTo) {
        if (shareTo == 2) {
            shareToQQ();
        } else if (shareTo == 3) {
            shareToQZone();
        } else if (shareTo == 4) {
            copyShareUrl();
        } else {
            // Positions 0 and 1 map to the WeChat names. Any other position, such as 5, gets an
            // empty name from getPlatformName. If the lookup returns null, the method returns
            // without a message.
            String platName = getPlatformName(shareTo);
            Platform plat = ShareSDK.getPlatform(platName);
            if (plat == null) {
                return;
            }
            // A client that is not valid is reported as an app that is not installed, and nothing
            // is shared.
            if (!plat.isClientValid()) {
                showMessage(getString(R.string.not_install_app));
                return;
            }
            if (platformListener != null) {
                plat.setPlatformActionListener(platformListener);
            }

            // This overwrites the title in the shared shareParams, so later shares from the same
            // dialog also carry the text as the title.
            if ("WechatMoments".equals(platName)) {
                shareParams.setTitle(shareParams.getText());
            }
            plat.share(shareParams);
        }
    }

    public interface ShareListener{
        void onShareDismissed();
    }

    /**
     * Set share content.
     */
    public void setShareContent(ShareContent shareContent) {
        // A null argument leaves the previous shareParams unchanged. The second setShareType
        // replaces the first, so the type ends as SHARE_WEBPAGE.
        if (shareContent != null) {
            shareParams = new Platform.ShareParams();
            shareParams.setShareType(Platform.SHARE_TEXT);
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            shareParams.setTitle(shareContent.getTitle());
            shareParams.setText(shareContent.getContent());
            shareParams.setUrl(shareContent.getUrl());
            shareParams.setImageUrl(shareContent.getImageUrl());

        }
    }

    /**
     * Builds a separate params object from shareParams: the page URL becomes both the title link
     * and the site URL, the title doubles as the site name, and a fixed comment string is added.
     */
    private void shareToQZone() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());// 标题
        sp.setTitleUrl(shareParams.getUrl()); // 标题的链接
        sp.setText(shareParams.getText()); // 文本
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());

        Platform qzone = ShareSDK.getPlatform("QZone");
        if (!qzone.isClientValid()) {
            showMessage(getString(R.string.not_install_app));
            return;
        }
        qzone.setPlatformActionListener(platformListener);
        qzone.share(sp);
    }

    /**
     * Same copy as the QZone path, but the platform is looked up by QQ.NAME.
     */
    private void shareToQQ() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle());// 标题
        sp.setTitleUrl(shareParams.getUrl()); // 标题的链接
        sp.setText(shareParams.getText()); // 文本
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (!qq.isClientValid()) {
            showMessage(getString(R.string.not_install_app));
            return;
        }
        qq.setPlatformActionListener(platformListener);
        qq.share(sp);
    }

    /**
     * Puts the current share URL on the clipboard as a raw-URI clip labelled share_url, using the
     * application context.
     */
    private void copyShareUrl() {
        ClipboardManager clipboard = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newRawUri("share_url", Uri.parse(shareParams.getUrl()));
        clipboard.setPrimaryClip(cd);
    }

    /**
     * Only positions 0, 1 and values above 4 reach this through shareTo; every other number maps
     * to an empty name.
     */
    private String getPlatformName(int shareTo) {
        switch (shareTo) {
            case 0:
                return "Wechat";
            case 1:
                return "WechatMoments";
            case 2:
                return "QQ";
            case 3:
                return "QZone";
            default:
                return "";
        }
    }
}
