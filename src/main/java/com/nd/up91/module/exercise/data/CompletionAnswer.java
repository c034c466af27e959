/*
 * Stores fill-in-the-blank answers as groups, each pairing a list of blank indices with an answer
 * list. A user's copy is built from a question's standard answer with the same index groups and
 * empty strings. It is then filled through setAnswerByIndex and compared with userAnswerResult.
 * Every lookup scans the groups in list order.
 */
package com.nd.up91.module.exercise.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompletionAnswer implements Serializable {

	public CompletionAnswer() {
		
	}
	/**
	 * The question must have a standard answer, or getCompletionAnswer is called on null. Each
	 * standard group keeps its indices and gets one "" per index, so indices [2,3] get answers
	 * ["",""]. With no standard CompletionAnswer the list stays empty.
	 */
	public CompletionAnswer(Question question) {
		Answer stdAnswer = question.getStdAnswer();
		CompletionAnswer exAnswer = stdAnswer.getCompletionAnswer();
		if(exAnswer != null) {
			for(SubCompletionAnswer subAnswer: exAnswer.mComAnswerList)
			{
				List<String> answers = new ArrayList<String>();
				int count = subAnswer.mIndexs.size();
				for(int i=0; i<count; i++)
				{
					answers.add("");
				}
				mComAnswerList.add(new SubCompletionAnswer(subAnswer.mIndexs, answers));
			}
		}
	}
	
	/**
	 * The constructor copies the given lists' elements with addAll, so later changes to the
	 * caller's lists do not reach the group.
	 */
	class SubCompletionAnswer implements Serializable {
		private List<Integer> mIndexs = new ArrayList<Integer>();
		private List<String> mAnswers = new ArrayList<String>();
		
		SubCompletionAnswer(List<Integer> indexs, List<String> answers) {
			mIndexs.addAll(indexs);
			mAnswers.addAll(answers);
		}
	}

	private List<SubCompletionAnswer> mComAnswerList = new ArrayList<SubCompletionAnswer>();
	
	public void addSubCompletionAnswer(List<Integer> indexs, List<String> answers) {
		mComAnswerList.add(new SubCompletionAnswer(indexs, answers));
	}
	
	/**
	 * Counts blank indices rather than answers. For groups [1,2] and [5] this gives 3.
	 */
	public int getFillAnswerCount() {
		int count = 0;
		for(SubCompletionAnswer tempSubAnswer: mComAnswerList) {
			count += tempSubAnswer.mIndexs.size();
		}
		return count;
	}
	
	/**
	 * Joins every answer in group order with no separator, so ["a","b"] and ["c"] give "abc".
	 */
	public String getAnswer() {
		StringBuffer answerBuff = new StringBuffer();
		for(SubCompletionAnswer tempSubAnswer: mComAnswerList) {
			if(tempSubAnswer.mAnswers != null) {
				for(String answerString: tempSubAnswer.mAnswers) {
					answerBuff.append(answerString);
				}
			}
		}
		return answerBuff.toString();
	}
	
	/**
	 * The index's position in a group's index list selects the answer at the same position. With
	 * indices [4,7] and answers ["x","y"], index 7 returns "y". An index that no group holds gives
	 * "".
	 */
	public String getAnswerByIndex(int index) {
		for(SubCompletionAnswer tempSubAnswer: mComAnswerList) {
			if(tempSubAnswer.mIndexs != null) {
				int i = 0;
				for(Integer tempIndex: tempSubAnswer.mIndexs) {
					if(index == tempIndex) {
						if(tempSubAnswer.mAnswers != null)
							return tempSubAnswer.mAnswers.get(i);
						else
							return "";
					}
					i++;
				}
			}
		}
		
		return "";
	}
	
	/**
	 * Writes to every group and position holding the index. It returns true even when nothing
	 * matched.
	 */
	public boolean setAnswerByIndex(int index, String answerString) {
		for(SubCompletionAnswer tempSubAnswer: mComAnswerList) {
			if(tempSubAnswer.mIndexs != null) {
				int i=0;
				for(Integer tempIndex: tempSubAnswer.mIndexs) {
					if(index == tempIndex) {
						tempSubAnswer.mAnswers.set(i, answerString);
					}
					i++;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Accepts the string if it equals any answer in the group holding the index, so order within a
	 * group does not matter. answerString must not be null, since equals is called on it.
	 */
	public boolean userAnswerResult(int index, String answerString) {
		for(SubCompletionAnswer tempSubAnswer: mComAnswerList) {
			if(tempSubAnswer.mIndexs != null) {
				for(Integer tempIndex: tempSubAnswer.mIndexs) {
					if(index == tempIndex) {
						for(String answer: tempSubAnswer.mAnswers) {
							if(answerString.equals(answer))
								return true;
						}
						// only the first group holding this index is checked
						return false;
					}
				}
			}
		}
		
		return false;
	}
	
}
