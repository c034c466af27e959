/*
 * A dialog with a title, a message and two buttons, whose texts are set by the caller through
 * setTexts. Optional listeners receive the button taps. initViews binds the layout and copies the
 * stored texts into it, onResume widens the window, and any button tap calls the matching listener
 * and then closes the dialog.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up591.android.R;

/**
 * The four strings are only read in initViews, so setTexts must be called before the view is
 * created for the texts to appear.
 */
public class CommentDialogFragment extends AssistDialogFragment implements View.OnClickListener {
    private String title;
    private String content;
    private String negativeText;
    private String positiveText;

    private TextView titleView;
    private TextView contentView;
    private TextView positiveView;
    private TextView negativeView;

    /**
     * Both listeners may stay null; onClick checks each one before calling it.
     */
    private NegativeListener negativeListener;
    private PositiveListener positiveListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_dialog;
    }

    public void setTexts(String title, String content, String negativeText, String positiveText) {
        this.title = title;
        this.content = content;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
    }

    public void setNegativeListener(NegativeListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(PositiveListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    /**
     * Dialog 宽度为屏幕宽度减去48dp
     *
     */
    @Override
    public void onResume() {
        // The width is the screen width minus 48dp, and the height keeps whatever the window
        // attributes already hold. For example, if 48dp converts to 144px on a 1080px-wide screen,
        // the dialog is 936px wide.
        super.onResume();
        int[] screenSize = ScreenUtils.getScreenSize(getActivity());

        // getDialog() can be null when the fragment is not shown as a dialog, so the resize is
        // skipped in that case.
        if (getDialog() != null) // 添加48dp间隔
            getDialog().getWindow().setLayout(screenSize[0] - DensityUtils.dpToPx(getActivity(), 48.0F),
                    getDialog().getWindow().getAttributes().height);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleView = (TextView) getView().findViewById(R.id.tv_title);
        contentView = (TextView) getView().findViewById(R.id.tv_content);
        titleView.setText(title);
        contentView.setText(content);
        positiveView = (TextView) getView().findViewById(R.id.tv_positive);
        negativeView = (TextView) getView().findViewById(R.id.tv_negative);
        negativeView.setText(negativeText);
        positiveView.setText(positiveText);
        // Both buttons share this fragment as their click handler, and onClick tells them apart by
        // view id.
        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(AssistDialogFragment.STYLE_NORMAL, R.style.CommonsDialog);
    }

    @Override
    protected int getThemeStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        // Any view other than tv_positive counts as the negative button.
        if (v.getId() == R.id.tv_positive) {// positiveBtn
            if (positiveListener != null) {
                positiveListener.onPositive();
            }
        } else if (negativeListener != null) {
            negativeListener.onNegative();
        }
        // The dialog closes after every tap, even when no listener is set; state loss is allowed
        // so that dismissing after onSaveInstanceState does not throw.
        this.dismissAllowingStateLoss();
    }

    public interface PositiveListener {
        void onPositive();
    }

    public interface NegativeListener {
        void onNegative();
    }
}
