/*
 * Shows a paper's question-number card in a full-width dialog and lets the learner jump to a
 * question. newInstance puts the Paper into the arguments. Once the activity is created,
 * setupCardList reads the Paper back, binds an ExerciseCardAdapter to the sticky-header grid and
 * hides the commit button for a paper already checked. Tapping a grid cell hands that position to
 * ExerciseManager and closes the dialog; both header buttons only dismiss it.
 */
package com.nd.up91.module.exercise.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * 题目答题卡
 */
public class DefaultExerciseCardDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = DefaultExerciseCardDialog.class.getSimpleName();

    private TextView titleView;
    private TextView cancelView;
    private TextView commitView;
    private StickyGridHeadersGridView cardGrid;

    private ExerciseCardAdapter cardAdapter;
    private Paper paper;

    /**
     * The context argument is not used; the Paper travels in the arguments under "BkeyPaper", the
     * same key setupCardList reads back.
     */
    public static DefaultExerciseCardDialog newInstance(Context context, Paper paper) {
        DefaultExerciseCardDialog dialog = new DefaultExerciseCardDialog();
        Bundle args = new Bundle();
        args.putSerializable("BkeyPaper", paper);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogActivity);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.include_exercise_card, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the dialog window to the full screen width, with its height following the content.
        getDialog().getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setupCardList();
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        commitView = (TextView) contentView.findViewById(R.id.tv_commit);
        cardGrid = (StickyGridHeadersGridView) contentView.findViewById(R.id.gv_card_list);

        cancelView.setOnClickListener(this);
        commitView.setOnClickListener(this);
    }

    /**
     * Cancel and commit share this listener, so commit also only closes the dialog here.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * 更新题号列表
     */
    private void setupCardList() {
        Bundle args = getArguments();
        if (args != null) {
            paper = (Paper) args.getSerializable("BkeyPaper");
            if (paper.getState().isPaperCheck()) {
                //已经交卷,隐藏交卷按钮
                commitView.setVisibility(View.GONE);
            }

            cardAdapter = new ExerciseCardAdapter(getActivity(), paper, this);

            cardGrid.setAdapter(cardAdapter);
            cardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position goes straight to ExerciseManager as the paper position, so
                    // cell order is taken as question order; tapping the fifth cell sends 4.
                    ExerciseManager.INSTANCE.setPaperPosition(getActivity(), position);
                    cardAdapter = null;
                    dismiss();
                }
            });

        } else {
            // Without arguments there is no paper to show, so the dialog closes at once.
            cardAdapter = null;
            dismiss();
        }
    }
}
