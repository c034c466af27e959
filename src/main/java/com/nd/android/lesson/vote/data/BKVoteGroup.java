/*
 * Converts a vote group between three shapes and reports which questions are unanswered. The three
 * shapes are the live-session VoteGroup/VoteQuestion/VoteAnswer model, this app's
 * BKVoteGroup/BKVoteQuestion/BKVoteAnswer model, and the ClassExerciseResponse returned by the
 * exercise query. transGenseeModelToBK and tranServerResponseDate build a BKVoteGroup, and
 * transBKModelToBKGensee turns one back into a VoteGroup. The state field links them: the builders
 * set it through switchState, and the reverse conversion turns it into three publish flags.
 * Extending the ActiveAndroid Model lets the @Column fields be saved as a table row.
 */
package com.nd.android.lesson.vote.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;
import com.mars.smartbaseutils.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BKVoteGroup extends Model implements Serializable{

    //课程答题id
    private String classExerciseId;

    //考试id
    @Column
    private String voteId;

    @Column
    private String subject;

    //以json文本存储
    @Column(collection = ArrayList.class, element = BKVoteQuestion.class, isJsonText = true)
    private List<BKVoteQuestion> voteQuestion;

    //题目id
    private long[] questionIds;

    //所有人答题数量
    private int answerCount;
    //排名
    private int rank;

    //答题开始时间
    private long answerBeginTime;
    //投票状态：0=已发布，1=已截止，2=已发布结果
    private int state;

    //是否可提交数据
    private boolean canSubmitGensee = true;

    public BKVoteGroup() {}

    public BKVoteGroup(String classExerciseId,String voteId, String subject, List<BKVoteQuestion> voteQuestion) {
        this.classExerciseId = classExerciseId;
        this.voteId = voteId;
        this.subject = subject;
        this.voteQuestion = voteQuestion;
    }


    public String getVoteId() {
        return voteId;
    }

    public String getSubject() {
        return subject;
    }

    public List<BKVoteQuestion> getVoteQuestion() {
        return voteQuestion;
    }

    public String getClassExerciseId() {
        return classExerciseId;
    }

    public void setClassExerciseId(String classExerciseId) {
        this.classExerciseId = classExerciseId;
    }

    public void setVoteQuestion(List<BKVoteQuestion> voteQuestion) {
        this.voteQuestion = voteQuestion;
    }

    public long[] getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(long[] questionIds) {
        this.questionIds = questionIds;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getAnswerBeginTime() {
        return answerBeginTime;
    }

    public void setAnswerBeginTime(long answerBeginTime) {
        this.answerBeginTime = answerBeginTime;
    }

    public int getState() {
        return state;
    }

    public boolean isCanSubmitGensee() {
        return canSubmitGensee;
    }

    public void setCanSubmitGensee(boolean canSubmitGensee) {
        this.canSubmitGensee = canSubmitGensee;
    }

    /**
     * 直播数据转换
     */
    public static BKVoteGroup transGenseeModelToBK(String classExerciseId,VoteGroup group) {

        List<VoteQuestion> m_questions = group.getM_questions();
        List<BKVoteQuestion> bkQuestions;

        bkQuestions = new ArrayList<>();
        long[] questionIds = new long[m_questions.size()];
        //题目
        for (VoteQuestion question : m_questions) {
            List<VoteAnswer> m_answers = question.getM_answers();
            List<BKVoteAnswer> bkAnswers = new ArrayList<>();
            // Looks for an embedded id marker in the question text. For example, "#q123q#What is
            // X" gives the body "What is X" and bkQuestionId 123.
            String questionId = pickUpQuestionId(question.getM_strText());
            String body;
            long bkQuestionId;
            // Without a marker the text is kept whole and the server id stays 0.
            if(StringUtils.isEmpty(questionId)){
                body = question.getM_strText();
                bkQuestionId = 0;
            }else{
                body = question.getM_strText().replace(questionId,"");
                // Both markers are stripped and the remainder is parsed, so Long.parseLong throws
                // NumberFormatException if anything but digits lies between them.
                bkQuestionId = Long.parseLong(questionId.replace("#q","").replace("q#",""));
                int index = m_questions.indexOf(question);
                questionIds[index] = bkQuestionId;
            }

            //答案
            for (VoteAnswer voteAnswer : m_answers) {
                bkAnswers.add(new BKVoteAnswer(voteAnswer.getM_strId(),voteAnswer.getM_strText(),voteAnswer.getM_nResultUser(),voteAnswer.isM_bCorrect(),voteAnswer.isM_bChoose()));
            }

            BKVoteQuestion bkQuestion = new BKVoteQuestion(question.getM_strId(),
                    body,
                    BKVoteQuestion.getBkType(question.getM_strType()),
                    question.getM_nScore(),
                    question.getM_nResultUser(),
                    question.getM_strAnwser(),
                    bkAnswers);
            bkQuestion.setBkQuestionId(bkQuestionId);
            bkQuestions.add(bkQuestion);
        }

        BKVoteGroup voteGroup = new BKVoteGroup(classExerciseId,group.getM_strId(),group.getM_strText(), bkQuestions);
        voteGroup.setQuestionIds(questionIds);
        // A freshly converted live vote always starts in state 0.
        voteGroup.switchState(0);
        return voteGroup;
    }

    /**
     * The match is greedy: it runs from the first "#q" to the last digit that is followed by "q#".
     * It returns "" when nothing matches, so the caller keeps the whole text.
     */
    private static String pickUpQuestionId(String questionText){
        Pattern pattern = Pattern.compile("#q.*\\dq#");
        Matcher matcher = pattern.matcher(questionText);
        if (matcher.find()) {
            return matcher.group();
        }else{
            return "";
        }
    }

    /**
     * 转换为直播投票数据
     */
    public VoteGroup transBKModelToBKGensee() {
        List<BKVoteQuestion> voteQuestions = this.getVoteQuestion();

        List<VoteQuestion> question = new ArrayList<>();

        for (BKVoteQuestion voteQuestion : voteQuestions) {
            VoteQuestion questionItem = new VoteQuestion();

            //问答题
            if (voteQuestion.getType() == 25) {
                questionItem.setM_strAnwser(voteQuestion.getAnswer());
            }else{
                List<BKVoteAnswer> voteAnswers = voteQuestion.getVoteAnswers();

                List<VoteAnswer> answer = new ArrayList<>();
                for (BKVoteAnswer voteAnswer : voteAnswers) {
                    VoteAnswer answerItem = new VoteAnswer();
                    answerItem.setM_strId(voteAnswer.getAnswerId());
                    answerItem.setM_strText(voteAnswer.getText());
                    answerItem.setM_nResultUser(voteAnswer.getResultUser());
                    answerItem.setM_bChoose(voteAnswer.isChoose());
                    answerItem.setM_bCorrect(voteAnswer.isCorrect());
                    answerItem.setM_strId(voteAnswer.getAnswerId());
                    answer.add(answerItem);
                }
                questionItem.setM_answers(answer);
            }
            questionItem.setM_strId(voteQuestion.getQuestionId());
            questionItem.setM_strText(voteQuestion.getBody());
            questionItem.setM_strType(voteQuestion.getGenseeType());
            questionItem.setM_nScore(voteQuestion.getScore());
            // joinCount goes into the result-user field, the same field transGenseeModelToBK reads
            // it from.
            questionItem.setM_nResultUser(voteQuestion.getJoinCount());
            question.add(questionItem);
        }

        VoteGroup voteGroup = new VoteGroup();
        voteGroup.setM_strId(this.voteId);
        voteGroup.setM_strText(this.subject);
        voteGroup.setM_questions(question);
        // States 0, 1 and 2 each set exactly one flag. State 3, which tranServerResponseDate can
        // set, leaves all three false.
        voteGroup.setM_bPublish(state == 0);
        voteGroup.setM_bDeadline(state == 1);
        voteGroup.setM_bPublishResult(state == 2);
        return voteGroup;
    }




    /**
     * 作业服务端数据转换
     */
    public static BKVoteGroup tranServerResponseDate(ClassExerciseResponse response) {
        BKVoteGroup voteGroup = new BKVoteGroup();
        List<NormalQuestion> questions = response.questions;

        List<BKVoteQuestion> bkQuestions = new ArrayList<>();
        for (NormalQuestion question : questions) {
            BKVoteQuestion bkQuestion = new BKVoteQuestion();
            //用户答案
            bkQuestion.setUserAnswer(question.userAnswer);
            bkQuestion.setAnswer(question.answer);
            bkQuestion.setBody(question.body);
            bkQuestion.setType(question.questionType);
            bkQuestion.setBkQuestionId(question.questionId);
            List<BKVoteAnswer> bkVoteAnswers = new ArrayList<>();
            String[] options = question.options;
            // Each option becomes a BKVoteAnswer indexed from 0. It is marked correct when
            // question.answer contains the string optABC() returns for it, and marked chosen by
            // the same test against userAnswer.
            for (int i = 0, length = options.length; i < length; i++) {
                String ABC = options[i];
                BKVoteAnswer answer = new BKVoteAnswer();
                answer.setIndex(i);
                answer.setText(ABC);
                answer.setCorrect(question.answer.contains(answer.optABC()));
                // With an empty user answer, setChoose is never called for this option.
                if (!StringUtils.isEmpty(question.userAnswer)) {
                    answer.setChoose(question.userAnswer.contains(answer.optABC()));
                }
                bkVoteAnswers.add(answer);
            }
            bkQuestion.setVoteAnswers(bkVoteAnswers);
            bkQuestions.add(bkQuestion);
        }

        // questionIds is not filled here, so it stays null for groups built from the server
        // response.
        voteGroup.voteId = response.genseeVoteId;
        voteGroup.subject = response.subject;
        voteGroup.voteQuestion = bkQuestions;
        voteGroup.classExerciseId = response.classExerciseId;
        // Submission to the live vote is allowed only while the response has no end time.
        voteGroup.canSubmitGensee = StringUtils.isEmpty(response.endTime);
        // userState 0 gives state 0. Any other userState gives state 3 while the end time is empty
        // and state 2 once it is set.
        if(response.userState == 0){
            voteGroup.switchState(0);
        }else{
            if(StringUtils.isEmpty(response.endTime)) {
                voteGroup.switchState(3);
            }else{
                voteGroup.switchState(2);
            }
        }
        return voteGroup;
    }

    /**
     * 返回未作答题目的BkQuestionId
     */
    public List<Long> getNoAnswerQuestion() {

        // A text question counts as unanswered when userAnswer is empty; any other type counts as
        // unanswered when none of its options is chosen. Ids come from bkQuestionId, so a question
        // without a server id adds 0.
        List<Long> ids = new ArrayList<>();
        for (BKVoteQuestion question : voteQuestion) {
            if (question.getType() == 25) {
                if(StringUtils.isEmpty(question.getUserAnswer())){
                    ids.add(question.getBkQuestionId());
                }
            } else {
                List<BKVoteAnswer> answers = question.getVoteAnswers();
                boolean choosed = false;
                for (BKVoteAnswer answer : answers) {
                    if (answer.isChoose()) {
                        choosed = true;
                        break;
                    }
                }
                if (!choosed) {
                    ids.add(question.getBkQuestionId());
                }
            }
        }
        return ids;
    }

    /**
     * Only writes the field. Callers here pass 0 to 3, and only 0 to 2 map to a flag in
     * transBKModelToBKGensee.
     */
    public void switchState(int state) {
        this.state = state;
    }
}
