package com.nd.android.exception;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.frame.util.AppContextUtils;
import com.up591.android.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Business exceptions are kept in the report database and uploaded to the report service. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionReportTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    private Application app;
    private String baseUrl;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextUtils.init(app);
        baseUrl = System.getProperty("app.base.url").replaceAll("/$", "");
        ReportFiles.setUploadUrl(baseUrl);
        ExceptionReporter.setEnabled(true);
    }

    private int storedRows(String level) {
        SQLiteDatabase db = ReportDatabaseHelper.getInstance(app).getReadableDatabase();
        try (Cursor c = db.rawQuery("select count(*) from table_report_exception where level = ?", new String[]{level})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private void awaitRows(String level, int count) throws InterruptedException {
        for (int i = 0; i < 200 && storedRows(level) != count; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void reportedExceptionIsStoredThenUploaded() throws Exception {
        STAND_IN.put("POST", "/v1/json_logs", "{}");
        new ExceptionSenderImp().reportException("clock", "warn", "load failed", new IllegalStateException("boom"),
                2, "trace-1", new HashMap<>());
        awaitRows("FATAL", 1);
        assertEquals(1, storedRows("FATAL"));

        ReportFiles.uploadPending(app);

        assertEquals(0, storedRows("FATAL"));
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/v1/json_logs").openConnection(Proxy.NO_PROXY);
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("app_id"));
        }
    }

    @Test
    public void sameLoggerAndCodeIsDroppedPastFiveInAMinute() {
        for (int i = 0; i < 5; i++) {
            assertTrue(ReportFiles.reportException(new BusinessException("E7", "flood", "again")));
        }
        assertFalse(ReportFiles.reportException(new BusinessException("E7", "flood", "again")));
        assertTrue(ReportFiles.reportException(new BusinessException("E8", "flood", "other code")));
    }
}
