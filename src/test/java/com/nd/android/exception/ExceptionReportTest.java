/*
 * Exercises the exception report path. ExceptionSenderImp stores reports in
 * table_report_exception, and ReportFiles.uploadPending posts them to the URL set in setUp, with
 * the rows left afterwards showing what was sent. ReportFiles.reportException limits repeated
 * reports, and compressToFile writes gzip. Storing is asynchronous, so tests poll the row count
 * before acting. The size test resets lastUploadTime around its upload because of the time gate on
 * uploads.
 */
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

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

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
        // Strips a single trailing slash from the app.base.url property, so joining /v1/json_logs
        // never yields a double slash.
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
        // Polls up to 200 times, 20 ms apart, and returns quietly on timeout, leaving the check to
        // the caller's assertion.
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

        // The count is checked right after the call, so uploadPending finishes its work before
        // returning.
        ReportFiles.uploadPending(app);

        assertEquals(0, storedRows("FATAL"));
        // Reads the same path back directly, with no proxy, and expects a body that mentions
        // app_id.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/v1/json_logs").openConnection(Proxy.NO_PROXY);
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("app_id"));
        }
    }

    @Test
    public void sameLoggerAndCodeIsDroppedPastFiveInAMinute() {
        // The first five identical reports are accepted and the sixth is refused, while a report
        // with code E8 still goes through.
        for (int i = 0; i < 5; i++) {
            assertTrue(ReportFiles.reportException(new BusinessException("E7", "flood", "again")));
        }
        assertFalse(ReportFiles.reportException(new BusinessException("E7", "flood", "again")));
        assertTrue(ReportFiles.reportException(new BusinessException("E8", "flood", "other code")));
    }

    @Test
    public void aReportTooBigForThisUploadStaysStoredForTheNext() throws Exception {
        STAND_IN.put("POST", "/v1/json_logs", "{}");
        ReportFiles.lastUploadTime = 0; // uploads run at most once in 5 minutes
        try {
            new ExceptionSenderImp().reportException("exam", "warn", "save failed", new IllegalStateException("boom"),
                    2, "trace-2", new HashMap<>());
            awaitRows("FATAL", 1); // stored first, so the big one comes second in the batch
            StringBuilder log = new StringBuilder();
            // Nine thousand lines of "answer N" plus a newline come to 106,890 characters, far
            // larger than the first report.
            for (int i = 0; i < 9000; i++) {
                log.append("answer ").append(i).append('\n');
            }
            new ExceptionSenderImp().reportException("exam", "warn", log.toString(), new IllegalStateException("boom"),
                    2, "trace-3", new HashMap<>());
            awaitRows("FATAL", 2);

            ReportFiles.uploadPending(app);

            // One of the two rows is still stored after the upload.
            assertEquals(1, storedRows("FATAL"));
        } finally {
            // Clearing the table and the upload time in finally keeps a failed assertion from
            // leaving rows or a recent upload time for later tests.
            ReportDatabaseHelper.getInstance(app).getWritableDatabase().execSQL("delete from table_report_exception");
            ReportFiles.lastUploadTime = 0;
        }
    }

    @Test
    public void compressionKeepsAnEmoji() throws Exception {
        // The text holds a surrogate pair, so a codec that split or replaced it would change the
        // bytes.
        File gz = ReportFiles.compressToFile(app, "[\"passed \uD83D\uDE00\"]");
        try (InputStream in = new GZIPInputStream(new FileInputStream(gz))) {
            // Decompressing and decoding as UTF-8 must return the identical string.
            assertEquals("[\"passed \uD83D\uDE00\"]", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
