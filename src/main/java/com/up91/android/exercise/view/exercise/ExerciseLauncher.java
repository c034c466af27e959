package com.up91.android.exercise.view.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.model.SimulateExam;
import com.up91.android.exercise.service.model.CollectCataloge;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the exercise screens. An exercise screen gets its arguments as the bundle extra
 * "EXERCISE_ACTIVITY_INTENT"; the exercise itself travels in it under "EXERCISE". The screens are
 * named by class name.
 */
public class ExerciseLauncher {
    private static final String MOCK_EXERCISE = "com.up91.android.exercise.view.activity.MockExerciseActivty";
    private static final String EXERCISE = "com.up91.android.exercise.view.activity.ExerciseActivity";
    private static final String MY_NOTE_EXERCISE = "com.up91.android.exercise.view.activity.MyNoteExerciseActivity";
    private static final String COLLECT_EXERCISE = "com.up91.android.exercise.view.activity.CollectExerciseActivity";
    private static final String PAPER_RESULT = "com.up91.android.exercise.view.activity.PaperEvaluationResultActivity";

    public static BaseExercise getExercise(Bundle bundle) {
        return bundle == null ? null : (BaseExercise) bundle.getSerializable("EXERCISE");
    }

    /** Enters a mock exam: answered as a race against its time. */
    public static void launchExam(Context context, SimulateExam exam) {
        Race race = new Race(exam.getId(), exam.getCourseId(), exam.getTitle(), exam.getBeginTime(), exam.getEndTime());
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_RACE_PARAM", new RaceParam(exam.getCourseId(), exam.getId(), race, true));
        context.startActivity(new Intent().setClassName(context, MOCK_EXERCISE).putExtra("EXERCISE_ACTIVITY_INTENT", bundle));
    }

    /** Looks a handed-in paper through, with its explanations. */
    public static void launch(Context context, Paper paper) {
        launch(context, paper, ExerciseType.PAPER_EXPLAIN, false);
    }

    /** Takes a paper as the type says (answered again, or looked through: all or wrong questions). */
    public static void launch(Context context, Paper paper, ExerciseType type) {
        launch(context, paper, type, false);
    }

    /** With reAnswer, the paper is answered anew (the earlier answers are dropped by the service). */
    public static void launch(Context context, Paper paper, ExerciseType type, boolean reAnswer) {
        RaceExercise exercise = new RaceExercise(paper.getCourseId(), paper, type);
        exercise.setReAnswer(reAnswer);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE", exercise);
        context.startActivity(new Intent().setClassName(context, EXERCISE).putExtra("EXERCISE_ACTIVITY_INTENT", bundle));
    }

    /** Looks a smart exercise through as its type says (all questions or only the wrong ones). */
    public static void start(Context context, SmartExerciseData data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE", new SmartExercise(AssistModule.INSTANCE.getUserState().getCourseId(), data));
        context.startActivity(new Intent().setClassName(context, EXERCISE).putExtra("EXERCISE_ACTIVITY_INTENT", bundle));
    }

    /** Enters a race, answered against its time. */
    public static void startRace(Context context, Race race) {
        startRace(context, race.getRaceId(), race.getCourseId(), race.getTitle(), ExerciseType.RACE_NORMAL_RESPONSE);
    }

    /** Takes a race that has ended as a make-up race. */
    public static void startFinishRace(Context context, FinishRace race) {
        startRace(context, race.getRaceId(), race.getCourseId(), race.getTitle(), ExerciseType.RACE_FINISH_RESPONSE);
    }

    private static void startRace(Context context, int raceId, int courseId, String title, ExerciseType type) {
        Paper paper = new Paper();
        paper.setPaperId(raceId);
        paper.setCourseId(courseId);
        paper.setTitle(title);
        launch(context, paper, type);
    }

    /** The result of a mock exam. */
    public static void launchResult(Context context, SimulateExam exam) {
        context.startActivity(new Intent().setClassName(context, PAPER_RESULT).putExtra("SIMULATE_EXAM", exam));
    }

    /** The result of a handed-in paper. */
    public static void openPaperResult(Context context, Paper paper) {
        context.startActivity(new Intent().setClassName(context, PAPER_RESULT).putExtra("paper_has_finish", paper));
    }

    /**
     * Looks the noted questions through, from the tapped one; hasLoadAdvertisement tells the
     * screen that the advertisement was loaded before.
     */
    public static void launch(Context context, int questionId, List<Integer> questionIds, boolean hasLoadAdvertisement) {
        Bundle bundle = new Bundle();
        bundle.putInt("QUESTION_ID", questionId);
        bundle.putSerializable("QUESTION_IDS", questionIds == null ? new ArrayList<Integer>() : new ArrayList<Integer>(questionIds));
        bundle.putBoolean("has_load_advertisement", hasLoadAdvertisement);
        context.startActivity(new Intent().setClassName(context, MY_NOTE_EXERCISE).putExtra("EXERCISE_ACTIVITY_INTENT", bundle));
    }

    /**
     * Practises the collected questions of a catalog node (with its mark and node level data); the
     * collected-question practice gets the node as "COLLECT_CATALOGE".
     */
    public static void launch(Context context, CollectCataloge cataloge) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("COLLECT_CATALOGE", cataloge);
        context.startActivity(new Intent().setClassName(context, COLLECT_EXERCISE).putExtra("EXERCISE_ACTIVITY_INTENT", bundle));
    }
}
