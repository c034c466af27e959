/*
 * Shows RaceFragmentDialog for a Race whose start and end times are set relative to the device
 * clock, then checks whether the race can be entered. show builds the race, clears the session's
 * server time and commits the dialog. The two tests differ only in how much of the race's time has
 * passed.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.hermes.assist.AssistSession;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The race dialog, shown as the daily competition list shows it: a race under way is entered; one begun too long ago is closed. */
@RunWith(RobolectricTestRunner.class)
public class RaceFragmentDialogTest {

    private static String minutesFromNow(int minutes) {
        // Formats now plus the given minutes (negative for the past) as yyyy-MM-dd HH:mm:ss, the
        // form passed to the Race constructor; the 60000L keeps the product in long arithmetic.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    private static RaceFragmentDialog show(FragmentActivity activity, int begunMinutesAgo, int endsInMinutes) {
        AssistSession.getInstance().setServerTime(0); // no server time known (an earlier screen may have set one): the device's clock
        // Race id 5 is the id the launched exercise is expected to carry.
        Race race = new Race(5, 3, "Race 5", minutesFromNow(-begunMinutesAgo), minutesFromNow(endsInMinutes));
        race.setStatus(2);
        RaceFragmentDialog dialog = new RaceFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("race", race);
        dialog.setArguments(bundle);
        // The dialog gets the race from its arguments under the key race; the idle commits the
        // show, so getView is not null afterwards.
        dialog.show(activity.getSupportFragmentManager(), "race");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aRaceUnderWayIsEntered() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Begun 10 minutes ago and ending in 50: 10 of its 60 minutes, one sixth, have passed.
        RaceFragmentDialog dialog = show(activity, 10, 50);
        dialog.getView().findViewById(R.id.tv_pass_into).performClick();

        // Entering starts the activity at once, so no idle is needed before reading the intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseType.RACE_NORMAL_RESPONSE,
                ExerciseLauncher.getExercise(next.getBundleExtra("EXERCISE_ACTIVITY_INTENT")).getExerciseType());
        // The launched exercise carries race id 5 from the Race.
        assertEquals(5, ExerciseLauncher.getExercise(next.getBundleExtra("EXERCISE_ACTIVITY_INTENT")).getRaceId());
    }

    @Test
    public void aRaceBegunOverFourFifthsOfItsTimeAgoIsClosed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Begun 50 minutes ago and ending in 10: 50 of 60 minutes, about 0.83, is past four fifths
        // (0.8), so the enter button is expected to be disabled.
        RaceFragmentDialog dialog = show(activity, 50, 10);
        assertFalse(dialog.getView().findViewById(R.id.tv_pass_into).isEnabled());
    }
}
