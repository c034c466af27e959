/*
 * Packs answers and scores into a body with the two keys "Answers" and "Scores", then posts it
 * with the race id and explain flag and returns the id list from the reply.
 */
package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.paper.QuestionScore;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.util.ArrayList;
import java.util.HashMap;

/** Hands in a race or paper's answers (with self-graded scores); the answer lists the questions whose scores were not taken. */
public class CommitAnswerRequest implements Action<ArrayList<Integer>> {
    private final int raceId;
    private final ArrayList<RequestAnswer> answers;
    private final ArrayList<QuestionScore> scores;
    private final boolean explainMode;

    public CommitAnswerRequest(int raceId, ArrayList<RequestAnswer> answers, ArrayList<QuestionScore> scores, boolean explainMode) {
        this.raceId = raceId;
        this.answers = answers;
        this.scores = scores;
        this.explainMode = explainMode;
    }

    @Override
    public ArrayList<Integer> execute() throws Exception {
        // The keys are the names the request body carries, so renaming them changes the request; a
        // null list goes in as a null value, since HashMap accepts one.
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("Answers", answers);
        body.put("Scores", scores);
        return AppClient.INSTANCE.getApi().commitAnswers(raceId, explainMode, body).getDataOrError();
    }
}
