/*
 * Checks that QrCodeCache treats a URL as cached only while the file path saved for it points at
 * an existing file. The test uses a temp file and deletes that file itself.
 */
package com.nd.android.bk.clock;

import com.nd.android.bk.clock.qrcache.QrCodeCache;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The QR cache: a teacher's QR code counts as saved while the file saved for its URL still exists. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeCacheTest {

    @Test
    public void aSavedQrCodeIsCachedUntilItsFileIsGone() throws Exception {
        // The application context is set before the cache is first used.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        File image = File.createTempFile("teacher_qr", ".png");
        String url = "http://static.example/qr/teacher7.png";

        assertFalse(QrCodeCache.isCached(url));
        QrCodeCache.saveQrCode(url, image.getPath());
        assertTrue(QrCodeCache.isCached(url));
        // Asserting the delete makes sure the final check sees a missing file, with no cache call
        // in between.
        assertTrue(image.delete());
        assertFalse(QrCodeCache.isCached(url));
    }
}
