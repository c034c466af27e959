/*
 * The dialog shows a paper's title with a download button and a cancel button. initViews lets
 * PaperDownloadHelper draw the current download state onto the button, and onClick either opens
 * the finished file or has the helper start the download and report its progress on that same
 * button.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.model.PaperModel;
import com.nd.hy.android.hermes.assist.paper.PaperDownloadHelper;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up591.android.R;

/**
 * Downloads a paper's printable file: its title, and a button that starts (or resumes) the
 * download and shows its progress; once downloaded, the button opens the file.
 */
public class PaperLoadDialog extends AssistDialogFragment implements View.OnClickListener {

    private PaperModel paperModel;
    private TextView loadView;

    public static PaperLoadDialog newInstance(PaperModel paperModel) {
        PaperLoadDialog dialog = new PaperLoadDialog();
        // The model is kept only in a field, not in the arguments, so a dialog the system
        // recreates has none and closes itself in initViews.
        dialog.paperModel = paperModel;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_paper_load;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (paperModel == null) {
            dismissAllowingStateLoss();
            return;
        }
        ((TextView) findView(R.id.tv_paper_title)).setText(paperModel.getTitle());
        loadView = findView(R.id.tv_paper_load);
        loadView.setOnClickListener(this);
        findView(R.id.tv_cancle).setOnClickListener(this);
        PaperDownloadHelper.refreshDownloadState(paperModel, loadView);
    }

    @Override
    public void onClick(View v) {
        // Any click other than the load button closes the dialog and leaves the download
        // untouched.
        if (v.getId() != R.id.tv_paper_load) {
            dismissAllowingStateLoss();
        } else if (paperModel.isDonwloadCompleted()) {
            PaperDownloadHelper.openPaper(getActivity(), paperModel);
        } else {
            PaperDownloadHelper.download(loadView, paperModel);
        }
    }
}
