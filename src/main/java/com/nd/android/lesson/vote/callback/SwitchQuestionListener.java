/*
 * Single-method callback taking the id of the question to show.
 */
package com.nd.android.lesson.vote.callback;

public interface SwitchQuestionListener {

    void onSwitchQuestion(long questionId);

}
