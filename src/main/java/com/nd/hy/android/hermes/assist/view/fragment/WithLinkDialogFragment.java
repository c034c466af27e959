/*
 * Shows a dialog with a title, link-bearing Spanned content and up to two buttons. newInstance
 * stores the values in fields. initData reads those fields to fill the views, hide empty buttons
 * and the divider, restyle the links, and register clicks. onClick closes the dialog first, then
 * calls DialogCallback and posts string events to EventBus; onDismiss posts a further event.
 * onResume sets the width from the shorter screen side.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;

/**
 * 功能：带链接内容/两按钮的对话框
 */
public class WithLinkDialogFragment extends AssistDialogFragment implements View.OnClickListener {
    /**
     * Set by newInstance and read only in initData, so they must be in place before the view is
     * created.
     */
    private String title, negativeText, positiveText;
    private Spanned content;
    private TextView titleView, contentView, positiveView, negativeView;
    private View dividerLine;
    private DialogCallback callback;
    /**
     * Defaults to false, which leaves the dialog cancelable. It takes effect only if set before
     * initData calls setCancelable.
     */
    private boolean notCancelable;
    private boolean contentNotClickable;

    public void setNotCancelable(boolean notCancelable) {
        this.notCancelable = notCancelable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_dialog;
    }

    /**
     * The values go into fields, not into the arguments bundle that initData receives.
     */
    public static WithLinkDialogFragment newInstance(String title, Spanned content,
                                                     boolean contentNotClickable,
                                                     String negativeText, String positiveText) {
        WithLinkDialogFragment fragment = new WithLinkDialogFragment();
        fragment.title = title;
        fragment.content = content;
        fragment.negativeText = negativeText;
        fragment.positiveText = positiveText;
        fragment.contentNotClickable=contentNotClickable;
        return fragment;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is the shorter screen side minus 32dp, and the current height attribute is
        // kept. For example, a 1080x1920 screen at density 3 gives 1080 - 96 = 984px.
        if (null != getDialog()) {
            int[] wh = ScreenUtils.getScreenSize(getActivity());
            if (wh[0] < wh[1]) {
                getDialog().getWindow().setLayout(wh[0] - DensityUtils.dpToPx(getActivity(),32f), getDialog().getWindow().getAttributes().height);
            } else {
                getDialog().getWindow().setLayout(wh[1] - DensityUtils.dpToPx(getActivity(),32f), getDialog().getWindow().getAttributes().height);
            }
        }
    }

    @Override
    protected void initData(Bundle args) {
        setCancelable(!notCancelable);
        titleView = (TextView) getView().findViewById(R.id.tv_title);
        contentView = (TextView) getView().findViewById(R.id.tv_content);
        titleView.setText(title);
        // The content is set as given, then replaced by a restyled copy when it is Spanned. Null
        // or plain text stays as set here.
        contentView.setText(content);
        setLinkedText(content, contentView);
        positiveView = (TextView) getView().findViewById(R.id.tv_positive);
        negativeView = (TextView) getView().findViewById(R.id.tv_negative);
        dividerLine = getView().findViewById(R.id.line);
        negativeView.setText(negativeText);
        positiveView.setText(positiveText);
        // A null or empty label hides that button.
        if (TextUtils.isEmpty(negativeText)) {
            negativeView.setVisibility(View.GONE);
        } else {
            negativeView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(positiveText)) {
            positiveView.setVisibility(View.GONE);
        } else {
            positiveView.setVisibility(View.VISIBLE);
        }

        // The divider shows only when both buttons are visible.
        if(View.GONE==negativeView.getVisibility()|| View.GONE==positiveView.getVisibility()){
            dividerLine.setVisibility(View.GONE);
        }else{
            dividerLine.setVisibility(View.VISIBLE);
        }
        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);
        // Content clicks are registered only when the content is clickable. Any click that is not
        // on a button then goes to onContentClickCallBack.
        if(!contentNotClickable) {
            contentView.setOnClickListener(this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CommonsDialog);
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before any callback runs. The button events are posted even when no
        // callback is set; a content click posts no event.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.tv_positive) {
            if (null != callback) {
                callback.onRightBtnCallBack();
            }
            EventBus.post("DIALOG_RIGHT_CLICK");
        } else if (v.getId() == R.id.tv_negative) {
            if (null != callback) {
                callback.onLeftBtnCallBack();
            }
            EventBus.post("DIALOG_LEFT_CLICK");
        }else{
            if (null != callback) {
                callback.onContentClickCallBack();
            }
        }
    }

    public interface DialogCallback {
        void onRightBtnCallBack();
        void onLeftBtnCallBack();
        void onContentClickCallBack();
    }

    /**
     * Runs for every dismissal, including button clicks, so a button tap yields both its click
     * event and DIALOG_DISMISS.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.post("DIALOG_DISMISS");
    }

    // Re-applies the URL spans with the theme link color and without underline
    public void setLinkedText(CharSequence text, TextView destView) {
        if (text instanceof Spanned) {
            int end = text.length();
            Spanned sp = (Spanned) text;
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            // clearSpans removes every span from the copy, including non-URL styling. Start and
            // end positions are therefore read from the original sp. Each URL range then gets a
            // fresh URLSpan with the same URL, the theme link color, and a NoUnderLineSpan.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan urlSpan : urlSpans) {
                URLSpan tempSpan = new URLSpan(urlSpan.getURL());
                NoUnderLineSpan underLineSpan = new NoUnderLineSpan();
                style.setSpan(tempSpan, sp.getSpanStart(urlSpan),
                        sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(ThemeManager.getThemeColor(R.attr.color_msg_content_link)),
                        sp.getSpanStart(urlSpan),
                        sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(underLineSpan, sp.getSpanStart(urlSpan),
                        sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            destView.setText(style);
        }
    }

    /**
     * Turns the underline off in the draw state and leaves the other paint settings as they are.
     */
    class NoUnderLineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }


}
