/*
 * Carries a batch of ErrorQuestion entries for submission. The serial id and the question id list
 * are not stored on their own: each getter rebuilds them from errorQuestionList on every call, so
 * setErrorQuestionList decides both.
 */
package com.up91.android.exercise.service.model.request;

import android.text.TextUtils;

import com.up91.android.exercise.service.model.ErrorQuestion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交的错题详解
 */
public class RequestErrorQuestion implements Serializable{

    private String serialId;
    private List<Integer> questionIds;
    private List<ErrorQuestion> errorQuestionList;

    public List<ErrorQuestion> getErrorQuestionList() {
        return errorQuestionList;
    }

    public void setErrorQuestionList(List<ErrorQuestion> errorQuestionList) {
        this.errorQuestionList = errorQuestionList;
    }

    /**
     * Resets the field and then takes the first non-empty serial id in list order. It returns ""
     * when the list is null, empty, or has no entry with a serial id.
     */
    public String getSerialId(){
        serialId = "";
        if(errorQuestionList != null && errorQuestionList.size() > 0){

            for(ErrorQuestion errorQuestion : errorQuestionList){
                if(!TextUtils.isEmpty(errorQuestion.getSerialId())){
                    serialId = errorQuestion.getSerialId();
                    break;
                }
            }

        }
        return serialId;

    }

    /**
     * Reuses one list instance, clearing and refilling it, so a list returned earlier changes on
     * the next call. Entries with ids [1,2], null and [3] give [1,2,3].
     */
    public List<Integer> getQuestionIds(){
        if(questionIds == null){
            questionIds = new ArrayList<>();
        }else{
            questionIds.clear();
        }

        if(errorQuestionList != null && errorQuestionList.size() > 0){
            for(ErrorQuestion errorQuestion : errorQuestionList){
                if(errorQuestion.getQuestionId() != null && errorQuestion.getQuestionId().size() > 0){
                    questionIds.addAll(errorQuestion.getQuestionId());
                }
            }
        }
        return questionIds;
    }
}
