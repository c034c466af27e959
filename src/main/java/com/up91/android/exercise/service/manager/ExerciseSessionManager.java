package com.up91.android.exercise.service.manager;

import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.common.CommonConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of the exercise being answered: its questions, the answers given in the current
 * serial (CommonConstants.currentSerialId) and where an unfinished race (CommonConstants.raceId)
 * stopped.
 */
public class ExerciseSessionManager {

    /** Opens the local store before a session starts. */
    public static void init() {
        Cache.openDatabase();
    }

    public static Question getQuestion(int questionId) {
        return new Select().from(Question.class).where("questionId = ?", questionId).executeSingle();
    }

    public static UserAnswer getUserAnswer(int questionId, String serialId) {
        long uid = AssistModule.INSTANCE.getUserState() == null ? 0 : AssistModule.INSTANCE.getUserState().getUserId();
        return serialId == null
                ? new Select().from(UserAnswer.class).where("uid = ? AND raceId = ? AND courseId = ? AND questionId = ? AND serialId IS NULL",
                        uid, CommonConstants.raceId, CommonConstants.courseId, questionId).executeSingle()
                : new Select().from(UserAnswer.class).where("uid = ? AND raceId = ? AND courseId = ? AND questionId = ? AND serialId = ?",
                        uid, CommonConstants.raceId, CommonConstants.courseId, questionId, serialId).executeSingle();
    }

    /** The answers of the current serial. */
    public static List<UserAnswer> getUserAnswers() {
        String serialId = CommonConstants.currentSerialId;
        return serialId == null
                ? new Select().from(UserAnswer.class).where("serialId IS NULL").<UserAnswer>execute()
                : new Select().from(UserAnswer.class).where("serialId = ?", serialId).<UserAnswer>execute();
    }

    /** The answers left from the last time the current serial was answered (a new list). */
    public static List<UserAnswer> getLastAnswers() {
        return new ArrayList<UserAnswer>(getUserAnswers());
    }

    public static RaceContinueState getContinueState() {
        return new Select().from(RaceContinueState.class).where("raceId = ?", CommonConstants.raceId).executeSingle();
    }

    /** Drops the answers of the current serial, before it is answered anew. */
    public static void clearData() {
        String serialId = CommonConstants.currentSerialId;
        if (serialId == null) {
            new Delete().from(UserAnswer.class).where("serialId IS NULL").execute();
        } else {
            new Delete().from(UserAnswer.class).where("serialId = ?", serialId).execute();
        }
    }

    /** Drops where the current race stopped. */
    public static void clearRace() {
        new Delete().from(RaceContinueState.class).where("raceId = ?", CommonConstants.raceId).execute();
    }

    /** Drops the answers given in the current race. */
    public static void clearRaceRecords() {
        new Delete().from(UserAnswer.class).where("serialId = ?", String.valueOf(CommonConstants.raceId)).execute();
    }

    /** Drops what was kept of the last, unfinished answering: its answers and where it stopped. */
    public static void clearLastDoing() {
        clearData();
        clearRace();
    }

    /** Drops the whole session: the stored questions and every answer. */
    public static void clear() {
        new Delete().from(Question.class).execute();
        new Delete().from(UserAnswer.class).execute();
    }

    /** Forgets which serial and race are current. */
    public static void reset() {
        CommonConstants.currentSerialId = null;
        CommonConstants.raceId = 0;
    }
}
