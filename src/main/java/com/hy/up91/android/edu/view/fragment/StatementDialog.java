/*
 * Privacy consent dialog that cannot be cancelled and is closed only through its agree or disagree
 * buttons. Three link addresses come from online parameters, with built-in defaults when a
 * parameter is empty, and are formatted into two string resources. Message.MessageItem turns each
 * string into a Spanned, whose URL spans applyLinkSpans replaces with LinkSpan, a theme link
 * colour and NoUnderLineSpan. Agreeing loads online parameters, initialises the app, records the
 * consent flag, posts "DIALOG_DISMISS" on the EventBus and dismisses. Disagreeing clears the flag
 * and exits the app.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hy.up91.android.edu.AppInitializer;
import com.hy.up91.android.edu.assistant.OnlineParamLoader;
import com.hy.up91.android.edu.service.model.Message;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.HermesApp;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.up591.android.R;

public class StatementDialog extends AssistDialogFragment implements View.OnClickListener {

    private TextView titleText, contentOneText, contentTwoText, positiveText, negativeText;
    /**
     * Online parameter names looked up in afterCreate.
     */
    private String permissionDesUrlKey = "permission_des_url";
    private String privacyPolicyUrlKey = "privacy_policy_url";
    private String userDealUrlKey = "user_deal_url";
    private Message.MessageItem contentOneItem, contentTwoItem;
    private String permissionUrl, privacyUrl, userDealUrl;
    private SharedPreferencesUtil prefs;

    @Override
    protected int getLayoutId() {
        return R.layout.diaog_statement;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Turns off back-press and outside-touch dismissal.
        setCancelable(false);
        titleText = getView().findViewById(R.id.tv_title);
        contentOneText = getView().findViewById(R.id.tv_content_1);
        contentTwoText = getView().findViewById(R.id.tv_content_2);
        positiveText = getView().findViewById(R.id.tv_positive);
        negativeText = getView().findViewById(R.id.tv_negative);

        // Each address falls back to a built-in default when the online parameter is empty.
        permissionUrl = OnlineParamUtils.getParamValueWithParamName(permissionDesUrlKey);
        if (StringUtils.isEmpty(permissionUrl)) {
            permissionUrl = "http://ke.edu-app.example/permissions";
        }
        privacyUrl = OnlineParamUtils.getParamValueWithParamName(privacyPolicyUrlKey);
        if (StringUtils.isEmpty(privacyUrl)) {
            privacyUrl = "http://s11.edu-app.example/platform/agree/privacy.html";
        }
        userDealUrl = OnlineParamUtils.getParamValueWithParamName(userDealUrlKey);
        if (StringUtils.isEmpty(userDealUrl)) {
            userDealUrl = "https://ke.edu-app.example/agreement";
        }

        titleText.setText("隐私政策声明与条款");
        negativeText.setText("不同意并退出APP");
        positiveText.setText("同意");
        
        // Formats the addresses into the statement text; the URL spans that applyLinkSpans
        // rewrites come from the Spanned built from these strings.
        String contentOneStr = AppContextHolder.getString(R.string.bk_statement_1,privacyUrl,userDealUrl);
        String contentTwoStr = AppContextHolder.getString(R.string.bk_statement_2,permissionUrl);

        contentOneItem = new Message.MessageItem();
        contentOneItem.setContent(contentOneStr);

        contentTwoItem = new Message.MessageItem();
        contentTwoItem.setContent(contentTwoStr);

        Spanned oneSpanned = contentOneItem.getContentSpanned();
        Spanned twoSpanned = contentTwoItem.getContentSpanned();
        contentOneText.setText(oneSpanned);
        contentTwoText.setText(twoSpanned);
        // Without LinkMovementMethod, taps on the text would not reach LinkSpan.onClick.
        contentOneText.setMovementMethod(LinkMovementMethod.getInstance());
        contentTwoText.setMovementMethod(LinkMovementMethod.getInstance());
        // applyLinkSpans calls setText again, replacing the text set just above with the restyled
        // copy.
        applyLinkSpans(oneSpanned, contentOneText);
        applyLinkSpans(twoSpanned, contentTwoText);
        positiveText.setOnClickListener(this);
        negativeText.setOnClickListener(this);
        prefs = new SharedPreferencesUtil(AppContextHolder.getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, com.nd.hy.android.hermes.assist.R.style.CommonsDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            int[] screenInfo = ScreenUtils.getScreenSize(getActivity());
            // Uses the shorter screen side minus 32 dp, so the width is the same in portrait and
            // landscape; for example, on a 1080 by 1920 screen both orientations use 1080 minus 32
            // dp.
            if (screenInfo[0] < screenInfo[1]) {
                getDialog().getWindow().setLayout(screenInfo[0] - DensityUtils.dpToPx(getActivity(), 32.0F),
                        getDialog().getWindow().getAttributes().height);
            } else {
                getDialog().getWindow().setLayout(screenInfo[1] - DensityUtils.dpToPx(getActivity(), 32.0F),
                        getDialog().getWindow().getAttributes().height);
            }

        }
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    /**
     * Does nothing unless the text is Spanned. The copy has all its spans cleared, including any
     * non-URL styling, and then only the URL ranges are restyled. Start and end positions are read
     * from the original sp because the copy no longer holds the URL spans.
     */
    public void applyLinkSpans(CharSequence text, TextView textView) {
        if (text instanceof Spanned) {
            int length = text.length();
            Spanned sp = (Spanned) text;
            URLSpan[] urlSpans = sp.getSpans(0, length, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ssb.clearSpans();
            for (URLSpan urlSpan : urlSpans) {
                StatementDialog.LinkSpan linkSpan = new StatementDialog.LinkSpan(urlSpan.getURL());
                StatementDialog.NoUnderLineSpan noUnderLineSpan = new StatementDialog.NoUnderLineSpan();
                //设置URL不显示链接下划线
                ssb.setSpan(linkSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(ThemeManager.getThemeColor(
                                com.nd.hy.android.hermes.assist.R.attr.color_msg_content_link)),
                        sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(noUnderLineSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            textView.setText(ssb);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_positive) {
            // Online parameters are loaded and the app is initialised here, on agreement, before
            // consent is recorded and other screens are notified.
            OnlineParamLoader.loadOnlineParams();
            Context context = getActivity();
            if (context != null) {
                AppInitializer.init(context.getApplicationContext());
            }
            prefs.putBoolean("HAS_SHOW_STATEMENT", true);
            // 通知其他界面声明对话框已关闭
            EventBus.post("DIALOG_DISMISS");
            dismissAllowingStateLoss();

        } else if (id == R.id.tv_negative) {
            // Disagreeing stores the flag as false and writes the string "null" as the policy
            // version before exiting. Any exception from exitApp is only printed.
            prefs.putBoolean("HAS_SHOW_STATEMENT", false);
            prefs.putString("privacy_policy_v", "null");
            try {
                HermesApp.exitApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_content_1) {
            if (!TextUtils.isEmpty("http://s11.edu-app.example/platform/agree/privacy.html")) {
                AdvertisementActivity.launch(getActivity(), "", "http://s11.edu-app.example/platform/agree/privacy.html");
            }
        } else if (id == R.id.tv_content_2) {
            if (!TextUtils.isEmpty("http://ke.edu-app.example/permissions")) {
                AdvertisementActivity.launch(getActivity(), "", "http://ke.edu-app.example/permissions");
            }
        }
    }

    /**
     * 链接span
     */
    class LinkSpan extends ClickableSpan {
        /**
         * Taps open the address in AdvertisementActivity only when it is non-empty and starts with
         * "http", which also matches https.
         */
        private String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http")) {
                    AdvertisementActivity.launch(getActivity(), "", url);
                }
            }
        }

    }

    /**
     * 去除下划线
     */
    class NoUnderLineSpan extends UnderlineSpan {
        NoUnderLineSpan() {
            super();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Inherits UnderlineSpan but turns underlining off, removing the underline that link
            // spans get.
            ds.setUnderlineText(false);
        }

    }
}
