/*
 * Adds a MyNoteQuestionExerciseFragment, built from a QuestionParam, to a bare FragmentActivity
 * and waits for its note list to fill. STAND_IN answers the fetch of question 21 and a notes page
 * holding four notes of others and one own note, with the own note last. The checks cover the
 * header position and total, and the order and number of rows in the note list.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.view.exercise.ExerciseShowPolicy;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A question page of the note practice, as the note host builds it: the noted question and its notes, own notes first and at most three of others. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class MyNoteQuestionExerciseFragmentTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Builds one note's JSON for question 21; the same number serves as NoteId, UserId and the
     * content suffix, so note N's content reads "note N".
     */
    private static String note(int userId, String type) {
        return "{\"NoteId\":" + userId + ",\"QuestionId\":21,\"UserId\":" + userId + ",\"Content\":\"note " + userId
                + "\",\"NoteType\":\"" + type + "\"}";
    }

    @Test
    public void showsTheNotedQuestionWithOwnNotesFirst() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("GET", "/v1/serialquestions/21", "{\"Code\":0,\"Data\":{\"Id\":21,\"SubQuestions\":[{\"Id\":21,"
                + "\"Body\":\"1 + 1 = ?\",\"Answer\":\"B\",\"Options\":[\"1\",\"2\"],\"BaseQuestionType\":10}]}}");
        // The request asks for pageSize 3, yet the reply holds five notes, four OTHER_NOTE_TYPE
        // and then the one MY_NOTE_TYPE, so the list has to cap the others and move the own note
        // to the front.
        STAND_IN.put("GET", "/v1/questions/21/notes?pageIndex=0&pageSize=3", "{\"Code\":0,\"Data\":{\"TotalCount\":5,\"NoteList\":["
                + note(2, "OTHER_NOTE_TYPE") + "," + note(3, "OTHER_NOTE_TYPE") + "," + note(4, "OTHER_NOTE_TYPE") + ","
                + note(5, "OTHER_NOTE_TYPE") + "," + note(1, "MY_NOTE_TYPE") + "]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The two question ids, 21 and 22, give the header total of /2.
        QuestionParam param = new QuestionParam(5, 0, Arrays.asList(21, 22), Arrays.asList(21, 22),
                new ExerciseShowPolicy(ExerciseType.RACE_ALL_EXPLAIN), null, null, ExerciseType.RACE_ALL_EXPLAIN);
        MyNoteQuestionExerciseFragment page = MyNoteQuestionExerciseFragment.newInstance(param);
        // commitNow adds the page at once, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // The note list is looked up from the window's root view rather than from the page's own
        // view.
        ListView notes = page.getView().findViewById(R.id.lv_question_body).getRootView().findViewById(R.id.lv_note);
        // Waits at most about 5 seconds (200 × 25 ms) until the list has an adapter with at least
        // two rows.
        for (int i = 0; i < 200 && (notes.getAdapter() == null || notes.getAdapter().getCount() < 2); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Position 1 for question 21, the first of the two ids.
        assertEquals("1", ((TextView) page.getView().findViewById(R.id.tv_header_position)).getText().toString());
        assertEquals("/2", ((TextView) page.getView().findViewById(R.id.tv_header_total)).getText().toString());
        // one own note, then three of the four others (the list's footer is its last row)
        assertEquals(4 + 1, notes.getAdapter().getCount());
        // Row 0 is the own note, although it came last in the reply.
        assertEquals("note 1", ((Note) notes.getAdapter().getItem(0)).getContent());
    }
}
