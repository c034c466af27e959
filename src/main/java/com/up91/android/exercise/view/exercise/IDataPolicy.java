package com.up91.android.exercise.view.exercise;

import android.app.Activity;

import com.up91.android.exercise.service.model.AnswerState;

import java.io.Serializable;
import java.util.HashMap;

/** Gives the answer card its states (by position) and hands the paper in. */
public interface IDataPolicy extends Serializable {
    HashMap<String, AnswerState> getAnswerStateMap();

    void doCommit(Activity activity, int totalCount);
}
