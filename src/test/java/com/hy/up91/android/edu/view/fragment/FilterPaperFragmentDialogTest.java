/*
 * Confirms FilterPaperFragmentDialog twice with the same year, while an annotated receiver on the
 * EventBus counts paper_select_condition_change events. Only the first confirm changes the
 * condition, so exactly one event is expected. The condition kept in ObjectCache under the key
 * ending in 100_5 must hold the chosen year and status -1.
 */
package com.hy.up91.android.edu.view.fragment;

import com.up591.android.SignedInStudent;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hy.up91.android.edu.model.PaperSelectionCondition;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.widget.WheelView;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A filter the user confirms is kept for the course; the paper list is told only when it changed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class FilterPaperFragmentDialogTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Events received while this instance is registered; JUnit creates a new instance for each
     * test, so the count starts at 0.
     */
    private int changes;

    /**
     * EventBus calls this for each paper_select_condition_change event while the instance is
     * registered.
     */
    @ReceiveEvents(name = "paper_select_condition_change")
    private void onChange() {
        changes++;
    }

    @Test
    public void keepsTheFilterAndTellsOnlyAChange() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Two filter years. Wheel position 2 must give 2020, the second of them, so the wheel
        // holds one entry ahead of the listed years.
        Simulate simulate = new ObjectMapper().readValue("{\"FilterYears\":[2019,2020],"
                + "\"FilterAreas\":[{\"Id\":3,\"Name\":\"North\"}],\"Banks\":[{\"Id\":9,\"Name\":\"Mock\"}]}", Simulate.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Registered only after the activity is set up, so only events from the two confirms are
        // counted.
        EventBus.registerAnnotatedReceiver(this);

        // The same year is confirmed on two fresh dialogs; the second leaves the kept condition
        // unchanged and must send no event.
        confirm(activity, simulate, 2);
        confirm(activity, simulate, 2);

        assertEquals(1, changes);
        PaperSelectionCondition kept = new ObjectCache<String, PaperSelectionCondition>(RuntimeEnvironment.getApplication(),
                "PAPER_SELECTION_CONDITION_", PaperSelectionCondition.class).get("PAPER_SELECTION_CONDITION_100_5");
        assertEquals(2020, kept.getYear());
        // The status must be -1 although the test never touches any status control.
        assertEquals(-1, kept.getStatus());
        EventBus.unregisterAnnotatedReceiver(this);
    }

    /**
     * Shows a new dialog with the simulate argument and idles until its view exists. It then sets
     * the year wheel and confirms; the last idle runs work posted by the confirm before the caller
     * counts events.
     */
    private void confirm(FragmentActivity activity, Simulate simulate, int yearPosition) {
        FilterPaperFragmentDialog dialog = new FilterPaperFragmentDialog();
        Bundle args = new Bundle();
        args.putSerializable("simulate", simulate);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "filter");
        shadowOf(Looper.getMainLooper()).idle();
        ((WheelView) dialog.getView().findViewById(R.id.wv_year)).setCurrentItem(yearPosition);
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
