/*
 * Confirmation dialog that starts a smart exercise for one question bank. The bank id comes from
 * the arguments on first creation and from the saved state after recreation, and
 * onSaveInstanceState writes it back under the same key. Pressing the start button launches the
 * exercise, clears this user's first-time flag in SharedPreferences, and dismisses.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up591.android.R;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

public class SmartExerciseDialog extends AssistDialogFragment implements View.OnClickListener {

    Button startButton;
    private int bankId;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_smart_exercise;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window can be absent here, so width setup is skipped instead of dereferencing null;
        // otherwise the width is the screen width minus 32 dp.
        if (null == getDialog()||null == getDialog().getWindow()) {
            return;
        }
        int[] screenInfo = ScreenUtils.getScreenSize(getActivity());
        getDialog().getWindow().setLayout(screenInfo[0] - DensityUtils.dpToPx(getActivity(), 32.0F), getDialog().getWindow().getAttributes().height);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        startButton = (Button) findView(R.id.btn_ok);
        // A saved state is present only after recreation, and it then holds the id written by
        // onSaveInstanceState.
        Bundle args = null == savedInstanceState ? getArguments() : savedInstanceState;
        // Unboxing throws if "BANK_ID" is missing from the chosen bundle.
        bankId = (Integer) args.getSerializable("BANK_ID");
        startButton.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("BANK_ID", bankId);
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        SmartExerciseData model = new SmartExerciseData();
        model.setBankId(bankId);
        model.setExerciseType(ExerciseType.RACE_NORMAL_RESPONSE);
        ExerciseLauncher.start(getActivity(), model);
        // The flag key includes the user id, so each user on the device has their own first-time
        // state. It defaults to true and is written as false only once; commit writes
        // synchronously.
        SharedPreferences settings = getActivity().getSharedPreferences("is_first_smart_exercise", 0);
        if (settings.getBoolean("is_first_smart_exercise" + AssistModule.INSTANCE.getUserState().getUserId(), true)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("is_first_smart_exercise" + AssistModule.INSTANCE.getUserState().getUserId(), false);
            editor.commit();
        }
        dismiss();
    }
}
