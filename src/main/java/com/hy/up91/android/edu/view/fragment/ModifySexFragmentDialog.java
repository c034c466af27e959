/*
 * Bottom-sheet dialog for choosing a sex with two radio buttons. Checking a button reports its
 * visible label to the host activity through SexSelectListener and closes the dialog, with no
 * separate confirm step. Tapping the background or cancel closes it without reporting. The host
 * activity must implement SexSelectListener because onAttach casts it.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up591.android.R;

public class ModifySexFragmentDialog extends AssistDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    LinearLayout rootLayout;
    RadioGroup sexGroup;
    RadioButton maleButton;
    RadioButton femaleButton;
    TextView cancelView;

    /**
     * Holds the label last passed to the listener.
     */
    private String selectedSex;
    private SexSelectListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_sex_dialog;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootLayout = (LinearLayout) findView(R.id.ll_sex_root);
        sexGroup = (RadioGroup) findView(R.id.rg_sex_select);
        maleButton = (RadioButton) findView(R.id.rb_male);
        femaleButton = (RadioButton) findView(R.id.rb_female);
        cancelView = (TextView) findView(R.id.tv_cancle);

        bindListeners();
    }

    private void bindListeners() {
        rootLayout.setOnClickListener(this);
        sexGroup.setOnCheckedChangeListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Background taps and cancel only close the dialog; nothing is reported.
        if (viewId == R.id.ll_sex_root || viewId == R.id.tv_cancle) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_male) {
            // The listener receives the button's displayed text, not an id, so the value follows
            // the label.
            selectedSex = maleButton.getText().toString();
            listener.onSexSelected(selectedSex);
            dismissAllowingStateLoss();
        } else if (checkedId == R.id.rb_female) {
            selectedSex = femaleButton.getText().toString();
            listener.onSexSelected(selectedSex);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement SexSelectListener makes this cast throw.
        listener = (SexSelectListener) activity;
    }

    public interface SexSelectListener {
        void onSexSelected(String sex);
    }
}
