/*
 * Holds one answer to a question in one of two forms: a plain answer string, or a fill-in
 * CompletionAnswer. It also carries a list of check indices. The fill-in getters return 0 or ""
 * when no CompletionAnswer is set, so callers can query blanks on any answer without a null check.
 */
package com.nd.up91.module.exercise.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Answer implements Serializable {
	private String mAnswer;
	/**
	 * Starts empty and is replaced as a whole by setChecks. Question.setStdAnswer fills it from
	 * the type's conversion of the answer string.
	 */
	private List<Integer> mChecks = new ArrayList<Integer>();
	private CompletionAnswer mCompletionAnswer;
	
	/**
	 * Leaves mCompletionAnswer null, so getFillAnswerCount gives 0 and getAnswer(int) gives "" for
	 * this answer.
	 */
	public Answer(String answer){
		mAnswer = answer;
	}
	
	public Answer(CompletionAnswer completionAnswer) {
		mCompletionAnswer = completionAnswer;
	}

	public int getFillAnswerCount() {
		if(mCompletionAnswer == null)
			return 0;
		return mCompletionAnswer.getFillAnswerCount();
	}
	public String getAnswer(int index) {
		if(mCompletionAnswer == null)
			return "";
		return mCompletionAnswer.getAnswerByIndex(index);
	}
	public CompletionAnswer getCompletionAnswer() {
		return mCompletionAnswer;
	}
	
	public String getAnswer() {
		return mAnswer;
	}

	public void setAnswer(String answer) {
		this.mAnswer = answer;
	}

	public List<Integer> getChecks() {
		return mChecks;
	}

	public void setChecks(List<Integer> checks) {
		this.mChecks = checks;
	}

}
