package com.nd.android.exception;

import android.app.Application;
import android.database.Cursor;

import com.nd.smartcan.frame.util.AppContextUtils;
import com.up591.android.StandIn;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exception job, started as the job scheduler starts it: within five minutes of the last upload it keeps the reports for later. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionJobServiceTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @After
    public void forgetTheReports() throws ReflectiveOperationException {
        // the helper singleton stays on this test's database, whose report a later class would count;
        // and the upload time kept here would hold back a later class's upload for five minutes
        ReportDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        java.lang.reflect.Field instance = ReportDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ReportFiles.lastUploadTime = 0;
    }

    private int storedRows(Application app) {
        try (Cursor c = ReportDatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select count(*) from table_report_exception", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void soonAfterAnUploadTheJobKeepsTheReportsAndFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextUtils.init(app);
        ReportFiles.setUploadUrl(System.getProperty("app.base.url").replaceAll("/$", ""));
        ExceptionReporter.setEnabled(true);
        new ExceptionSenderImp().reportException("exam", "error", "submit failed", new IllegalStateException("boom"),
                2, "trace-2", new HashMap<>());
        for (int i = 0; i < 200 && storedRows(app) == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, storedRows(app));
        ReportFiles.setLastUploadTime(app);

        ExceptionJobService job = Robolectric.buildService(ExceptionJobService.class).create().get();
        assertTrue(job.onStartJob(null));
        for (int i = 0; i < 250 && !shadowOf(job).getIsJobFinished(); i++) {
            Thread.sleep(20);
        }

        assertTrue(shadowOf(job).getIsJobFinished());
        assertEquals(1, storedRows(app));
    }
}
