/*
 * Fetches one question by id within a course and serial. If the reply has a question, it is
 * stamped with the serial id and the current user id and saved before being returned. The short
 * constructor passes 0 for the error-question type and false for subjective explain.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.question.Question;

/** Loads a question of a course, as answered in a serial, and keeps it locally. */
public class CourseQuestionRequest implements Action<Question> {
    private final int courseId;
    private final int questionId;
    private final String serialId;
    private final int errorQuestionType;
    private final boolean subjectiveExplain;

    public CourseQuestionRequest(int courseId, int questionId, String serialId) {
        this(courseId, questionId, serialId, 0, false);
    }

    public CourseQuestionRequest(int courseId, int questionId, String serialId, int errorQuestionType, boolean subjectiveExplain) {
        this.courseId = courseId;
        this.questionId = questionId;
        this.serialId = serialId;
        this.errorQuestionType = errorQuestionType;
        this.subjectiveExplain = subjectiveExplain;
    }

    @Override
    public Question execute() throws Exception {
        Question question = AppClient.INSTANCE.getApi()
                .getQuestion(questionId, courseId, serialId, errorQuestionType, subjectiveExplain).getDataOrError();
        // kept locally, so that the session finds it again (ExerciseSessionManager.getQuestion)
        if (question != null) {
            // Set from the request, so the saved row is tied to the serial that was asked for,
            // whatever the reply held.
            question.setSerialId(serialId);
            // The user id is stored as a string, e.g. 123 becomes "123".
            question.setUid(String.valueOf(AssistModule.INSTANCE.getUserState().getUserId()));
            question.save();
        }
        // A null reply is returned as null, with nothing saved.
        return question;
    }
}
