/*
 * Checks the dialog that chooses which questions of a catalog to practise. It is built from
 * AnswerSpreadData that Jackson parses from the SPREAD template. Starting practice opens
 * BrushExerciseActivity with a copy of the data cut down to the matching chapters and passes the
 * catalog id to the refresh callback. With preview on and every question answered, its start
 * button is disabled. show builds and displays the dialog, and selected collects what the callback
 * receives.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The refresh-question dialog: the chosen set of questions starts brush practice on the catalog's chapters. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class RefreshQuestionTypeFragmentDialogTest {

    /**
     * %d fills AnswerCount and %b fills Preview. Catalog 9 has 30 questions, 4 answered right, and
     * two chapters: 91 with all 10 of 10 answered and 92 with 0 of 20.
     */
    private static final String SPREAD = "{\"CatalogId\":9,\"Title\":\"Chapter 9\",\"TotalCount\":30,\"AnswerCount\":%d,"
            + "\"AnswerRightCount\":4,\"Preview\":%b,\"NodeLevelData\":["
            + "{\"CatalogId\":91,\"TotalCount\":10,\"AnswerCount\":10},"
            + "{\"CatalogId\":92,\"TotalCount\":20,\"AnswerCount\":0}]}";

    /**
     * Filled by the refresh callback. JUnit 4 makes a new test instance per method, so each test
     * starts with it empty.
     */
    private final List<Integer> selected = new ArrayList<>();

    /**
     * For example, show(activity, 10, false) parses AnswerCount 10 and Preview false. The data
     * goes in as a Serializable under answer_spread_data, and selected::add appends each id the
     * callback gets. The idle lets the show transaction run so getView works afterwards.
     */
    private RefreshQuestionTypeFragmentDialog show(FragmentActivity activity, int answerCount, boolean preview) throws Exception {
        AnswerSpreadData data = new ObjectMapper().readValue(String.format(SPREAD, answerCount, preview), AnswerSpreadData.class);
        RefreshQuestionTypeFragmentDialog dialog = new RefreshQuestionTypeFragmentDialog();
        Bundle args = new Bundle();
        args.putSerializable("answer_spread_data", data);
        dialog.setArguments(args);
        dialog.setRefreshCallback(selected::add);
        dialog.show(activity.getSupportFragmentManager(), "refresh");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void answeredQuestionsStartBrushPracticeOnTheAnsweredChapters() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RefreshQuestionTypeFragmentDialog dialog = show(activity, 10, false);

        // Choosing rb_has_answer then start keeps only chapter 91, the one with answered
        // questions, drops 92 with none, and reports catalog 9 to the callback.
        dialog.getView().findViewById(R.id.rb_has_answer).performClick();
        dialog.getView().findViewById(R.id.btn_begin_refresh_question).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrushExerciseActivity.class.getName(), next.getComponent().getClassName());
        AnswerSpreadData chosen = (AnswerSpreadData) next.getSerializableExtra("ANSWER_SPREAD_DATA");
        assertEquals(1, chosen.getNodeLevelData().size());
        assertEquals(91, chosen.getNodeLevelData().get(0).getCatalogId());
        assertEquals(9, (int) selected.get(0));
    }

    @Test
    public void previewWithEveryQuestionDoneCannotStart() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // AnswerCount 30 of TotalCount 30 with Preview true disables start, and
        // has_preview_and_no_preview is formatted with 30 and 30.
        RefreshQuestionTypeFragmentDialog dialog = show(activity, 30, true);

        assertFalse(dialog.getView().findViewById(R.id.btn_begin_refresh_question).isEnabled());
        assertEquals(activity.getString(R.string.has_preview_and_no_preview, 30, 30),
                ((android.widget.TextView) dialog.getView().findViewById(R.id.tv_preview_question_count)).getText().toString());
    }
}
