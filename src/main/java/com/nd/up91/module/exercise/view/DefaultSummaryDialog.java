/*
 * Shows a paper's summary as HTML in a dialog that only its close image dismisses. showSummary
 * builds a new dialog from paper.getSummary() and shows it under TAG. onActivityCreated reads the
 * summary back from the arguments and dismisses at once when it is null or empty. fillSummary runs
 * from both initViews and onActivityCreated and renders whatever summary holds at that moment.
 */
package com.nd.up91.module.exercise.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.utils.HtmlTextHelper;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/**
 * 问题解析
 */
public class DefaultSummaryDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = DefaultSummaryDialog.class.getSimpleName();

    private String summary;
    private TextView tipContentView;
    private ImageView closeView;

    public static DefaultSummaryDialog newInstance(String summary) {
        DefaultSummaryDialog dialog = new DefaultSummaryDialog();
        Bundle args = new Bundle();
        args.putSerializable("BkeyPaperSummary", summary);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns false only for a null paper; every other call creates a fresh dialog and shows it.
     */
    public static boolean showSummary(final FragmentActivity activity, Paper paper) {
        if (paper == null) {
            return false;
        }

        DefaultSummaryDialog dialog = DefaultSummaryDialog.newInstance(paper.getSummary());

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (!dialog.isVisible()) {
            //弹出框插入到栈顶
            dialog.show(fragmentManager, TAG);
            // Stops the back key and outside touches from cancelling, leaving the close image as
            // the way out.
            dialog.setCancelable(false);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ExerciseConfirmDialog);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_exercise_summary, null);
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        closeView = (ImageView) contentView.findViewById(R.id.img_cancle);
        tipContentView = (TextView) contentView.findViewById(R.id.tv_tip_content);

        closeView.setOnClickListener(this);

        fillSummary();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        //获取参数
        Bundle args = getArguments();
        if (args != null) {
            summary = (String) args.getSerializable("BkeyPaperSummary");
        }
        // An empty summary closes the dialog instead of showing a blank one.
        if (summary == null || summary.length() <= 0) {
            dismiss();
        }

        fillSummary();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void fillSummary() {
        // The text view index 0 and the activity are passed along with the summary; before the
        // arguments are read, summary is still null.
        HtmlTextHelper.setHtmlText(tipContentView, 0, summary, getActivity());
    }

}
