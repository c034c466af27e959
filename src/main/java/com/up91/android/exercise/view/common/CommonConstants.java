package com.up91.android.exercise.view.common;

import com.nd.hy.android.hermes.assist.AssistSession;

/**
 * The exercise's current context, shared by its screens: the course, race and serial being
 * answered, and the answer mode (recite: the answers and analysis show, nothing can be changed).
 * 0 (or null) means "not set: use the signed-in user's state".
 */
public class CommonConstants {
    public static int courseId;
    public static int selectedCourseId;
    public static int currentId;
    public static String currentSerialId;
    public static int raceId;
    public static int uid;
    public static boolean readOnly;
    public static boolean showAnalysisMode;

    public static long getServerTime() {
        return AssistSession.getInstance().getServerTime();
    }

    public static void setAnswerMode(boolean recite) {
        readOnly = recite;
        showAnalysisMode = recite;
    }

    public static void setCourseAndRaceId(int courseId, int raceId) {
        CommonConstants.courseId = courseId;
        CommonConstants.raceId = raceId;
    }

    public static void setCurrentRace(int courseId, int raceId) {
        setCourseAndRaceId(courseId, raceId);
    }
}
