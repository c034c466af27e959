package com.up91.android.exercise.view.exercise;

/** Why the hand-in dialog shows: the user tapped hand in, is leaving, or the time ran out. */
public enum CommitDialogType {
    CLICK_COMMIT, QUIT, TIME_OUT_USER_COMMIT
}
