/*
 * Carries what one question page is built with. The course, the page's position in questionIds,
 * the full id list, the show policy, the node id and the race continue state are fixed by the
 * constructors. The serial, the subjective-explain flag, the total count and the scores are set
 * afterwards. The three constructors chain into one another: the group one leaves exerciseType
 * null, and the error-question one adds the wrong-question list that getErrorQuestionType searches
 * for the page's question.
 */
package com.up91.android.exercise.view.exercise;

import com.up91.android.exercise.service.model.ErrorQuestion;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.paper.QuestionScore;

import java.io.Serializable;
import java.util.List;

/** What one question page is built with: its position among the ids, what it shows and where it belongs. */
public class QuestionParam implements Serializable {
    private final int courseId;
    private final int position;
    /**
     * The ids this page's position indexes into; getErrorQuestionType reads the page's question
     * from here.
     */
    private final List<Integer> questionIds;
    private final List<Integer> allQuestionIds;
    private final ExerciseShowPolicy showPolicy;
    private final String nodeId;
    private final RaceContinueState raceContinueState;
    private ExerciseType exerciseType;
    private String groupId;
    private List<ErrorQuestion> errorQuestions;
    private String serialId;
    private boolean subjectiveExplain;
    private int totalCount;
    private List<QuestionScore> questionScoreList;

    /**
     * Stores the given lists and policy as they are, without copying them, so later changes made
     * through the caller's references show here too.
     */
    public QuestionParam(int courseId, int position, List<Integer> questionIds, List<Integer> allQuestionIds,
                         ExerciseShowPolicy showPolicy, String nodeId, RaceContinueState raceContinueState,
                         ExerciseType exerciseType) {
        this.courseId = courseId;
        this.position = position;
        this.questionIds = questionIds;
        this.allQuestionIds = allQuestionIds;
        this.showPolicy = showPolicy;
        this.nodeId = nodeId;
        this.raceContinueState = raceContinueState;
        this.exerciseType = exerciseType;
    }

    public QuestionParam(int courseId, int position, List<Integer> questionIds, List<Integer> allQuestionIds,
                         ExerciseShowPolicy showPolicy, String nodeId, RaceContinueState raceContinueState,
                         String groupId) {
        // The cast picks the ExerciseType constructor; a bare null would match both this one and
        // the String overload, and the call would be ambiguous.
        this(courseId, position, questionIds, allQuestionIds, showPolicy, nodeId, raceContinueState, (ExerciseType) null);
        this.groupId = groupId;
    }

    public QuestionParam(int courseId, int position, List<Integer> questionIds, List<Integer> allQuestionIds,
                         ExerciseShowPolicy showPolicy, String nodeId, RaceContinueState raceContinueState,
                         String groupId, List<ErrorQuestion> errorQuestions) {
        // Chains through the group constructor, so exerciseType is null here as well.
        this(courseId, position, questionIds, allQuestionIds, showPolicy, nodeId, raceContinueState, groupId);
        this.errorQuestions = errorQuestions;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getPosition() {
        return position;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public List<Integer> getAllQuestionIds() {
        return allQuestionIds;
    }

    public ExerciseShowPolicy getShowPolicy() {
        return showPolicy;
    }

    public RaceContinueState getRaceContinueState() {
        return raceContinueState;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    /** The wrong-question kind of the page's question, 0 when the page is not a wrong question. */
    public int getErrorQuestionType() {
        // Without the list, or with a position outside questionIds, there is nothing to look up.
        // For example, position 3 of four ids falls through to 0.
        if (errorQuestions != null && questionIds != null && position >= 0 && position < questionIds.size()) {
            int questionId = questionIds.get(position);
            for (ErrorQuestion errorQuestion : errorQuestions) {
                // The first entry whose id collection holds the question wins. The int is boxed,
                // so contains compares by value. For example, ids [7, 9] at position 1 match an
                // entry listing 9. Entries with a null collection are skipped.
                if (errorQuestion.getQuestionId() != null && errorQuestion.getQuestionId().contains(questionId)) {
                    return errorQuestion.getErrorQuestionType();
                }
            }
        }
        // Also the result when no entry lists the question.
        return 0;
    }

    public boolean isSubjectiveExplain() {
        return subjectiveExplain;
    }

    public void setSubjectiveExplain(boolean subjectiveExplain) {
        this.subjectiveExplain = subjectiveExplain;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setQuestionScoreList(List<QuestionScore> questionScoreList) {
        this.questionScoreList = questionScoreList;
    }
}
