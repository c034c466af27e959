/*
 * Shows a full-screen "about" dialog: the app name and version, Weibo and WeChat account names,
 * and a company line with the current year. afterCreate calls initViews, initData and initEvents
 * in that order, because the later two use the fields the first one sets. A Weibo or WeChat row is
 * hidden when its AppConfig name is empty. Tapping Weibo opens a WeiboDialog, and tapping WeChat
 * copies its name to the clipboard.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hy.up91.android.edu.base.constants.AppConfig;
import com.nd.hy.android.commons.util.system.ScreenUtils;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

import java.util.Calendar;

/**
 * 关于的Dialog
 */
public class AboutDialog extends TrackAssistDialogFragment {

    TextView companyText;

    TextView logoText;

    ImageButton closeButton;

    TextView titleText;

    RelativeLayout weiboLayout;

    RelativeLayout weixinLayout;

    TextView weiboNameText;

    TextView weixinNameText;

    View weixinDivider;


    /**
     * The legacy android.text ClipboardManager; it is set in initData and used by the WeChat click
     * handler.
     */
    ClipboardManager clipboardManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it applies before the dialog window is built.
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);

    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        initData();
        initEvents();
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        companyText = (TextView) findView(R.id.tv_company);
        logoText = (TextView) findView(R.id.tv_logo);
        closeButton = (ImageButton) findView(R.id.ib_left);
        titleText = (TextView) findView(R.id.tv_header_title);
        weiboLayout = (RelativeLayout) findView(R.id.rl_weibo);
        weixinLayout = (RelativeLayout) findView(R.id.rl_weixin);
        weiboNameText = (TextView) findView(R.id.tv_about_weibo_name);
        weixinNameText = (TextView) findView(R.id.tv_about_weixin_name);
        weixinDivider = findView(R.id.v_divile_weixin_above);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_us;
    }

    /***
     * 初始化数据
     */
    private void initData() {

        titleText.setText(getString(R.string.aboat_text));
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        //填充界面值
        weiboNameText.setText(AppConfig.weiboName);
        weixinNameText.setText(AppConfig.weixinName);
        // This holds the app name from getAppName and fills the first slot of app_version. A
        // version name of 2.1 becomes "v2.1" in the second slot.
        String version = ScreenUtils.getAppName(getActivity());
        String versionName = "v" + ScreenUtils.getVersionName(getActivity());
        String logoMessage = getString(R.string.app_version, version, versionName);
        logoText.setText(logoMessage);
        //微信公众号或微博为空时
        if (TextUtils.isEmpty(AppConfig.weiboName)) {
            weiboLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(AppConfig.weixinName)) {
            weixinLayout.setVisibility(View.GONE);
        }

        Calendar cal = Calendar.getInstance();
        // The year comes from the session clock, not the device clock.
        cal.setTimeInMillis(AssistSession.getInstance().getCurrentTimeMillis());
        int year = cal.get(Calendar.YEAR);
        // The year fills the company string; one of four package names picks company_bj instead.
        companyText.setText(AppContextHolder.getString(isSpecialPackage()?R.string.company_bj:R.string.company, year));
    }

    private boolean isSpecialPackage(){
        String packageName = AppContextHolder.getContext().getApplicationInfo().packageName;
        // Only the first package name is compared ignoring case; the other three must match
        // exactly.
        return packageName.equalsIgnoreCase("com.nd.up91.p17")
                || packageName.equals("com.up91.androidhd.c6")
                || packageName.equals("com.nd.up91.p140")
                || packageName.equals("com.nd.up91.p3");
    }

    /***
     * 事件的监听
     */
    private void initEvents() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        weiboLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap shows a new WeiboDialog instance.
                new WeiboDialog().show(getActivity().getSupportFragmentManager(),"weibo_dialog");
            }
        });

        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clipboardManager.setText(AppConfig.weixinName);
                Toast.makeText(getActivity(), getString(R.string.copy_successful), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
