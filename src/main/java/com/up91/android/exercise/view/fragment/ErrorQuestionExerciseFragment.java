/*
 * Runs a practice over the questions the user answered wrong in the current course. The ids come
 * from the service for the catalog given in the arguments, and each one is shown as an
 * ErrorQuestionFragment page.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.up91.android.exercise.service.api.AppClient;

import java.util.ArrayList;

/** Practice of the questions the user answered wrong under a catalog entry ("CATALOG_ID", 0: all). */
public class ErrorQuestionExerciseFragment extends PracticeExerciseFragment {

    public static ErrorQuestionExerciseFragment newInstance(Bundle bundle) {
        ErrorQuestionExerciseFragment fragment = new ErrorQuestionExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ArrayList<Integer> requestQuestionIds() throws Exception {
        // A bundle without the key also gives 0 from getInt, so a missing bundle and a missing key
        // ask for the same list.
        int catalogId = getArguments() == null ? 0 : getArguments().getInt("CATALOG_ID");
        return AppClient.INSTANCE.getApi().getErrorQuestionIds(getCourseId(), catalogId).getDataOrError();
    }

    @Override
    protected BaseQuestionFragment newPage() {
        return new ErrorQuestionFragment();
    }
}
