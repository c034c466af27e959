/*
 * A confirmation dialog built from a title, a content string and an optional RaceUnusualState, all
 * passed through the fragment arguments. When a state is present, it looks up a stored Race or
 * FinishRace for the current user, course and race id. It then replaces the content with a
 * formatted string carrying that record's title, or dismisses itself if no record is found. The
 * positive button either hands control to a ConfirmListener or launches the race at the saved
 * question position. onStop calls RaceStateHolder.clear() unless that launch path ran, so the
 * navigated flag links onClick to onStop.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.service.db.ModelQuery;
import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;
import com.up591.android.R;
import com.up91.android.exercise.service.data.RaceStateHolder;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.RaceLauncher;

public class NotifyDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private RelativeLayout dialogLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView positiveView;
    private TextView negativeView;
    private Race race;
    private FinishRace finishRace;

    private String title;
    private String content;
    private RaceUnusualState raceState;
    private ConfirmListener listener;
    /**
     * Set to true only by the positive button when no listener is set, and never reset. onStop
     * reads it to decide whether RaceStateHolder is cleared.
     */
    private boolean navigated;

    @Override
    protected int getThemeStyle() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_dialog;
    }

    /**
     * The argument keys must match those read in loadData. With a null state, the given title and
     * content are shown as they are and no record is looked up.
     */
    public static NotifyDialogFragment newInstance(RaceUnusualState state, String title, String content) {
        Bundle extras = new Bundle();
        extras.putSerializable("RACE_STATE", state);
        extras.putString("DIALOG_TITLE", title);
        extras.putString("DIALOG_CONTENT", content);
        NotifyDialogFragment fragment = new NotifyDialogFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Expects the arguments set by newInstance. Only a non-null state leads to a database lookup.
     */
    private void loadData() {
        Bundle args = getArguments();
        title = args.getString("DIALOG_TITLE");
        content = args.getString("DIALOG_CONTENT");
        raceState = (RaceUnusualState) args.getSerializable("RACE_STATE");
        if (raceState != null) {
            // The user id is turned into a string by concatenation. The query matches on uid,
            // courseId and raceId together.
            LoaderParams params = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId() + "")
                    .add("courseId", raceState.getCourseId()).add("raceId", raceState.getRaceId());
            // The exercise type picks which model is queried. Any other type leaves both race and
            // finishRace null, which leads to the dismiss branch below.
            if (ExerciseType.RACE_NORMAL_RESPONSE == raceState.getExerciseType()) {
                this.race = ModelQuery.getInstance().querySingle(Race.class, params);
            } else if (ExerciseType.RACE_FINISH_RESPONSE == raceState.getExerciseType()) {
                this.finishRace = ModelQuery.getInstance().querySingle(FinishRace.class, params);
            }
            // When a record is found, the content argument is replaced, so the passed-in content
            // is only shown when the state is null.
            if (race != null) {
                content = String.format(getResources().getString(R.string.dialog_content), race.getTitle());
            } else if (finishRace != null) {
                content = String.format(getResources().getString(R.string.dialog_content), finishRace.getTitle());
            } else {
                // Dismisses when nothing was found. initViews still goes on to bind and fill the
                // views after this returns.
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. For example, on a 1080 px wide screen at density 3, 48 dp is 144
        // px, so the width becomes 936 px. The height keeps the window's current value.
        int[] screenSize = ScreenUtils.getScreenSize(getActivity());
        if (getDialog() != null) {
            // dialog width: screen width minus 48dp
            getDialog().getWindow().setLayout(screenSize[0] - DensityUtils.dpToPx(getActivity(), 48.0F), getDialog().getWindow().getAttributes().height);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must run before the setText calls below so that title and content are filled in first.
        loadData();

        dialogLayout = (RelativeLayout) getView().findViewById(com.up91.android.exercise.R.id.rl_dialog);
        titleView = (TextView) getView().findViewById(com.up91.android.exercise.R.id.tv_title);
        contentView = (TextView) getView().findViewById(com.up91.android.exercise.R.id.tv_content);
        titleView.setText(title);
        contentView.setText(content);
        positiveView = (TextView) getView().findViewById(com.up91.android.exercise.R.id.tv_positive);
        negativeView = (TextView) getView().findViewById(com.up91.android.exercise.R.id.tv_negative);
        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The normal DialogFragment style. Only the theme comes from the exercise module.
        setStyle(STYLE_NORMAL, com.up91.android.exercise.R.style.CommitExerciseDlg);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_positive) {
            if (listener == null) {
                // Set before dismiss() so the onStop that follows the dismissal skips the clear.
                // If neither race nor finishRace is set, the dialog only closes.
                navigated = true;
                dismiss();
                if (race != null) {
                    RaceLauncher.startRace(getActivity(), race, raceState.getQuestionPosition());
                } else if (finishRace != null) {
                    RaceLauncher.startFinishRace(getActivity(), finishRace, raceState.getQuestionPosition());
                }
            } else {
                // With a listener, the dialog is not dismissed here and navigated stays false.
                // Closing the dialog is left to the listener.
                listener.onConfirm();
            }
        } else {
            // Any other clicked view, here the negative button, closes the dialog without setting
            // navigated, so onStop clears the held state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!navigated) {
            RaceStateHolder.clear();
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
