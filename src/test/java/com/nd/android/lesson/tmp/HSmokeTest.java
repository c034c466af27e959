package com.nd.android.lesson.tmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HSmokeTest {
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    private void open(String cls, Object... extras) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Long) intent.putExtra((String) extras[i], (Long) v);
            else if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
            else intent.putExtra((String) extras[i], String.valueOf(v));
        }
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
            Activity a = Robolectric.buildActivity(c, intent).setup().get();
            for (int i = 0; i < 10; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
            System.out.println("SMOKE OK " + cls + " finishing=" + a.isFinishing());
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + cls + " " + t);
            Throwable c = t; while (c.getCause() != null) c = c.getCause();
            System.out.println("SMOKE CAUSE " + c);
            for (StackTraceElement e : c.getStackTrace()) { if (e.getClassName().startsWith("com.nd")) { System.out.println("SMOKE AT " + e); } }
        }
    }

    @Test
    public void all() throws Exception {
        open("com.nd.android.lesson.view.activity.WealthActivity");
        open("com.nd.android.lesson.view.activity.CouponActivity");
        open("com.nd.android.lesson.view.activity.PlaceOfReceiptActivity");
        open("com.nd.android.lesson.view.activity.CourseSelectActivity", "COUPON_ID", 3);
        open("com.nd.android.lesson.view.activity.CourseTransferActivity", "COURSE_ID", 5L, "course_title", "课");
        open("com.nd.android.lesson.view.activity.ShareLessonActivity");
        open("com.nd.android.lesson.course.detail.CourseDetailActivityV2", "COURSE_ID", 5L, "COURSE_TITLE", "课");
        open("com.nd.android.lesson.course.detail.BookDetailActivity", "COURSE_ID", 5L, "COURSE_TITLE", "书");
        open("com.nd.android.lesson.course.mine.MyCourseActivity");
        open("com.nd.android.lesson.course.packages.PackagesListActivity", "COURSE_PACKAGE_ID", 7, "COURSE_PACKAGE_TITLE", "包");
        open("com.nd.android.lesson.live.LiveListActvity");
        open("com.nd.android.lesson.course.classroom.LessonListActivity");
        open("com.nd.android.lesson.view.study.CourseStudyActivity", "COURSE_ID", 5);
        open("com.nd.android.lesson.view.activity.CourseDownloadActivity", "COURSE_ID", 5L);
        open("com.nd.android.lesson.view.evaluate.CommentEditActivity", "COURSE_ID", 5L);
        open("com.nd.android.lesson.view.activity.CourseBuyActivity");
    }
}
