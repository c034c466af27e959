package com.up91.android.exercise.view.fragment;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.up591.android.StandIn;
import com.up91.android.exercise.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A question's notes, shown as the exercise shows them: the user's own note and the others' come from the stand-in, under their headers. */
@RunWith(RobolectricTestRunner.class)
public class NoteFragmentTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void listsMyNoteAndTheOthers() throws Exception {
        STAND_IN.put("GET", "/v1/questions/21/notes?pageIndex=0&pageSize=20", "{\"Code\":0,\"Data\":{\"TotalCount\":1,\"NoteList\":["
                + "{\"NoteId\":1,\"QuestionId\":21,\"Content\":\"mine\",\"NoteType\":\"MY_NOTE_TYPE\",\"CreateTime\":1700000000000},"
                + "{\"NoteId\":2,\"QuestionId\":21,\"Content\":\"theirs\",\"NoteType\":\"OTHER_NOTE_TYPE\",\"CreateTime\":1700000000000}]}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NoteFragment notes = NoteFragment.newInstance(3, 21);
        notes.show(activity.getSupportFragmentManager(), "note");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = notes.getView().findViewById(R.id.my_recycler_view);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // my header, my note, the others' header, their note
        assertEquals(4, list.getAdapter().getItemCount());
        // with a note of their own, the user gets no input row
        assertEquals(View.GONE, notes.getView().findViewById(R.id.et_note).getVisibility());
    }
}
