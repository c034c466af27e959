/*
 * Declares where an exam scene gets its data. Paper and question loads, submitting, exam info and
 * server time all report through an ExerciseCallback. Saved answers are the exception: they come
 * back directly from a call keyed by the paper id as a String.
 */
package com.nd.hy.android.exercise.exam.strategy;

import android.os.Bundle;

import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.hy.android.exercise.exam.data.OnlineExamInfo;
import com.nd.hy.android.exercise.exam.data.ServerTime;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;

import java.util.List;

/** Where an exam scene gets its paper, questions, saved answers, exam info and server time. */
public interface IExamDataStrategy {
    void getPaper(ExerciseCallback<ExamPaper> callback);

    /**
     * Batch form of getQuestionByQid; the callback gets one list for all the given ids.
     */
    void getQuestionByQids(List<Integer> questionIds, ExerciseCallback<List<Question>> callback);

    void getQuestionByQid(int questionId, ExerciseCallback<Question> callback);

    /**
     * Returns synchronously, unlike the other reads, so a caller gets the list on its own thread.
     */
    List<UserAnswer> getExamAnswerFromDb(String paperId);

    void submitPaperResult(Paper paper, ExerciseCallback<Boolean> callback);

    /**
     * The status is a bare int and nothing reports back.
     */
    void setPaperStatus(int status);

    /**
     * Exam info and server time are both looked up from the same kind of Bundle arguments.
     */
    void getExaminfo(Bundle arguments, ExerciseCallback<OnlineExamInfo> callback);

    void getServiceTime(Bundle arguments, ExerciseCallback<ServerTime> callback);
}
