/*
 * One question, possibly a group holding sub-questions, together with its type and standard
 * answer. Grading defers to the handler that QuestionTypeFactory returns for the type.
 * setStdAnswer derives the answer's check list from the type, so setType must come first, or the
 * checks are left unchanged.
 */
package com.nd.up91.module.exercise.data;

import com.nd.up91.module.exercise.type.QuestionType;
import com.nd.up91.module.exercise.type.QuestionTypeFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Question implements Serializable {
	private int mQid;
	private String mBody;
	private String mExplan;
	private QuestionType mType;
	private List<String> mOptions;
	private float mScore;
	private int mSeconds;
	private Answer mStdAnswer;
	private List<Question> mSubQuestions;
	private Question mParentQuestion;
	
	public Question(){
		
	}

	/**
	 * True only when the sub-question list is non-empty. Paper decides grouping by the type's
	 * isGroup instead, so the two can disagree.
	 */
	public Boolean isQuestionGroup() {
		if(mSubQuestions != null && mSubQuestions.size() > 0)
			return true;
		return false;
	}
	
	public AnswerResult checkResult(UserAnswer userAnswer){
		return QuestionTypeFactory.INSTANCE.getQuestionType(mType).checkResult(this, userAnswer);
	}
	
	/**
	 * Creates the list on first use. It does not set the child's parent; setParentQuestion must be
	 * called separately.
	 */
	public void addSubQuestion(Question subQuestion) {
		if(mSubQuestions == null)
			mSubQuestions = new ArrayList<Question>();
		
		mSubQuestions.add(subQuestion);
	}
	
	public int getQid() {
		return mQid;
	}

	public void setQid(int qid) {
		mQid = qid;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		mBody = body;
	}

	public String getExplan() {
		return mExplan;
	}

	public void setExplan(String explan) {
		mExplan = explan;
	}

	public QuestionType getType() {
		return mType;
	}

	public void setType(QuestionType type) {
		mType = type;
	}

	public List<String> getOptions() {
		return mOptions;
	}

	public void setOptions(List<String> options) {
		mOptions = options;
	}

	public float getScore() {
		return mScore;
	}

	public void setScore(float score) {
		mScore = score;
	}

	public int getSeconds() {
		return mSeconds;
	}

	public void setSeconds(int seconds) {
		mSeconds = seconds;
	}

	public Answer getStdAnswer() {
		return mStdAnswer;
	}

	/**
	 * With a type set, the answer must not be null, and its string is converted into checks stored
	 * on that same Answer object. With no type, its checks stay as they were.
	 */
	public void setStdAnswer(Answer stdAnswer) {
		if(mType != null)
		{
			List<Integer> checks = mType.changeAnswerToCheck(stdAnswer.getAnswer());
			stdAnswer.setChecks(checks);
		}
		mStdAnswer = stdAnswer;
	}

	public List<Question> getSubQuestions() {
		return mSubQuestions;
	}

	public void setSubQuestions(List<Question> subQuestions) {
		mSubQuestions = subQuestions;
	}

	public Question getParentQuestion() {
		return mParentQuestion;
	}

	public void setParentQuestion(Question parentQuestion) {
		mParentQuestion = parentQuestion;
	}

	
	
	
}
