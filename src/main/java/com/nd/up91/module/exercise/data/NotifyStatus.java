package com.nd.up91.module.exercise.data;

/** Paper events sent to the registered NotifyCallback. */
public enum NotifyStatus {
    PAPER_READYED, PAPER_PAGE_CHANGED, PAPER_REPLY_ANSWER, SUBJECT_INPUT_SUBMIT, PAPER_EXITED, PAPER_ACTIVITY_DESTROY
}
