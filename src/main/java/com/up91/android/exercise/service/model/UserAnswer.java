/*
 * Records a user's answer to one question of a serial as an ActiveAndroid row, with the sub
 * answers kept as JSON text in one column. getUserAnswer loads a stored answer or, through
 * newInstance, makes an empty one with one SubUserAnswer per sub question. SubUserAnswer.check and
 * parseAnswers keep each sub's text and checked options in step, and checkCorrectAnswer grades the
 * subs against a correct UserAnswer and sets answerState. The user, race and course ids are
 * captured from global state when the object is constructed.
 */
package com.up91.android.exercise.service.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.common.CommonConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's answer to one question of a serial (exercise), one SubUserAnswer per sub question,
 * stored locally. commitStatus: 0 not handed in, 1 handed in, 2 a recited (correct) answer.
 */
public class UserAnswer extends Model implements Serializable {

    /** The user, and the race (0 outside one) and course, that the answer was given in. */
    @Column
    private long uid = AssistModule.INSTANCE.getUserState() == null ? 0 : AssistModule.INSTANCE.getUserState().getUserId();

    /**
     * Read from CommonConstants at construction, so an answer keeps the race and course that were
     * current when it was made, even if they change later.
     */
    @Column
    private int raceId = CommonConstants.raceId;

    @Column
    private int courseId = CommonConstants.courseId;

    @Column
    private int questionId;

    @Column
    private String serialId;

    @Column
    private AnswerState answerState = AnswerState.NONE;

    @Column
    private int costSeconds;

    @Column
    private int commitStatus;

    @Column
    private boolean showExplanation;

    @Column
    private boolean answerChange;

    @Column(collection = ArrayList.class, element = SubUserAnswer.class, isJsonText = true)
    private List<SubUserAnswer> subUserAnswers = new ArrayList<SubUserAnswer>();

    /**
     * Not a column, so it is not saved and is 0 after loading, which points at the first sub
     * answer.
     */
    private int selectPosition;

    /** The stored answer of the question in the serial, or a new empty one. */
    public static UserAnswer getUserAnswer(int questionId, String serialId, int subCount) {
        UserAnswer answer = ExerciseSessionManager.getUserAnswer(questionId, serialId);
        if (answer == null) {
            return newInstance(questionId, serialId, subCount);
        }
        // Pads a stored answer that has fewer subs than asked, e.g. 2 stored with subCount 3 adds
        // one empty sub; extra stored subs are never removed.
        while (answer.subUserAnswers.size() < subCount) {
            answer.subUserAnswers.add(new SubUserAnswer());
        }
        return answer;
    }

    public static UserAnswer newInstance(int questionId, String serialId, int subCount) {
        UserAnswer answer = new UserAnswer();
        answer.questionId = questionId;
        answer.serialId = serialId;
        for (int i = 0; i < subCount; i++) {
            answer.subUserAnswers.add(new SubUserAnswer());
        }
        return answer;
    }

    /** Compares each sub answer with the correct one and sets the answer's state from them. */
    public void checkCorrectAnswer(List<SubQuestion> subQuestions, UserAnswer correctAnswer) {
        // done becomes true if any sub is answered; right stays true only if every sub is answered
        // and right, so a blank sub among right ones yields WRONG rather than RIGHT.
        boolean done = false;
        boolean right = true;
        for (int i = 0; i < subUserAnswers.size(); i++) {
            SubUserAnswer sub = subUserAnswers.get(i);
            // correctAnswer must have at least as many subs as this answer, since it is indexed by
            // the same i.
            String correct = correctAnswer.subUserAnswers.get(i).getAnswer();
            boolean subDone = !TextUtils.isEmpty(sub.getAnswer());
            // Without a matching sub question the type falls back to 0, and
            // QuestionType.isObjective decides how that type is compared.
            int type = subQuestions != null && i < subQuestions.size() ? subQuestions.get(i).getType() : 0;
            // Objective subs compare sorted checked options, so the correct answer's checks must
            // already be filled, e.g. by resetAnswer; other subs compare trimmed text, with a null
            // correct text read as empty.
            boolean subRight = subDone && (QuestionType.isObjective(type)
                    ? sortedChecks(sub).equals(sortedChecks(correctAnswer.subUserAnswers.get(i)))
                    : sub.getAnswer().trim().equals(correct == null ? "" : correct.trim()));
            sub.wrong = subDone && !subRight;
            done |= subDone;
            right &= subRight;
        }
        // E.g. answers A, blank, B against A, C, B: done is true and right is false, so the state
        // is WRONG; all blank gives NONE.
        answerState = !done ? AnswerState.NONE : (right ? AnswerState.RIGHT : AnswerState.WRONG);
    }

