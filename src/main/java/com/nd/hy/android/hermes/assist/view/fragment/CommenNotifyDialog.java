/*
 * Shows a one-button notice with an icon, an optional title, content text and a confirm button.
 * newInstance stores the values in the fragment arguments, onCreate reads them back into fields,
 * and initViews fills the views from those fields once the view exists. A confirm tap goes to the
 * OnConfirmListener when one is set; otherwise it dismisses the dialog.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;

public class CommenNotifyDialog extends AssistDialogFragment implements View.OnClickListener {

    private static final String ARG_ICON_RES = "icon_res";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_CONFIRM_TEXT = "confirm_text";

    private int iconRes;

    public static enum DialogType {LIVE, COURSE_OPEN}

    private ImageView iconView;

    private TextView contentView;

    private String content;

    /**
     * Values are kept in the arguments; an empty title hides the title view and an empty confirmText
     * keeps the layout's default label.
     */
    public static CommenNotifyDialog newInstance(int iconRes, String title, String content, String confirmText) {
        CommenNotifyDialog commenNotifyDialog = new CommenNotifyDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_ICON_RES, iconRes);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_CONFIRM_TEXT, confirmText);
        commenNotifyDialog.setArguments(args);
        return commenNotifyDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_notify;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonsDialog);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys give 0 for the icon and null for the texts.
            iconRes = args.getInt(ARG_ICON_RES);
            title = args.getString(ARG_TITLE);
            content = args.getString(ARG_CONTENT);
            confirmText = args.getString(ARG_CONFIRM_TEXT);
        }
    }

    /**
     * True between onResume and onDestroy; nothing in this class reads it.
     */
    private boolean resumed = false;

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (getDialog() != null && getDialog().getWindow() != null) {
            int[] screenSize = ScreenUtils.getScreenSize(getActivity());
            // The width is the shorter screen side minus 32dp, so it fits in either orientation.
            // For a 1080x1920 screen where 32dp is 96px, the dialog is 984px wide. The height
            // keeps the window's current value.
            int dialogWidth = screenSize[0] > screenSize[1] ? screenSize[1] : screenSize[0];
            getDialog().getWindow().setLayout(dialogWidth - DensityUtils.dpToPx(
                    getActivity(),
                    32.0F),
                    getDialog().getWindow().getAttributes().height);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed = false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        iconView = (ImageView) getView().findViewById(R.id.iv_notivy_icon);
        confirmButton = (Button) getView().findViewById(R.id.btn_ok);
        contentView = (TextView) getView().findViewById(R.id.tv_live_info_content);
        titleView = (TextView) getView().findViewById(R.id.tv_title_above);
        iconView.setImageResource(iconRes);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);

        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        contentView.setText(content);
        confirmButton.setOnClickListener(this);
        // When the confirm label equals the go_login string, back presses and outside taps can no
        // longer close the dialog.
        if (getString(R.string.go_login).equals(confirmText)) {
            setCancelable(false);
        }
    }

    @Override
    protected int getThemeStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View view) {
        // A listener replaces the default dismiss, so the listener must close the dialog itself if
        // that is wanted.
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm();
        } else {
            this.dismissAllowingStateLoss();
        }
    }

    private TextView titleView;

    private String title;

    private String confirmText;

    private Button confirmButton;

    /**
     * Held only in this field, not in the arguments, so a recreated fragment has no listener until
     * one is set again.
     */
    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }


    public interface OnConfirmListener {
        void onConfirm();
    }
}
