/*
 * A click on either button first dismisses the dialog; only the start button then hands the stored
 * Paper to ExerciseLauncher.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

/**
 * Before a paper not yet started: its title, and a button that starts answering it. The paper
 * comes in the arguments under "PARER_KEY".
 */
public class PaperPrepareDialog extends AssistDialogFragment implements View.OnClickListener {

    private Paper paper;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_paper_prepare;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The arguments and their "PARER_KEY" entry are required here; without them the title line
        // below throws.
        paper = (Paper) getArguments().getSerializable("PARER_KEY");
        ((TextView) findView(R.id.tv_paper_title)).setText(paper.getTitle());
        findView(R.id.tv_paper_start).setOnClickListener(this);
        findView(R.id.tv_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means both buttons close the dialog, whatever the click then does.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.tv_paper_start) {
            ExerciseLauncher.launch(getActivity(), paper, ExerciseType.RACE_NORMAL_RESPONSE);
        }
    }
}
