/*
 * Holds one paper: the ordered question ids with a qid-to-position map, the Question objects
 * loaded so far, the user answers, and the section structure. Questions are found by qid among
 * top-level questions and then one level of sub-questions. getUserAnswerByQid creates a blank
 * answer for any loaded question that lacks one, so lookups add to mUserAnswers.
 * checkUserAnswerResult and getUserAnswerResult grade group questions through their sub-questions'
 * answers. setState clears or filters the answers depending on the new state.
 */
package com.nd.up91.module.exercise.data;

import android.util.Log;

import com.nd.up91.module.exercise.type.QuestionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Paper implements Serializable {
	private String mId;
	private String mTitle;
	private String mSummary;
	private float mScore;
	private int mSecs;
	private List<Question> mQuestions;
	private List<UserAnswer> mUserAnswers;
	/**
	 * Set from outside only; getUserRightAnswer derives its list from the answers and does not
	 * read this field.
	 */
	private List<Integer> mRightQuestions;
	
	/**
	 * Order defines question positions: getQuestionByIndex(i) resolves the qid at position i.
	 */
	private List<Integer> mQuestionIds;
	/**
	 * Maps qid to position; built by setQuestionIds(List) or supplied by the two-argument
	 * overload.
	 */
	private Map<Integer, Integer> mQuesionShowIndex;

	private List<PaperStructure> mStructure;
	private int mCurrentIndex;
	private boolean mShowResultImmediately;
	/**
	 * Starts as NEW_PAPER. Only setState applies the answer clearing or filtering; setmState only
	 * stores the value.
	 */
	private PaperStatus mState = PaperStatus.NEW_PAPER;
	private boolean mIsGetAllQuestion;
	
	public Paper(){
		
	}
	
	/**
	 * @return the mRightQuestions
	 */
	public List<Integer> getRightQuestions() {
		return mRightQuestions;
	}

	/**
	 * @param rightQuestions the mRightQuestions to set
	 */
	public void setRightQuestions(List<Integer> rightQuestions) {
		this.mRightQuestions = rightQuestions;
	}

	/**
	 * Returns null both when no map exists and when the qid is absent, so callers must check
	 * before unboxing.
	 */
	public Integer getShowIndexByQid(int qid)
	{
		if(this.mQuesionShowIndex == null)
			return null;
		
		return this.mQuesionShowIndex.get(qid);
	}
	
	/**
	 * Counts ids, not loaded questions, so it can exceed the size of mQuestions.
	 */
	public int getPaperCount() {
		return mQuestionIds == null ? 0 : mQuestionIds.size();
	}
	
	public int getShowIndexCount() {
		return mQuesionShowIndex == null ? 0 : mQuesionShowIndex.size();
	}
	
	/**
	 * Out-of-range or missing ids give 0 rather than null, so getQuestionByIndex then searches for
	 * qid 0.
	 */
	public Integer getQuestionIdByIndex(int index) {
		if(mQuestionIds == null || index < 0 || index >= mQuestionIds.size())
			return 0;
		
		return mQuestionIds.get(index);
	}
	
	/**
	 * Two passes: all top-level questions first, then their direct sub-questions. A top-level qid
	 * therefore wins over an equal sub qid, and deeper nesting is not searched.
	 */
	public Question getQuestionByQid(int qid) {
		if(this.mQuestions == null)
			return null;
		
		for(Question question : this.mQuestions) {
			if(question.getQid() == qid)
				return question;
		}
		
		for(Question question : this.mQuestions) {
			if(question.getSubQuestions() != null) {
				for(Question subQuestion : question.getSubQuestions()) {
					if(subQuestion.getQid() == qid)
						return subQuestion;
				}
			}
			
		}
		
		return null;
	}
	
	public Question getQuestionByIndex(int index) {
		Integer qid = this.getQuestionIdByIndex(index);
		
		return this.getQuestionByQid(qid);
	}
	
	/**
	 * A question whose qid already resolves, at top level or as a sub-question, is ignored. A
	 * group type needs a non-null sub-question list, since the loop below walks it.
	 */
	public void addQuestionToList(Question question) {
		
		int qid = question.getQid();
		
		Question tempQuestion = this.getQuestionByQid(qid);
		if(tempQuestion != null)
			return ;
		
		if(this.mQuestions == null) {
			this.mQuestions = new ArrayList<Question>();
		}
		
		this.mQuestions.add(question);
		
		// The question is already in the list, so this lookup creates a blank answer if none
		// exists. Each added question, and each sub-question of a group, ends up with a
		// UserAnswer; answers stored earlier as UNKNOWN take the question's type.
		UserAnswer userAnswer = this.getUserAnswerByQid(qid);
		if(userAnswer != null) {
			if(userAnswer.getType().getTypeId() == QuestionType.UNKNOWN.getTypeId())
				userAnswer.setType(question.getType());
		}
		
		if(question.getType().isGroup()) {
			List<Question> subQuestions = question.getSubQuestions();
			for(Question tempSubQuestion: subQuestions) {
				int subQid = tempSubQuestion.getQid();
				UserAnswer tempUserAnswer = this.getUserAnswerByQid(subQid);
				if(tempUserAnswer != null) {
					if(tempUserAnswer.getType().getTypeId() == QuestionType.UNKNOWN.getTypeId())
						tempUserAnswer.setType(tempSubQuestion.getType());
				}
			}
		}
	}

	/**
	 * Keeps one entry per qid. The lookup may itself append a blank answer for a loaded question,
	 * which is then removed and replaced by the given one.
	 */
	public void addUserAnswerToList(UserAnswer userAnswer) {
		if(userAnswer == null)
			return;
		
		if(this.mUserAnswers == null) {
			this.mUserAnswers = new ArrayList<UserAnswer>();
		}
		
		UserAnswer tempUserAnswer = this.getUserAnswerByQid(userAnswer.getQid());
		if(tempUserAnswer != null) {
			this.mUserAnswers.remove(tempUserAnswer);
		}
		
		this.mUserAnswers.add(userAnswer);
	}
	
	/**
	 * Linear search. On a miss, a loaded qid gets a new UserAnswer with the question's type,
	 * appended to the list. It returns null only when the qid matches no loaded question.
	 */
	public UserAnswer getUserAnswerByQid(int qid) {
		
		if(this.mUserAnswers != null){
			for(UserAnswer userAnswer : this.mUserAnswers) {
				if(userAnswer.getQid() == qid)
					return userAnswer;
			}
		}	
		
		Question question = getQuestionByQid(qid);
		if(question == null)
			return null;
		
		UserAnswer newUserAnswer = new UserAnswer(question.getQid(), question.getType());
		if(this.mUserAnswers == null)
			this.mUserAnswers = new ArrayList<UserAnswer>();
		mUserAnswers.add(newUserAnswer);
		return newUserAnswer;
	}
	
	/**
	 * For a group, a sub result above 0 counts as done and exactly 1 as right. Sub results 1, 2, 0
	 * give done 2 and right 1, so ERROR. All right gives RIGHT and none done gives UNDO. A group
	 * with no sub-questions yields RIGHT, since 0 equals 0. Other types defer to the question's
	 * own check.
	 */
	public AnswerResult checkUserAnswerResult(UserAnswer userAnswer) {
		
		if(userAnswer == null)
			return AnswerResult.UNDO;
		
		Question question = this.getQuestionByQid(userAnswer.getQid());
		if(question == null) {
			return AnswerResult.UNDO;
		}
		
		if(question.getType().isGroup()) {
			int rightCount = 0;
			int doneCount = 0;
			List<Question> subQuestions = question.getSubQuestions();
			for(Question tempSubQuestion: subQuestions) {
				int subQid = tempSubQuestion.getQid();
				UserAnswer tempUserAnswer = this.getUserAnswerByQid(subQid);
				int result = tempUserAnswer.getResult(tempSubQuestion);
				if(result > 0)
					++doneCount;
				if(result == 1)
					++rightCount;
			}
			if(rightCount == question.getSubQuestions().size())
				return AnswerResult.RIGHT;
			if(doneCount == 0)
				return AnswerResult.UNDO;
			else
				return AnswerResult.ERROR;
		}
		else
			return question.checkResult(userAnswer);
		
	}
	
	/**
	 * mQuestionIds must be set. Ids whose question is not loaded or has no type are logged and
	 * skipped but still count in the total. A group counts as done if any sub is done and as right
	 * only if every sub is right. A group of two with one right and one blank gives done 1, right
	 * 0.
	 */
	public UserAnswerResult getUserAnswerResult() {
		UserAnswerResult result = new UserAnswerResult();
		
		result.setTotalCnt(mQuestionIds.size());
		
		int doneCnt = 0;
		int rightCnt = 0;
		
		for(Integer qid :mQuestionIds) {
			Question question = this.getQuestionByQid(qid);
			if(question == null || question.getType() == null)
			{
				Log.e("Exercise:", "question.getType() is null.");
				continue;
			}
			
			UserAnswer userAnswer;
			int subDoneCnt = 0;
			int subRightCnt = 0;
			if(question.getType().isGroup()) {
				if(question.getSubQuestions() == null)
					continue;
				// Position of the sub question within the group, starting at 0.
				int subIndex = 0;
				for(Question subQuestion : question.getSubQuestions()) {
					// sub question answers are keyed by the sub question's own qid
					int subQid = subQuestion.getQid();
					subIndex++;
					userAnswer= getUserAnswerByQid(subQid);
					// Null here when the sub qid matches no loaded question. Blank answers
					// count as not done.
					if(userAnswer == null || userAnswer.getAnswer().length() <= 0)
						continue;
					
					int subResult = userAnswer.getResult(subQuestion);
					
					if(subResult > 0)
						subDoneCnt++;
					if(subResult == 1)
						subRightCnt++;
				}
				if(subDoneCnt > 0)
					doneCnt++;
				if(subRightCnt == question.getSubQuestions().size())
					rightCnt++;
			} else {
				// The question was found above, so this returns an existing or newly created
				// answer, never null.
				userAnswer= getUserAnswerByQid(qid);
				if(userAnswer.getAnswer().length() <= 0)
					continue;
				
				int subResult = userAnswer.getResult(question);
				
				if(subResult > 0)
					doneCnt++;
				if(subResult == 1)
					rightCnt++;
			}
		}
		
		result.setDoneCnt(doneCnt);
		result.setRightCnt(rightCnt);
		
		return result;
	}
	
	public List<PaperStructure> getStructure() {
		return mStructure;
	}

	public void setStructure(List<PaperStructure> structure) {
		this.mStructure = structure;
	}

	/**
	 * Creates the list on first use, so adding works before any setStructure call.
	 */
	public void addStructure(PaperStructure tempStruct) {
		if(this.mStructure == null) {
			this.mStructure = new ArrayList<PaperStructure>();
		}
		
		this.mStructure.add(tempStruct);
		
	}
	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public String getSummary() {
		return mSummary;
	}
	public void setSummary(String summary) {
		this.mSummary = summary;
	}
	public float getScore() {
		return mScore;
	}
	public void setScore(float score) {
		this.mScore = score;
	}
	public int getSecs() {
		return mSecs;
	}
	public void setSecs(int secs) {
		this.mSecs = secs;
	}
	public List<Question> getQuestions() {
		return mQuestions;
	}
	public void setQuestions(List<Question> questions) {
		this.mQuestions = questions;
	}
	public List<UserAnswer> getUserAnswers() {
		return mUserAnswers;
	}
	public void setUserAnswers(List<UserAnswer> userAnswers) {
		this.mUserAnswers = userAnswers;
	}
	public int getCurrentIndex() {
		return mCurrentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		this.mCurrentIndex = currentIndex;
	}
	
	public List<Integer> getQuestionIds() {
		return mQuestionIds;
	}

	/**
	 * Rebuilds the map from scratch with each qid's position. A repeated qid keeps its last
	 * position: [10,20,10] gives 10→2, 20→1. questionIds must not be null.
	 */
	public void setQuestionIds(List<Integer> questionIds) {
		this.mQuestionIds = questionIds;
		this.mQuesionShowIndex = new HashMap<Integer, Integer>();
		for(int i=0; i<questionIds.size(); i++) {
			int qid = questionIds.get(i);
			this.mQuesionShowIndex.put(qid, i);
		}
	}
	
	/**
	 * A null map keeps the previous map, which may then not match the new ids.
	 */
	public void setQuestionIds(List<Integer> questionIds, Map<Integer, Integer> quesionShowIndex) {
		this.mQuestionIds = questionIds;
		if(quesionShowIndex != null)
			this.mQuesionShowIndex = quesionShowIndex;
	}

	
	public PaperStatus getState() {
		return mState;
	}

	/**
	 * NEW_PAPER drops all answers. RE_WRONG_PAPER keeps only answers whose isRight is true. Any
	 * other state only stores the value. Later lookups recreate blank answers for loaded
	 * questions.
	 */
	public void setState(PaperStatus state) {
		this.mState = state;
		if(this.mState == PaperStatus.NEW_PAPER) {
			this.mUserAnswers = null;
		}
		else if(this.mState == PaperStatus.RE_WRONG_PAPER) {
			if(this.mUserAnswers != null) {
				Iterator<UserAnswer> iterator = this.mUserAnswers.iterator();
				while(iterator.hasNext()) {
					UserAnswer userAnswer = iterator.next();
					if(!userAnswer.isRight())
						iterator.remove();
				}
				
			}
			
		}
	}

	/**
	 * Builds a new list on each call. It is empty when there are no answers or none is right.
	 */
	public List<Integer> getUserRightAnswer() {
		List<Integer> rightAnswer = new ArrayList<Integer>();

		if(this.mUserAnswers != null) {
			for(UserAnswer userAnswer: this.mUserAnswers) {
				if(userAnswer.isRight())
					rightAnswer.add(userAnswer.getQid());
			}
		}

		return rightAnswer;
	}
	
	public boolean isShowResultImmediately() {
		return mShowResultImmediately;
	}

	public void setShowResultImmediately(boolean showResultImmediately) {
		this.mShowResultImmediately = showResultImmediately;
	}

	public boolean isGetAllQuestion() {
		return mIsGetAllQuestion;
	}

	public void setIsGetAllQuestion(boolean isGetAllQuestion) {
		this.mIsGetAllQuestion = isGetAllQuestion;
	}

	
	
	/**
	 * These m-prefixed accessors read and write the same fields as those above. setmQuestionIds
	 * does not rebuild the position map, and setmState does not clear or filter answers.
	 */
	public List<Integer> getmQuestionIds() {
		return mQuestionIds;
	}

	public void setmQuestionIds(List<Integer> mQuestionIds) {
		this.mQuestionIds = mQuestionIds;
	}

	public Map<Integer, Integer> getmQuesionShowIndex() {
		return mQuesionShowIndex;
	}

	public void setmQuesionShowIndex(Map<Integer, Integer> mQuesionShowIndex) {
		this.mQuesionShowIndex = mQuesionShowIndex;
	}

	public List<PaperStructure> getmStructure() {
		return mStructure;
	}

	public void setmStructure(List<PaperStructure> mStructure) {
		this.mStructure = mStructure;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmSummary() {
		return mSummary;
	}

	public void setmSummary(String mSummary) {
		this.mSummary = mSummary;
	}

	public float getmScore() {
		return mScore;
	}

	public void setmScore(float mScore) {
		this.mScore = mScore;
	}

	public int getmSecs() {
		return mSecs;
	}

	public void setmSecs(int mSecs) {
		this.mSecs = mSecs;
	}

	public List<Question> getmQuestions() {
		return mQuestions;
	}

	public void setmQuestions(List<Question> mQuestions) {
		this.mQuestions = mQuestions;
	}

	public List<UserAnswer> getmUserAnswers() {
		return mUserAnswers;
	}

	public void setmUserAnswers(List<UserAnswer> mUserAnswers) {
		this.mUserAnswers = mUserAnswers;
	}

	public int getmCurrentIndex() {
		return mCurrentIndex;
	}

	public void setmCurrentIndex(int mCurrentIndex) {
		this.mCurrentIndex = mCurrentIndex;
	}

	public boolean ismShowResultImmediately() {
		return mShowResultImmediately;
	}

	public void setmShowResultImmediately(boolean mShowResultImmediately) {
		this.mShowResultImmediately = mShowResultImmediately;
	}

	public PaperStatus getmState() {
		return mState;
	}

	public void setmState(PaperStatus mState) {
		this.mState = mState;
	}

	public boolean ismIsGetAllQuestion() {
		return mIsGetAllQuestion;
	}

	public void setmIsGetAllQuestion(boolean mIsGetAllQuestion) {
		this.mIsGetAllQuestion = mIsGetAllQuestion;
	}

	public List<Integer> getmRightQuestions() {
		return mRightQuestions;
	}
	
	public void setmRightQuestions(List<Integer> mRightQuestions) {
		this.mRightQuestions = mRightQuestions;
	}
}