    private static List<Integer> sortedChecks(SubUserAnswer sub) {
        List<Integer> checks = new ArrayList<Integer>(sub.getChecks());
        Collections.sort(checks);
        return checks;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public AnswerState getAnswerState() {
        return answerState;
    }

    public void setAnswerState(AnswerState answerState) {
        this.answerState = answerState;
    }

    public int getCostSeconds() {
        return costSeconds;
    }

    public void setCostSeconds(int costSeconds) {
        this.costSeconds = costSeconds;
    }

    public void setCommitStatus(int commitStatus) {
        this.commitStatus = commitStatus;
    }

    public boolean isCommit() {
        // Both 1 and 2 count as handed in, so a recited answer is also committed.
        return commitStatus >= 1;
    }

    public void setIsCommit(boolean commit) {
        // Writes only 0 or 1, so calling it on a recited answer (2) drops the recite state.
        this.commitStatus = commit ? 1 : 0;
    }

    public boolean isRecite() {
        return commitStatus == 2;
    }

    public boolean isShowExplanation() {
        return showExplanation;
    }

    public void setShowExplanation(boolean showExplanation) {
        this.showExplanation = showExplanation;
    }

    public boolean isAnswerChange() {
        return answerChange;
    }

    public void setAnswerChange(boolean answerChange) {
        this.answerChange = answerChange;
    }

    public List<SubUserAnswer> getSubUserAnswers() {
        return subUserAnswers;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /** The sub answer that setSelectPosition chose (e.g. the one an input dialog edits). */
    public SubUserAnswer getSelSubUserAnswer() {
        // selectPosition must be below the sub count; since it is not saved, a loaded answer
        // returns its first sub here until the position is set again.
        return subUserAnswers.get(selectPosition);
    }

    /**
     * One sub question's answer: the text sent to the server, the checked options it stands for,
     * and the score (self-graded subjective questions).
     */
    public static class SubUserAnswer implements Serializable {
        /**
         * Never null: it starts empty and setAnswer turns null into an empty string, so trim and
         * length can be called on it directly.
         */
        private String answer = "";
        private List<Integer> checks = new ArrayList<Integer>();
        private float score;
        private float maxScore;
        private boolean wrong;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer == null ? "" : answer;
        }

        public List<Integer> getChecks() {
            return checks;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public float getMaxScore() {
            return maxScore;
        }

        /** Graded answers are wrong below the full score; others as checkCorrectAnswer found them. */
        public boolean isAnswerWrong() {
            // E.g. score 3 of maxScore 5 is wrong and 5 of 5 is right; with maxScore 0 the flag
            // set by checkCorrectAnswer decides.
            return maxScore > 0 ? score < maxScore : wrong;
        }

        /** Checks or unchecks an option: one option at most for single choice and true/false. */
        public void check(int type, int option, boolean checked) {
            if (checked) {
                if (!QuestionType.isMultiChoice(type)) {
                    checks.clear();
                }
                if (!checks.contains(option)) {
                    checks.add(option);
                }
            } else {
                // Integer.valueOf selects remove(Object), which removes the option value; a plain
                // int would remove by list index instead.
                checks.remove(Integer.valueOf(option));
            }
            Collections.sort(checks);
            StringBuilder sb = new StringBuilder();
            for (int check : checks) {
                // True/false options map to JUDGE_ANSWERS with the index capped at 1; other
                // options become letters, e.g. sorted checks 0 and 2 give AC.
                sb.append(type == QuestionType.TRUE_OR_FALSE
                        ? QuestionType.JUDGE_ANSWERS[Math.min(check, 1)] : String.valueOf((char) ('A' + check)));
            }
            answer = sb.toString();
        }

        public void resetAnswer(String answer, int type) {
            setAnswer(answer);
            // Runs after setAnswer, so the checks are rebuilt from the new text.
            parseAnswers(type);
        }

        /** Turns the answer text back into checked options ("AC" gives 0 and 2; "对"/"1" gives 0). */
        public void parseAnswers(int type) {
            checks.clear();
            if (!QuestionType.isObjective(type) || answer.length() == 0) {
                return;
            }
            if (type == QuestionType.TRUE_OR_FALSE) {
                // Tries the three answer lists in turn and takes the first index found; text found
                // in none of them leaves no check.
                int index = QuestionType.judgeAnswerList.indexOf(answer);
                if (index < 0) {
                    index = QuestionType.oldJudgeAnswerList.indexOf(answer);
                }
                if (index < 0) {
                    index = QuestionType.judgeBriefAnswerList.indexOf(answer);
                }
                if (index >= 0) {
                    checks.add(index);
                }
                return;
            }
            for (char c : answer.toUpperCase().toCharArray()) {
                int index = c - 'A';
                // Only letters A to Z count, duplicates are skipped and the order follows the
                // text, so "a, c" gives 0 then 2 and "CA" gives 2 then 0; checkCorrectAnswer sorts
                // before comparing.
                if (index >= 0 && index < 26 && !checks.contains(index)) {
                    checks.add(index);
                }
            }
        }
    }
}
