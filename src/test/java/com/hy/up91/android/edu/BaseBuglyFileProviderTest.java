/*
 * Writes a small file into the app's files directory, then checks that the app's file provider
 * gives it a content URI whose query reports the file's name and size.
 */
package com.hy.up91.android.edu;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's file provider (package name + ".fileProvider") shares a saved file with a viewer app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class BaseBuglyFileProviderTest {

    @Test
    public void sharesASavedFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File paper = new File(app.getFilesDir(), "paper.pdf");
        try (FileOutputStream out = new FileOutputStream(paper)) {
            // Four bytes, which the SIZE column must report.
            out.write("%PDF".getBytes("UTF-8"));
        }

        // The authority must match the provider's declared one, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileProvider", paper);
        assertEquals("content", uri.getScheme());
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("paper.pdf", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(4, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
