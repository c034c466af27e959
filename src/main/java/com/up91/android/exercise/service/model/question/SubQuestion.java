/*
 * Holds one sub-question of an exercise and checks answers against it. Body, explanation, answer,
 * options, type and type title are mapped both as columns and from JSON. Position,
 * option-selection, feedback, rate and validity fields are only set through setters at run time.
 * getOptions and the type checks defer to QuestionType. isValidAnswer stores its verdict in
 * isvaild, which isValid and setIsvaild then read and write. Both answer checks compare letters
 * against the options list, so options must be set before they are called for choice types.
 */
package com.up91.android.exercise.service.model.question;

import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.mars.smartbaseutils.utils.StringUtils;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.io.Serializable;
import java.util.List;

public class SubQuestion implements Serializable
{
    public int getIndexPosition() {
		return indexPosition;
	}

	public void setIndexPosition(int indexPosition) {
		this.indexPosition = indexPosition;
	}

	public int getParentIndexPosition() {
		return parentIndexPosition;
	}

	public void setParentIndexPosition(int parentIndexPosition) {
		this.parentIndexPosition = parentIndexPosition;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	private int parentIndexPosition;    //父项的位置
    private int indexPosition;          //当前子项的位置
    private int questionId;

    @Column
    @JsonProperty("Body")
    private String body;

    @Column
    @JsonProperty("Explanation")
    private String explanation;

    @Column
    @JsonProperty("Answer")
    private String answer;

    @Column
    @JsonProperty("Options")
    private List<String> options;

    @Column
    @JsonProperty("BaseQuestionType")
    private int type;
    
    @Column
    @JsonProperty("SubjectQuestionTypeTitle")
    private String typeName;

    
    private List<Boolean> optionSelects; //选项选择状态
    private List<AnswerState> optionResult; //反馈后的选项状态

    private String correctRate;					//总正确率

    private String easyWrongAnswer;					//易错项

    private RequestAnswer requestAnswer;
    
    /**
     * Starts true. Only isValidAnswer and setIsvaild change it, and isValid reads it.
     */
    private boolean isvaild=true;
    
	public String getBody()
    {
        return body;
    }

    public String getExplanation()
    {
        return explanation;
    }

    public String getAnswer()
    {
        return answer;
    }

    /**
     * Chooses the list by type. Non-objective types get QuestionType.OBJECTIVE_OPTIONS, true/false
     * gets QuestionType.TRUE_OR_FALSE_OPTIONS, and every other type gets the parsed options field.
     */
    public List<String> getOptions()
    {
        if (!isObjective())
        {
            return QuestionType.OBJECTIVE_OPTIONS;
        }
        else if (type == QuestionType.TRUE_OR_FALSE) // 判断题
        {
            return QuestionType.TRUE_OR_FALSE_OPTIONS;
        }
        else
        {
            return options;
        }
    }

    public int getType()
    {
        return type;
    }

    public String getTypeName()
    {
        return typeName;
    }

    
    public boolean isSingleChoice()
    {
        return QuestionType.isSingleChoice(type);
    }

    /**
     * 是否是客观题
     */
    public boolean isObjective()
    {
        return QuestionType.isObjective(type);
    }

    public List<Boolean> getOptionSelects()
    {
        return optionSelects;
    }

    public void setOptionSelects(List<Boolean> optionStatus)
    {
        optionSelects = optionStatus;
    }

    /**
     * Replaces the contents of the existing list in place, so any holder of that list sees the new
     * values. If no list was set yet, nothing happens and no list is created.
     */
    public void updateOptionSelects(List<Boolean> optionStates)
    {
        if(optionSelects!=null)
        {
            optionSelects.clear();
            optionSelects.addAll(optionStates);
        }
    }
    public List<AnswerState> getOptionResult()
    {
        return optionResult;
    }

    public void setOptionResult(List<AnswerState> optionResult)
    {
        this.optionResult = optionResult;
    }

    public String getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(String correctRate) {
        this.correctRate = correctRate;
    }

    public String getEasyWrongAnswer() {
        return easyWrongAnswer;
    }

    public void setEasyWrongAnswer(String easyWrongAnswer) {
        this.easyWrongAnswer = easyWrongAnswer;
    }

    public RequestAnswer getRequestAnswer() {
        return requestAnswer;
    }

    public void setRequestAnswer(RequestAnswer requestAnswer) {
        this.requestAnswer = requestAnswer;
    }

    public boolean isValidAnswer(String answer)
    {
    	// An empty answer leaves the flag alone and returns its current value.
    	if(StringUtils.isEmpty(answer))
    		return isvaild;
    	char[] an=answer.toCharArray();
    	// Single choice needs exactly one letter from 'A' up to 'A' + options.size() - 1. With 4
    	// options, "C" passes, while "E" or "AB" set the flag false. The single-choice and
    	// true/false branches only ever set false, so after a failure a later good answer still
    	// returns false until setIsvaild(true) is called.
    	if(type== QuestionType.SINGLE_CHOICE){
    		// 只能有一个且在选项范围内的字母
    		if(an.length!=1){
    			isvaild=false;
    		}
    		if(an[0]<'A'||an[0]>'A'+options.size()-1){
    			isvaild=false;
    		}
    			
    	}else if(type== QuestionType.TRUE_OR_FALSE){
    		// 判断题
    		if(answer.length()!=1){
    			isvaild=false;
    		}
    		// When the stored correct answer is "V" or "X" in either case, only the length check
    		// applies. Otherwise an answer equal to the "√" string is marked invalid.
    		if("V".equalsIgnoreCase(this.answer)||"X".equalsIgnoreCase(this.answer)){
    			
    		}else{
    			if("√".equalsIgnoreCase(answer)){
    				isvaild=false;
    			}
    			
    		}
    	}else if(type== QuestionType.MULTIPLE_CHOICE||type== QuestionType.X_CHOICE){
    		// 至少有一个在选项范围内的字母
    		isvaild=false;
    		// Multiple and X choice start from false and turn true if any letter is in range. With
    		// 4 options, "AZ" passes because of 'A', but "EF" fails.
    		for(char c:an){
    			if(c>='A'&&c<='A'+options.size()-1){
    				isvaild=true;
    			}
    		}
    		
    	}
    	return isvaild;
    }
    
    /**
     * Keeps only the letters within the option range, in their original order. With 3 options,
     * "ADbC" gives "AC". Both answer and options must be non-null.
     */
    public String filterInalidAnswer(String answer){
    	char[] an=answer.toCharArray();
    	String result="";
    	for(char s:an){
    		if(s>='A'&&s<='A'+options.size()-1){
    			result+=s;
    		}
    	}
    	return result;
    	
    }
    public boolean isValid(){
    	return isvaild;
    }
    public void setIsvaild(boolean isvaild){
    	this.isvaild=isvaild;
    }


}
