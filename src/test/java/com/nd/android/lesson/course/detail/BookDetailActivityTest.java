/*
 * Checks a book's detail page, opened through BookDetailActivity.start, in two tests. The first
 * test registers book 8's details, catalog and evaluations and waits for the price. It then taps
 * buy, checks the stock and copy count in CourseBuyDialogFragment, and confirms that
 * PayDialogFragment asks for the total. The second test serves book 9 with related courses, lays
 * the whole window out tall enough to bind every row, taps the ordinary related course's row and
 * expects CourseDetailActivityV2 for it. Both tests sign in the same way, through a proxied
 * IUserState.
 */
package com.nd.android.lesson.course.detail;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.activity.CourseSelectActivityTest;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.IUserState;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A book's detail page, started as the book list starts it (BookDetailActivity.start): "buy" shows
 * the book's price and stock, the copies are chosen, and buying goes on to payment for them.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    /**
     * One response table for both tests; each test registers its own course id's paths before
     * starting the page.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void buyingShowsStockThenGoesToPayment() throws Exception {
        // A proxied user: getUserId answers 42, a boolean method answers true only when it is
        // isLoggedIn, and every other method answers null.
        AssistModule.INSTANCE.setUserState((IUserState) Proxy.newProxyInstance(IUserState.class.getClassLoader(),
                new Class[]{IUserState.class}, (proxy, method, args) -> method.getName().equals("getUserId") ? (Object) 42L
                        : method.getReturnType() == boolean.class ? (Object) method.getName().equals("isLoggedIn") : null));
        // sale_price 5900 is shown as ￥59 (5900 / 100), and the stock is total_count minus
        // sales_count: 50 - 12 = 38, as asserted in the dialog.
        STAND_IN.put("GET", "/v1/courses/8/details", "{\"id\":8,\"type\":7,\"title\":\"初级会计实务教材\",\"is_open\":false,\"is_valid\":true,"
                + "\"covers\":[{\"url\":\"http://img.example/b8.png\"}],\"relate_courses\":[],\"relate_ktcourses\":[],\"teachers\":[],"
                + "\"buy_chapter_ids\":[],\"total_count\":50,\"sales_count\":12,"
                + "\"price_strategy\":{\"sale_type\":1,\"sale_price\":5900,\"original_price\":5900,\"min_price\":5900,\"max_price\":5900}}");
        // The catalog, score summary and evaluation list are served empty so that the page's other
        // loads also complete.
        STAND_IN.put("GET", "/v1/courses/8/catalogs", "{\"id\":1,\"title\":\"初级会计实务教材\",\"children_list\":[]}");
        STAND_IN.put("GET", "/v1/courses/8/totalevaluate", "{\"avg_evaluate_score\":0,\"evaluate_count\":0}");
        STAND_IN.put("GET", "/v1/courses/8/evaluates", "{\"count\":0,\"items\":[]}");
        BookDetailActivity.start(RuntimeEnvironment.getApplication(), 8, "初级会计实务教材");
        // The page is built from the intent that start recorded, so it reads the id and title the
        // way the book list passes them.
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        TextView price = activity.findViewById(R.id.tv_price);
        // The price text changes once the details arrive, so the wait ends only when the loaded
        // price is shown.
        CourseSelectActivityTest.waitFor(() -> "￥59".equals(price.getText().toString()));
        assertEquals("￥59", price.getText().toString());
        TextView buy = activity.findViewById(R.id.tv_buy_course);
        buy.performClick();
        // The dialog is shown asynchronously and is found by its tag in the activity's fragment
        // manager.
        CourseSelectActivityTest.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CourseBuyDialogFragment") != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("CourseBuyDialogFragment");
        assertNotNull(dialog);
        // 50 in total minus 12 sold leaves 38.
        assertEquals("库存 38 本", ((TextView) dialog.getView().findViewById(R.id.tv_book_stock)).getText().toString());
        // One tap on plus raises the count from 1 to 2.
        dialog.getView().findViewById(R.id.btn_count_plus).performClick();
        assertEquals("2", ((TextView) dialog.getView().findViewById(R.id.tv_book_count)).getText().toString());
        dialog.getView().findViewById(R.id.btn_book_buy).performClick();
        // Buying opens the payment dialog under its own tag, again asynchronously.
        CourseSelectActivityTest.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PayDialogFragment") != null);
        Fragment pay = activity.getSupportFragmentManager().findFragmentByTag("PayDialogFragment");
        assertNotNull(pay);
        // two copies at 59
        assertEquals("¥ 118", ((TextView) pay.getView().findViewById(R.id.tv_need_to_pay_price)).getText().toString());
    }

    @Test
    public void aTapInTheOrdinaryRelatedRowOpensThatCourse() throws Exception {
        // The same proxied user as in the first test, with user id 42.
        AssistModule.INSTANCE.setUserState((IUserState) Proxy.newProxyInstance(IUserState.class.getClassLoader(),
                new Class[]{IUserState.class}, (proxy, method, args) -> method.getName().equals("getUserId") ? (Object) 42L
                        : method.getReturnType() == boolean.class ? (Object) method.getName().equals("isLoggedIn") : null));
        // both related lists: one ordinary course, then two KT courses
        STAND_IN.put("GET", "/v1/courses/9/details", "{\"id\":9,\"type\":7,\"title\":\"经济法基础教材\",\"is_open\":false,\"is_valid\":true,"
                + "\"covers\":[],\"teachers\":[],\"buy_chapter_ids\":[],\"total_count\":50,\"sales_count\":12,"
                + "\"relate_courses\":[{\"id\":21,\"title\":\"经济法精讲\"}],"
                + "\"relate_ktcourses\":[{\"id\":31,\"title\":\"经济法考题\"},{\"id\":32,\"title\":\"经济法串讲\"}],"
                + "\"price_strategy\":{\"sale_type\":1,\"sale_price\":5900,\"original_price\":5900,\"min_price\":5900,\"max_price\":5900}}");
        // Empty catalog and evaluations, so the related-course rows are the only rows under test.
        STAND_IN.put("GET", "/v1/courses/9/catalogs", "{\"id\":1,\"title\":\"经济法基础教材\",\"children_list\":[]}");
        STAND_IN.put("GET", "/v1/courses/9/totalevaluate", "{\"avg_evaluate_score\":0,\"evaluate_count\":0}");
        STAND_IN.put("GET", "/v1/courses/9/evaluates", "{\"count\":0,\"items\":[]}");
        // Course 21 is the ordinary related course that is tapped below; its open check answers
        // false.
        STAND_IN.put("GET", "/v1/courses/21/open", "false");
        BookDetailActivity.start(RuntimeEnvironment.getApplication(), 9, "经济法基础教材");
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        // The decor view is measured again on each poll, because a RecyclerView creates and binds
        // no rows until it has been laid out.
        View root = activity.getWindow().getDecorView();
        CourseSelectActivityTest.waitFor(() -> {
            // 9000 pixels of exact height lets rows far down the page be laid out and bound in one
            // pass.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 9000);
            // Done once a TextView with the ordinary related course's title is in the tree.
            return titled(root, "经济法精讲") != null;
        });
        View row = titled(root, "经济法精讲");
        assertNotNull(row);
        // The click goes to the row's item view, the direct child of its RecyclerView, not to the
        // title TextView inside it.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The start may follow the click asynchronously, so the test peeks without taking the
        // intent until one is queued.
        CourseSelectActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // Only the class name's suffix is checked, because CourseDetailActivityV2 is not imported
        // here.
        assertTrue(next.getComponent().getClassName().endsWith("CourseDetailActivityV2"));
        // The tapped row passes its own title, showing that the ordinary list's row 0 and not a KT
        // course was opened.
        assertEquals("经济法精讲", next.getStringExtra("course_title"));
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals text.
     * It returns null when none matches.
     */
    private static View titled(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = titled(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
