/*
 * Holds one question: its options, correct answer, user answer and a type code that is one of
 * three constants. choose updates the option selection, and isCorrect grades it. getGenseeType and
 * getBkType translate the type code to and from the live-vote type strings that BKVoteGroup uses.
 * The object can travel by Parcel or by Java serialization, and the Parcel form carries fewer
 * fields.
 */
package com.nd.android.lesson.vote.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.mars.smartbaseutils.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BKVoteQuestion implements Parcelable,Serializable {

    /**
     * Reads in exactly the order writeToParcel writes. bkQuestionId, userAnswer and mOptions are
     * not in the parcel, so they come back as defaults.
     */
    protected BKVoteQuestion(Parcel in) {
        questionId = in.readString();
        body = in.readString();
        type = in.readInt();
        score = in.readInt();
        joinCount = in.readInt();
        answer = in.readString();
        voteAnswers = new ArrayList<>();
        in.readList(voteAnswers, BKVoteAnswer.class.getClassLoader());
        explanation = in.readString();
    }

    public static final Creator<BKVoteQuestion> CREATOR = new Creator<BKVoteQuestion>() {
        @Override
        public BKVoteQuestion createFromParcel(Parcel in) {
            return new BKVoteQuestion(in);
        }

        @Override
        public BKVoteQuestion[] newArray(int size) {
            return new BKVoteQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionId);
        dest.writeString(body);
        dest.writeInt(type);
        dest.writeInt(score);
        dest.writeInt(joinCount);
        dest.writeString(answer);
        dest.writeList(voteAnswers);
        dest.writeString(explanation);
    }

    /**
     * These are the type codes; getGenseeType and getBkType map them to "single", "multi" and
     * "text".
     */
    private static final int TYPE_SIGEL = 10;
    private static final int TYPE_MULTI = 15;
    private static final int TYPE_TEXT = 25;

    //题目id
    private String questionId;
    //题目主干
    private String body;
    //题型
    private int type;
    //题目分值
    private int score;
    //参与人数
    private int joinCount;
    //正确答案（单选/多选ABCD，问答为文本）
    private String answer;
    //对应选项的信息
    private List<BKVoteAnswer> voteAnswers;
    //服务端题目id
    private long bkQuestionId;
    //题目解析
    private String explanation;

    public BKVoteQuestion() {}

    public BKVoteQuestion(String questionId, String body, int type, int score, int joinCount, String answer, List<BKVoteAnswer> voteAnswers) {
        this.questionId = questionId;
        this.body = body;
        this.type = type;
        this.score = score;
        this.joinCount = joinCount;
        this.answer = answer;
        this.voteAnswers = voteAnswers;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<BKVoteAnswer> getVoteAnswers() {
        return voteAnswers;
    }

    public long getBkQuestionId() {
        return bkQuestionId;
    }

    public void setBkQuestionId(long bkQuestionId) {
        this.bkQuestionId = bkQuestionId;
    }

    public void setVoteAnswers(List<BKVoteAnswer> voteAnswers) {
        this.voteAnswers = voteAnswers;
    }

    /**
     * Holds Option records set through setOptions; the conversions in this package never read it.
     */
    private List<Option> mOptions;

    public List<Option> getOptions() {
        return mOptions;
    }

    public void setOptions(List<Option> options) {
        mOptions = options;
    }


    private String userAnswer;

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }


    /**
     * For a single-choice question, chooses every option whose text equals the given one's and
     * unchooses the rest, so matching is by text rather than identity. For any other type it only
     * toggles the given option.
     */
    public void choose(BKVoteAnswer answer){
        if(type == TYPE_SIGEL) {
            for (BKVoteAnswer voteAnswer : voteAnswers) {
                voteAnswer.setChoose(voteAnswer.getText().equals(answer.getText()));
            }
        }else {
            answer.setChoose(!answer.isChoose());
        }
    }

    public String getGenseeType(){
        if(type == TYPE_SIGEL){
            return "single";
        }
        if(type == TYPE_MULTI){
            return "multi";
        }
        if(type == TYPE_TEXT){
            return "text";
        }
        // Unknown codes, including the -1 that getBkType returns, give an empty string.
        return "";
    }

    public static int getBkType(String type){
        // A null type throws NullPointerException, because a switch on a String calls its
        // hashCode.
        switch (type) {
            case "single":
                return TYPE_SIGEL;
            case "multi":
                return TYPE_MULTI;
            case "text":
                return TYPE_TEXT;
            default:
                break;
        }
        return -1;
    }

    /**
     * 判断题目是否正确
     * 问答题有作答即为正确
     */
    public boolean isCorrect() {
        // Single choice is right if any chosen option is correct. Multi choice is wrong as soon as
        // one option's chosen flag differs from its correct flag, so an empty option list passes.
        // Text is right when userAnswer is non-blank. Other types fall through to true.
        if(type == TYPE_SIGEL){
            for (BKVoteAnswer answer : voteAnswers) {
                if(answer.isCorrect() && answer.isChoose()){
                    return true;
                }
            }
            return false;
        }else if(type == TYPE_MULTI){
            for (BKVoteAnswer answer : voteAnswers) {
                if (answer.isChoose() && !answer.isCorrect() ||
                        !answer.isChoose() && answer.isCorrect()) {
                    return false;
                }
            }
        }else if (type == TYPE_TEXT){
            if(StringUtils.isEmpty(userAnswer)){
                return false;
            }
            if(StringUtils.isEmpty(userAnswer.trim())){
                return false;
            }
        }
        return true;
    }


    /**
     * 转化为BKVoteQuestion
     */
    public static BKVoteQuestion tranNormalQuestion(NormalQuestion question) {
        BKVoteQuestion bkQuestion = new BKVoteQuestion();
        bkQuestion.setAnswer(question.answer);
        bkQuestion.setBody(question.body);
        bkQuestion.setType(question.questionType);
        List<BKVoteAnswer> voteAnswers = new ArrayList<>();
        String[] options = question.options;
        // Builds options the way BKVoteGroup.tranServerResponseDate does, but reads
        // question.userAnswer without the empty check, so it must be non-null. userAnswer and
        // bkQuestionId are not copied to the result.
        for (int i = 0,length = options.length; i < length; i++) {
            String ABC = options[i];
            BKVoteAnswer answer = new BKVoteAnswer();
            answer.setIndex(i);
            answer.setText(ABC);
            answer.setCorrect(question.answer.contains(answer.optABC()));
            answer.setChoose(question.userAnswer.contains(answer.optABC()));
            voteAnswers.add(answer);
        }
        bkQuestion.setVoteAnswers(voteAnswers);
        return bkQuestion;
    }
}
