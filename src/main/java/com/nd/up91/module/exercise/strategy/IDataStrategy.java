package com.nd.up91.module.exercise.strategy;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;

import java.util.List;

/** Where an exercise scene gets its paper and questions and sends its results. */
public interface IDataStrategy {
    void getPaper(ExerciseCallback<Paper> callback);

    void getQuestionByQids(List<Integer> questionIds, ExerciseCallback<List<Question>> callback);

    void getQuestionByQid(int questionId, ExerciseCallback<Question> callback);

    void submitPaperResult(Paper paper, ExerciseCallback<Boolean> callback);

    void setPaperStatus(int status);
}
