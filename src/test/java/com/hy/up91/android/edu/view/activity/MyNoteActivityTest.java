/*
 * Tests the note screen for course 5: the first load with its count header, the filter dialog's
 * choice, and paging while the user keeps scrolling. Notes come from /courses/5/usernotes, and the
 * catalog tree that feeds the dialog comes from the refreshquestions path. The adapter's first
 * item is a title row, so each count of notes is one less than the item count. The second test
 * registers only exact query strings, so a request with any other parameter finds no page.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.view.fragment.FilterMyNoteFragmentDialog;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.widget.WheelView;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My notes load from the app's API with the course's catalog tree; the filter dialog's choice
 * (a second-level catalog, my own notes) asks for those notes and shows the choice above the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class MyNoteActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * The first test registers this path without a query as well as one filtered query; the paging
     * test only with full queries.
     */
    private static final String NOTES = "/courses/5/usernotes";

    @Test
    public void listsTheNotesAndFiltersThem() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // The tree: root 1, Algebra (10) with Sets (11) and Functions (12), and Geometry (20); the
        // dialog wheels are filled from it.
        STAND_IN.put("GET", "/v1/courses/5/refreshquestions", "{\"Code\":0,\"Data\":{\"AnswerSpreadData\":{\"CatalogId\":1,"
                + "\"Children\":[{\"CatalogId\":10,\"Title\":\"Algebra\",\"Children\":[{\"CatalogId\":11,\"Title\":\"Sets\"},"
                + "{\"CatalogId\":12,\"Title\":\"Functions\"}]},{\"CatalogId\":20,\"Title\":\"Geometry\"}]}}}");
        // Three notes on two questions (7 twice, 8 once), matching TotalCount 3 and
        // TotalQuestionCount 2 in the title row.
        STAND_IN.put("GET", NOTES, "{\"Code\":0,\"Data\":{\"QuestionIds\":[7,8],\"TotalCount\":3,\"TotalQuestionCount\":2,"
                + "\"NoteLists\":[{\"QuestionId\":7,\"PathInfo\":\"Algebra/Sets\",\"Content\":\"first\",\"DiggCount\":2,\"CreateTime\":1700000000000},"
                + "{\"QuestionId\":7,\"PathInfo\":\"Algebra/Sets\",\"Content\":\"second\",\"CreateTime\":1700000000000},"
                + "{\"QuestionId\":8,\"PathInfo\":\"Geometry\",\"Content\":\"third\",\"CreateTime\":1700000000000}]}}");
        // The exact query the dialog choice below produces: catalog 12 (Functions), page 0 of 20,
        // with these flags; it holds one note.
        STAND_IN.put("GET", NOTES + "?catalogId=12&pageIndex=0&pageSize=20&isFirst=true&isQueryFavorite=false&isQueryNote=false",
                "{\"Code\":0,\"Data\":{\"QuestionIds\":[9],\"TotalCount\":1,\"TotalQuestionCount\":1,"
                        + "\"NoteLists\":[{\"QuestionId\":9,\"PathInfo\":\"Algebra/Functions\",\"Content\":\"mine\",\"CreateTime\":1700000000000}]}}");

        final MyNoteActivity activity = Robolectric.buildActivity(MyNoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyNoteActivity.class)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // 4 items are the title row plus the 3 notes.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // The ternary calls titleOf only when the count is right; otherwise the assertion fails on
        // null instead of reading a wrong row.
        assertEquals("共2道题，3条笔记", list.getAdapter().getItemCount() == 4 ? titleOf(list) : null);

        activity.findViewById(R.id.btn_filter).performClick();
        // The dialog fragment is added asynchronously, so it is looked up by tag only after
        // waiting for it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("filter_my_note_dialog_fragment") != null);
        FilterMyNoteFragmentDialog dialog = (FilterMyNoteFragmentDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("filter_my_note_dialog_fragment");
        View root = dialog.getView();
        // the wheels start with "all": Algebra is the first catalog, Functions its second child, my notes the second type
        ((WheelView) root.findViewById(R.id.wv_first_catalog_name)).setCurrentItem(1);
        ((WheelView) root.findViewById(R.id.wv_second_catalog_name)).setCurrentItem(2);
        ((WheelView) root.findViewById(R.id.wv_note_type)).setCurrentItem(1);
        // Confirming sends the filtered request registered above.
        root.findViewById(R.id.tv_confirm).performClick();

        // 2 items are the title row plus the one note under Functions.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("共1道题，1条笔记", titleOf(list));
        assertEquals("Functions", ((TextView) activity.findViewById(R.id.tv_second_node_catalog_name)).getText().toString());
        assertEquals("我的笔记", ((TextView) activity.findViewById(R.id.tv_note_type)).getText().toString());
        assertTrue(activity.findViewById(R.id.rl_select_condition).getVisibility() == View.VISIBLE);
    }

    @Test
    public void scrollingToTheEndTwiceAddsTheNextPageOnce() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Page 0 is sent with isFirst=true and page 1 with isFirst=false; no page 2 is registered.
        STAND_IN.put("GET", NOTES + "?catalogId=0&pageIndex=0&pageSize=20&isFirst=true&isQueryFavorite=false&isQueryNote=true",
                notesPage(0, 20));
        STAND_IN.put("GET", NOTES + "?catalogId=0&pageIndex=1&pageSize=20&isFirst=false&isQueryFavorite=false&isQueryNote=true",
                notesPage(20, 20));
        MyNoteActivity activity = Robolectric.buildActivity(MyNoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyNoteActivity.class)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // 21 items are the title row plus the 20 notes of page 0.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);

        // the user goes on scrolling near the end before the next page has come
        for (int i = 0; i < 100; i++) {
            list.scrollBy(0, 40);
        }
        waitFor(() -> list.getAdapter().getItemCount() > 21);
        // Extra idling, about 400 ms, gives a duplicate request time to add a second page before
        // the count is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // 41 is the title row plus two pages of 20: page 1 was added exactly once, though
        // TotalCount 45 says more notes exist.
        assertEquals(41, list.getAdapter().getItemCount());
    }

    /** A page of count notes of the course's 45, numbered from first. */
    private static String notesPage(int first, int count) {
        StringBuilder notes = new StringBuilder();
        for (int i = first; i < first + count; i++) {
            notes.append(i == first ? "" : ",").append("{\"QuestionId\":").append(100 + i)
                    .append(",\"PathInfo\":\"Algebra\",\"Content\":\"note ").append(i).append("\",\"CreateTime\":1700000000000}");
        }
        return "{\"Code\":0,\"Data\":{\"QuestionIds\":[100],\"TotalCount\":45,\"TotalQuestionCount\":45,\"NoteLists\":["
                + notes + "]}}";
    }

    /**
     * Builds and binds a view holder of type 0 for position 0 outside layout, reading its item
     * view as the title row's TextView.
     */
    private static String titleOf(RecyclerView list) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        return ((TextView) holder.itemView).getText().toString();
    }

    /**
     * Same polling as elsewhere: up to 250 rounds of idle plus 20 ms sleep, returning quietly on
     * timeout so the next assertion reports the failure.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
