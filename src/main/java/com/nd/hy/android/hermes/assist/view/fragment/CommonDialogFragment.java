/*
 * Shows a confirm dialog with a title, content (plain or styled) and up to two buttons. Either
 * newInstance sets the fields and copies them into the arguments; onCreate reads them back, so a
 * fragment rebuilt by the system gets the same texts. initViews then fills the views. The
 * cancelable flag and the callback live only in fields, so they must be set on the instance before
 * it is shown and are not carried over a recreation.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;

/**
 * Two-button dialog. Each click goes to the optional callback and is also posted on EventBus,
 * followed by a dismiss event.
 */
public class CommonDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private String positiveText;

    private String negativeText;

    private String title;

    private String content;

    private Spanned contentSpanned;

    private TextView titleView;

    private TextView contentView;

    private TextView positiveView;

    private TextView negativeView;

    private View divider;

    /**
     * Read in initViews, so it must be set before the view is created.
     */
    private boolean nonCancelable;

    public void setNonCancelable(boolean nonCancelable) {
        this.nonCancelable = nonCancelable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_dialog;
    }

    /**
     * The empty public constructor lets the framework rebuild the fragment; the texts then come
     * from the arguments.
     */
    public CommonDialogFragment() {
    }

    public static CommonDialogFragment newInstance(String title, String content, String negativeText, String positiveText) {
        CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
        commonDialogFragment.title = title;
        commonDialogFragment.content = content;
        commonDialogFragment.negativeText = negativeText;
        commonDialogFragment.positiveText = positiveText;
        return withTextsInArguments(commonDialogFragment);
    }

    /**
     * Leaves content null, so initViews falls back to contentSpanned.
     */
    public static CommonDialogFragment newInstance(String title, Spanned contentSpanned, String negativeText, String positiveText) {
        CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
        commonDialogFragment.title = title;
        commonDialogFragment.contentSpanned = contentSpanned;
        commonDialogFragment.negativeText = negativeText;
        commonDialogFragment.positiveText = positiveText;
        return withTextsInArguments(commonDialogFragment);
    }

    /**
     * Keeps the texts in the arguments, so that onCreate gives a recreated dialog the same texts.
     */
    private static CommonDialogFragment withTextsInArguments(CommonDialogFragment fragment) {
        Bundle args = new Bundle();
        args.putString("title", fragment.title);
        args.putString("content", fragment.content);
        args.putCharSequence("contentSpanned", fragment.contentSpanned);
        args.putString("negativeText", fragment.negativeText);
        args.putString("positiveText", fragment.positiveText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            int[] screenSize = ScreenUtils.getScreenSize(getActivity());
            Window window = getDialog().getWindow();
            // The width is the shorter screen side minus 32dp, e.g. a 1080x1920 screen where 32dp
            // is 96px gives 984px. The height keeps the window's current value.
            window.setLayout(
                    screenSize[0] < screenSize[1] ? screenSize[0] - DensityUtils.dpToPx(getActivity(), 32.0F) : screenSize[1] - DensityUtils.dpToPx(getActivity(), 32.0F),
                    getDialog().getWindow().getAttributes().height);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setCancelable(!nonCancelable);

        titleView = (TextView) getView().findViewById(R.id.tv_title);
        contentView = (TextView) getView().findViewById(R.id.tv_content);
        titleView.setText(title);
        // Non-empty plain content wins over contentSpanned; if both are empty, the content view
        // receives a null text.
        if (!StringUtils.isEmpty(content)) {
            contentView.setText(content);
        } else {
            contentView.setText(contentSpanned);
        }

        positiveView = (TextView) getView().findViewById(R.id.tv_positive);
        negativeView = (TextView) getView().findViewById(R.id.tv_negative);
        divider = getView().findViewById(R.id.line);
        negativeView.setText(negativeText);
        positiveView.setText(positiveText);
        // An empty or null label hides its button, which gives a single-button dialog.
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

        // The divider sits between the buttons, so it shows only when both buttons are visible.
        if (View.GONE == negativeView.getVisibility() || View.GONE == positiveView.getVisibility()) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            content = args.getString("content");
            CharSequence spanned = args.getCharSequence("contentSpanned");
            // Anything that is not a Spanned, including a missing value, becomes null, and
            // initViews then uses only the plain content.
            contentSpanned = spanned instanceof Spanned ? (Spanned) spanned : null;
            negativeText = args.getString("negativeText");
            positiveText = args.getString("positiveText");
        }
        // Called after the arguments are read and before the dialog is created, which is when
        // setStyle takes effect.
        setStyle(STYLE_NORMAL, R.style.CommonsDialog);
    }

    @Override
    protected int getThemeStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {

        // Dismissing first means the callback runs while the dialog is already closing; the click
        // event is posted after the callback.
        dismissAllowingStateLoss();

        // Only the two buttons have this listener, so every click that is not the positive button
        // comes from the negative one.
        if (v.getId() == R.id.tv_positive) {

            if (callback != null) {
                callback.onRightBtnCallBack();
            }
            EventBus.post("DIALOG_RIGHT_CLICK");
        } else {

            if (callback != null) {
                callback.onLeftBtnCallBack();
            }
            EventBus.post("DIALOG_LEFT_CLICK");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal, whether it comes from a button, a back press or an outside
        // tap.
        EventBus.post("DIALOG_DISMISS");
    }

    private DialogButtonListener callback;

    /**
     * Kept only in this field, not in the arguments.
     */
    public void setCallback(DialogButtonListener callback) {
        this.callback = callback;
    }

    public interface DialogButtonListener {
        void onLeftBtnCallBack();

        void onRightBtnCallBack();
    }

}
