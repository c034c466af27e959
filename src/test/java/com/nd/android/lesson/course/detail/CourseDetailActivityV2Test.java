/*
 * Checks CourseDetailActivityV2 across four tests: its price and buy dialog, buying for a course
 * without covers, its teacher strip, and the evaluation and question rows. Each test registers the
 * course's details, catalog and evaluation paths, then opens the page. It opens it either through
 * start with a proxied signed-in user, or through openDetail with SignedInStudent. detailsPage
 * waits until the ViewPager holds three pages and returns the one at the left edge. The search
 * helpers walk the view tree depth-first, and scrolledTo scrolls row by row until a text is bound.
 */
package com.nd.android.lesson.course.detail;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nd.android.bk.qa.view.list.QuestionListActivity;
import com.nd.android.lesson.R;
import com.nd.android.lesson.view.activity.CourseSelectActivityTest;
import com.nd.android.lesson.view.fragment.CourseBuyDialogFragment;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.IUserState;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A course's detail page, started as the app starts it (CourseDetailActivityV2.start): its price,
 * and for a course not yet bought, "buy" opens the purchase dialog; its teachers; its evaluation
 * row opens the evaluations and, with the question module on, its question row the course's questions.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityV2Test {

    /**
     * One response table for the class; each test uses its own course id, so their paths do not
     * clash.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void showsThePriceAndBuyingOpensThePurchaseDialog() throws Exception {
        // Course 5 is served as sold by chapter, not yet bought, with one cover.
        serveACourseSoldByChapter(5, "会计基础精讲", "[{\"url\":\"http://img.example/c5.png\"}]");
        // a signed-in user (others are asked to log in first)
        AssistModule.INSTANCE.setUserState((IUserState) Proxy.newProxyInstance(IUserState.class.getClassLoader(),
                new Class[]{IUserState.class}, (proxy, method, args) -> method.getName().equals("getUserId") ? (Object) 42L
                        : method.getReturnType() == boolean.class ? (Object) method.getName().equals("isLoggedIn") : null));
        // start only records the intent; the activity is built from that intent on the next lines.
        CourseDetailActivityV2.start(RuntimeEnvironment.getApplication(), 5, "会计基础精讲");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CourseDetailActivityV2 activity = Robolectric.buildActivity(CourseDetailActivityV2.class, started).setup().get();

        // the screen's own price: once loaded, each catalog row in the pager before it has a tv_price too
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.tv_buy_course).getParent();
        // Only the direct children of the buy button's parent are searched, so a tv_price inside a
        // catalog row is skipped; get() throws if no direct child has that id.
        TextView price = (TextView) IntStream.range(0, screen.getChildCount()).mapToObj(screen::getChildAt)
                .filter(v -> v.getId() == R.id.tv_price).findFirst().get();
        // Waits for the suffix that the sold-by-chapter price takes once the details have loaded.
        CourseSelectActivityTest.waitFor(() -> price.getText().toString().endsWith("起"));
        // sold by chapter: the price starts from the cheapest chapter
        assertEquals("￥30 起", price.getText().toString());
        // Shared with the no-covers test, so both reach the purchase dialog through the same tap.
        assertBuyingOpensThePurchaseDialog(activity);
    }

    @Test
    public void buyingACourseWithoutCoversOpensThePurchaseDialog() throws Exception {
        // An empty covers array, to show that buying still opens the dialog when there is no cover
        // to show.
        serveACourseSoldByChapter(8, "税法精讲", "[]");
        CourseDetailActivityV2 activity = openDetail(8, "税法精讲");

        // Called only for its wait until the three pages exist; the returned page is not used.
        detailsPage(activity); // loaded
        assertBuyingOpensThePurchaseDialog(activity);
    }

    @Test
    public void showsItsTeachers() throws Exception {
        // Two teachers; the second has no logo_url, yet its row is still expected to appear.
        STAND_IN.put("GET", "/v1/courses/6/details", "{\"id\":6,\"type\":6,\"title\":\"经济法基础\",\"is_open\":false,\"is_valid\":true,"
                + "\"covers\":[{\"url\":\"http://img.example/c6.png\"}],\"relate_courses\":[],\"relate_ktcourses\":[],\"buy_chapter_ids\":[],"
                + "\"teachers\":[{\"id\":1,\"name\":\"张老师\",\"logo_url\":\"http://img.example/t1.png\"},{\"id\":2,\"name\":\"李老师\"}]}");
        STAND_IN.put("GET", "/v1/courses/6/catalogs", "{\"id\":1,\"title\":\"经济法基础\",\"children_list\":[]}");
        // Catalog and evaluations are served empty, so the teacher strip comes at the end of the
        // rows.
        STAND_IN.put("GET", "/v1/courses/6/totalevaluate", "{\"avg_evaluate_score\":4.5,\"evaluate_count\":0}");
        STAND_IN.put("GET", "/v1/courses/6/evaluates", "{\"count\":0,\"items\":[]}");
        CourseDetailActivityV2 activity = openDetail(6, "经济法基础");

        // scrolled down to the teacher strip, each teacher is a row of it: an avatar and a name
        View details = detailsPage(activity);
        RecyclerView rows = details.findViewById(R.id.recyclerView);
        // Scrolls to the last row so that the teacher strip is created and bound.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // Waits for the second teacher, so that both teacher rows are bound before checking the
        // first.
        CourseSelectActivityTest.waitFor(() -> named(details, "李老师") != null);
        View name = named(details, "张老师");
        assertNotNull(name);
        // The avatar is looked up in the name's parent, so the avatar and the name must belong to
        // the same teacher row.
        assertNotNull(((View) name.getParent()).findViewById(R.id.iv_avatar));
    }

    @Test
    public void theEvaluationRowOpensTheEvaluationsAndTheQuestionRowTheCourseQuestions() throws Exception {
        // question_module_enable 1 turns on the question row that is tapped below.
        STAND_IN.put("GET", "/v1/courses/7/details", "{\"id\":7,\"type\":6,\"title\":\"初级会计实务\",\"is_open\":false,\"is_valid\":true,"
                + "\"covers\":[],\"relate_courses\":[],\"relate_ktcourses\":[],\"buy_chapter_ids\":[],\"teachers\":[],\"question_module_enable\":1}");
        STAND_IN.put("GET", "/v1/courses/7/catalogs", "{\"id\":1,\"title\":\"初级会计实务\",\"children_list\":[]}");
        // evaluate_count 1 gives the evaluation row its count, shown as 评价（1）.
        STAND_IN.put("GET", "/v1/courses/7/totalevaluate", "{\"avg_evaluate_score\":5,\"evaluate_count\":1}");
        STAND_IN.put("GET", "/v1/courses/7/evaluates", "{\"count\":1,\"items\":[{\"id\":1,\"nick_name\":\"小王\",\"score\":5,"
                + "\"content\":\"讲得清楚\",\"create_time\":\"2024-03-01 10:00:00\"}]}");
        // The question list is registered on the evaluates path with this exact query, separately
        // from the plain evaluation path; its count of 1 gives 问答（1）.
        STAND_IN.put("GET", "/v1/courses/7/evaluates?page_no=1&page_size=20&isSug=false&evaluate_type=1", "{\"count\":1,"
                + "\"items\":[{\"evaluate_id\":3,\"course_id\":7,\"title\":\"借贷怎么记？\",\"has_explain\":false}]}");
        CourseDetailActivityV2 activity = openDetail(7, "初级会计实务");

        View details = detailsPage(activity);
        RecyclerView rows = details.findViewById(R.id.recyclerView);
        // Waits until the page's rows have an adapter with items, before trying to scroll through
        // them.
        CourseSelectActivityTest.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // each row is tapped on its count, as the user sees it once scrolled to
        ((View) scrolledTo(rows, "评价（1）").getParent()).performClick();
        // Taken right after the click with no wait, so the start is expected to happen
        // synchronously.
        Intent evaluations = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluationsActivity.class.getName(), evaluations.getComponent().getClassName());
        // The evaluations page receives COURSE_ID as a long extra.
        assertEquals(7, evaluations.getLongExtra("COURSE_ID", 0));
        ((View) scrolledTo(rows, "问答（1）").getParent()).performClick();
        Intent questions = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionListActivity.class.getName(), questions.getComponent().getClassName());
        // The question list receives the same COURSE_ID key as an int extra.
        assertEquals(7, questions.getIntExtra("COURSE_ID", 0));
    }

    /**
     * Waits for three pager children, then keeps the last child whose left edge is 0, which is the
     * page at the pager's origin. It returns null if no child sits there.
     */
    private static View detailsPage(CourseDetailActivityV2 activity) throws InterruptedException {
        ViewPager tabs = activity.findViewById(R.id.viewPager);
        CourseSelectActivityTest.waitFor(() -> tabs.getChildCount() == 3);
        View page = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            page = tabs.getChildAt(i).getLeft() == 0 ? tabs.getChildAt(i) : page;
        }
        return page;
    }

    /**
     * Scrolls one adapter position at a time and runs the main looper after each step so that
     * layout and binding happen. It stops as soon as text is shown and returns null if no position
     * shows it.
     */
    private static View scrolledTo(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getAdapter().getItemCount() && shown(rows, text) == null; i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shown(rows, text);
    }

    /** A signed-in student opens the course's detail as the app starts it. */
    private static CourseDetailActivityV2 openDetail(int courseId, String title) {
        // Sets SignedInStudent as the user before start, so the page loads as a signed-in student.
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        CourseDetailActivityV2.start(RuntimeEnvironment.getApplication(), courseId, title);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // visible() attaches the window, so the rows get laid out for scrolling.
        return Robolectric.buildActivity(CourseDetailActivityV2.class, started).setup().visible().get();
    }

    /**
     * contentEquals compares the shown CharSequence as it is, so styled text matches without
     * calling toString.
     */
    private static View shown(View view, String text) {
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * Limited to views with the tv_name id, so only teacher names match and not other text with
     * the same wording.
     */
    private static View named(View view, String text) {
        return find(view, v -> v.getId() == R.id.tv_name && v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * Pre-order depth-first search; the loop's ViewGroup test makes a leaf view end after its own
     * check.
     */
    private static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A course not yet bought, sold by chapter from ￥30, with the given covers. */
    private static void serveACourseSoldByChapter(int id, String title, String covers) throws Exception {
        // sale_type 2 with min_price 3000 gives the price line ￥30 起 (3000 / 100); the title is
        // inserted into the JSON text as it is.
        STAND_IN.put("GET", "/v1/courses/" + id + "/details", "{\"id\":" + id + ",\"type\":6,\"title\":\"" + title + "\",\"is_open\":false,\"is_valid\":true,"
                + "\"covers\":" + covers + ",\"relate_courses\":[],\"relate_ktcourses\":[],\"teachers\":[],\"buy_chapter_ids\":[],"
                + "\"price_strategy\":{\"sale_type\":2,\"sale_price\":4990,\"original_price\":4990,\"min_price\":3000,\"max_price\":4990}}");
        // One chapter, not yet bought (has_buy 0), priced 3000.
        STAND_IN.put("GET", "/v1/courses/" + id + "/catalogs", "{\"id\":1,\"title\":\"" + title + "\",\"children_list\":["
                + "{\"id\":101,\"title\":\"第一章 总论\",\"has_buy\":0,\"price\":3000}]}");
        STAND_IN.put("GET", "/v1/courses/" + id + "/totalevaluate", "{\"avg_evaluate_score\":4.5,\"evaluate_count\":0}");
        STAND_IN.put("GET", "/v1/courses/" + id + "/evaluates", "{\"count\":0,\"items\":[]}");
    }

    /**
     * Taps buy and waits for CourseBuyDialogFragment, which is found under its simple class name
     * as the tag.
     */
    private static void assertBuyingOpensThePurchaseDialog(CourseDetailActivityV2 activity) throws Exception {
        activity.findViewById(R.id.tv_buy_course).performClick();
        CourseSelectActivityTest.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(CourseBuyDialogFragment.class.getSimpleName()) != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(CourseBuyDialogFragment.class.getSimpleName()));
    }
}
