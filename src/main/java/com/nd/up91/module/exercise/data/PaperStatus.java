package com.nd.up91.module.exercise.data;

/** How a paper is entered: a new one, continued, checked after submitting, or redone/checked for its wrong answers. */
public enum PaperStatus {
    NEW_PAPER, CONTINUE_PAPER, CHECK_PAPER, RE_WRONG_PAPER, CHECK_WRONG_PAPER;

    public boolean isPaperCheck() {
        return this == CHECK_PAPER || this == CHECK_WRONG_PAPER;
    }

    public boolean isPaperContinue() {
        return this == CONTINUE_PAPER;
    }
}
