package com.up91.android.exercise.view.exercise;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One exercise being answered or looked through: its course, race (paper), type and what its pages
 * show. It turns the session's answers into what is sent, and confirms handing in or leaving; the
 * confirmed command goes out as the event "COMMIT_USER_ANSWER" with its CommitDialogType.
 */
public abstract class BaseExercise implements IDataPolicy {
    protected int courseId;
    protected int raceId;
    protected Paper race;
    protected ExerciseType exerciseType;
    protected ExerciseShowPolicy showPolity;
    protected boolean timeOut;
    protected boolean myNoteType;
    protected boolean reAnswer;

    protected BaseExercise(ExerciseType exerciseType) {
        this.exerciseType = exerciseType;
        this.showPolity = new ExerciseShowPolicy(exerciseType);
    }

    public int getCourseId() {
        return courseId;
    }

    public int getRaceId() {
        return raceId;
    }

    public Paper getRace() {
        return race;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public ExerciseShowPolicy getShowPolity() {
        return showPolity;
    }

    public IDataPolicy getDataPolity() {
        return this;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
        showPolity.setTimeOut(timeOut);
    }

    /** Whether the user has started answering (the first question was shown). */
    public boolean isStartResponse() {
        return showPolity.isStartResponse();
    }

    /** True when the paper is answered anew: the service drops the earlier answers. */
    public boolean isReAnswer() {
        return reAnswer;
    }

    public void setReAnswer(boolean reAnswer) {
        this.reAnswer = reAnswer;
    }

    public void setIsMyNoteType(boolean myNoteType) {
        this.myNoteType = myNoteType;
    }

    /** The question ids kept for this race, or null. */
    public List<Integer> getLocalQuestionIds() {
        ExerciseSerial serial = new Select().from(ExerciseSerial.class).where("serialId = ?", String.valueOf(raceId)).executeSingle();
        return serial == null ? null : serial.getQuestionIds();
    }

    /** Keeps the race's question ids, replacing the ones kept before. */
    public void setQuestionIds(List<Integer> questionIds) {
        new Delete().from(ExerciseSerial.class).where("serialId = ?", String.valueOf(raceId)).execute();
        ExerciseSerial serial = new ExerciseSerial();
        serial.setSerialId(String.valueOf(raceId));
        serial.setQuestionIds(questionIds);
        serial.save();
    }

    /** The answered questions of the session: question id to the answers of its sub questions. */
    public HashMap<Integer, ArrayList<RequestAnswer>> getRequestAnswerMap() {
        HashMap<Integer, ArrayList<RequestAnswer>> map = new HashMap<Integer, ArrayList<RequestAnswer>>();
        for (UserAnswer answer : ExerciseSessionManager.getUserAnswers()) {
            if (answer.getAnswerState() == AnswerState.NONE) {
                continue;
            }
            Question question = ExerciseSessionManager.getQuestion(answer.getQuestionId());
            List<SubQuestion> subs = question == null ? null : question.getSubQuestions();
            ArrayList<RequestAnswer> list = new ArrayList<RequestAnswer>();
            List<UserAnswer.SubUserAnswer> subAnswers = answer.getSubUserAnswers();
            for (int i = 0; i < subAnswers.size(); i++) {
                SubQuestion sub = subs != null && i < subs.size() ? subs.get(i) : null;
                int subId = sub == null ? answer.getQuestionId() : sub.getQuestionId();
                list.add(new RequestAnswer(subId, answerItems(subAnswers.get(i), sub), answer.getCostSeconds()));
            }
            map.put(answer.getQuestionId(), list);
        }
        return map;
    }

    /** Choice answers go one letter an item ("AC" gives A, C); other answers go as their text. */
    private static List<String> answerItems(UserAnswer.SubUserAnswer subAnswer, SubQuestion sub) {
        List<String> items = new ArrayList<String>();
        String text = subAnswer.getAnswer();
        if (TextUtils.isEmpty(text)) {
            return items;
        }
        if (sub != null && QuestionType.isChoice(sub.getType())) {
            for (char c : text.toCharArray()) {
                items.add(String.valueOf(c));
            }
        } else {
            items.add(text);
        }
        return items;
    }

    /** Every answer of the paper, as it is handed in. */
    public ArrayList<RequestAnswer> getPaperRequesAnswer(int paperId) {
        ArrayList<RequestAnswer> answers = new ArrayList<RequestAnswer>();
        for (ArrayList<RequestAnswer> list : getRequestAnswerMap().values()) {
            answers.addAll(list);
        }
        return answers;
    }

    /** The answer card's states by position ("0", "1", ...) of the kept question ids. */
    @Override
    public HashMap<String, AnswerState> getAnswerStateMap() {
        HashMap<String, AnswerState> states = new HashMap<String, AnswerState>();
        List<Integer> ids = getLocalQuestionIds();
        if (ids == null) {
            return states;
        }
        HashMap<Integer, AnswerState> byId = new HashMap<Integer, AnswerState>();
        for (UserAnswer answer : ExerciseSessionManager.getUserAnswers()) {
            byId.put(answer.getQuestionId(), answer.getAnswerState());
        }
        for (int i = 0; i < ids.size(); i++) {
            AnswerState state = byId.get(ids.get(i));
            states.put(String.valueOf(i), state == null ? AnswerState.NONE : state);
        }
        return states;
    }

    /** The ids (in the given order) of the questions not answered right. */
    public List<Integer> buildWrongExplainExercise(List<Integer> idSet, List<UserAnswer> answers) {
        HashMap<Integer, AnswerState> byId = new HashMap<Integer, AnswerState>();
        if (answers != null) {
            for (UserAnswer answer : answers) {
                byId.put(answer.getQuestionId(), answer.getAnswerState());
            }
        }
        List<Integer> wrong = new ArrayList<Integer>();
        if (idSet != null) {
            for (Integer id : idSet) {
                if (byId.get(id) != AnswerState.RIGHT) {
                    wrong.add(id);
                }
            }
        }
        return wrong;
    }

    /** Asks before handing the paper in. */
    @Override
    public void doCommit(Activity activity, int totalCount) {
        showCommitDialogFragment(CommitDialogType.CLICK_COMMIT, activity, totalCount, R.string.commit,
                R.string.tip_paper_commit_undone, R.string.tip_paper_commit_complete);
    }

    /**
     * Confirms a hand-in or a leave: the tip tells how many questions are still open (undoneTipRes,
     * with the count) or that all are answered (completeTipRes, also when undoneTipRes is 0). When
     * the time is out only the hand-in button is offered.
     */
    public void showCommitDialogFragment(final CommitDialogType type, Activity activity, int totalCount,
                                         int buttonRes, int undoneTipRes, int completeTipRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int undone = totalCount - getRequestAnswerMap().size();
        String tip = undone > 0 && undoneTipRes != 0
                ? activity.getString(undoneTipRes, undone) : activity.getString(completeTipRes);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(tip)
                .setPositiveButton(buttonRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.post("COMMIT_USER_ANSWER", type);
                    }
                });
        boolean timeOutCommit = type == CommitDialogType.TIME_OUT_USER_COMMIT;
        if (!timeOutCommit) {
            builder.setNegativeButton(R.string.cancel, null);
        }
        builder.setCancelable(!timeOutCommit).show();
    }
}
