/*
 * Unit tests of the exercise data classes without Android: Question.checkResult,
 * Paper.getUserAnswerResult, and state switches to redo wrong questions or start anew. The paper
 * helper adds questions whose ids match its question id list. The tests rely on getUserAnswerByQid
 * returning an answer object for each listed id, including a group's sub-question ids, before any
 * answer is set.
 */
package com.nd.up91.module.exercise;

import com.nd.up91.module.exercise.data.Answer;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.data.UserAnswerResult;
import com.nd.up91.module.exercise.type.QuestionType;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules a paper's result rests on: judging answers, counting done and right, redoing wrong ones. */
public class PaperRulesTest {

    private static Question question(int qid, QuestionType type, String answer) {
        Question question = new Question();
        question.setQid(qid);
        question.setType(type);
        question.setStdAnswer(new Answer(answer));
        return question;
    }

    /**
     * Three questions: 1 single choice with answer B, 2 multiple choice with AC, 3 single choice
     * with D.
     */
    private static Paper paper() {
        Paper paper = new Paper();
        paper.setQuestionIds(Arrays.asList(1, 2, 3));
        paper.addQuestionToList(question(1, QuestionType.SINGLE, "B"));
        paper.addQuestionToList(question(2, QuestionType.MULTIPLE, "AC"));
        paper.addQuestionToList(question(3, QuestionType.SINGLE, "D"));
        return paper;
    }

    @Test
    public void multipleChoiceIsRightOnlyWithAllOptions() {
        Question multiple = question(2, QuestionType.MULTIPLE, "AC");
        UserAnswer answer = new UserAnswer(2, QuestionType.MULTIPLE);
        // Order is ignored, so CA matches AC; the subset A is ERROR and the empty answer is UNDO.
        answer.setAnswer("CA");
        assertEquals(AnswerResult.RIGHT, multiple.checkResult(answer));
        answer.setAnswer("A");
        assertEquals(AnswerResult.ERROR, multiple.checkResult(answer));
        answer.setAnswer("");
        assertEquals(AnswerResult.UNDO, multiple.checkResult(answer));
    }

    @Test
    public void resultCountsDoneAndRight() {
        Paper paper = paper();
        paper.getUserAnswerByQid(1).setAnswer("B");
        // Question 1 is right, question 2 has only A of AC and is wrong, and question 3 is left
        // blank: 3 in total, 2 done, 1 right.
        paper.getUserAnswerByQid(2).setAnswer("A");
        UserAnswerResult result = paper.getUserAnswerResult();
        assertEquals(3, result.getTotalCnt());
        assertEquals(2, result.getDoneCnt());
        assertEquals(1, result.getRightCnt());
    }

    @Test
    public void aGroupCountsTheAnswersOfItsSubQuestions() {
        Paper paper = new Paper();
        paper.setQuestionIds(Arrays.asList(4));
        Question group = question(4, QuestionType.GROUP, "");
        group.setSubQuestions(Arrays.asList(question(101, QuestionType.SINGLE, "A"), question(102, QuestionType.SINGLE, "B")));
        paper.addQuestionToList(group);
        paper.getUserAnswerByQid(101).setAnswer("A");
        paper.getUserAnswerByQid(102).setAnswer("B");
        UserAnswerResult result = paper.getUserAnswerResult();
        // Both sub-answers are right, yet the counts are one done and one right, because the group
        // counts as a single question.
        assertEquals(1, result.getDoneCnt());
        assertEquals(1, result.getRightCnt());
    }

    @Test
    public void redoingWrongQuestionsKeepsOnlyRightAnswers() {
        Paper paper = paper();
        paper.getUserAnswerByQid(1).setAnswer("B");
        paper.getUserAnswerByQid(2).setAnswer("B");
        // Called only for its effect before the state switch; its return value is dropped.
        paper.getUserAnswerResult();
        paper.setState(PaperStatus.RE_WRONG_PAPER);
        // In RE_WRONG_PAPER only question 1, answered right, is kept among the right answers, and
        // wrong question 2's answer is reset to the empty string.
        assertEquals(Arrays.asList(1), paper.getUserRightAnswer());
        assertEquals("", paper.getUserAnswerByQid(2).getAnswer());
        paper.setState(PaperStatus.NEW_PAPER);
        // Switching to NEW_PAPER drops the user answers entirely, so getUserAnswers gives null
        // rather than an empty collection.
        assertNull(paper.getUserAnswers());
    }
}
