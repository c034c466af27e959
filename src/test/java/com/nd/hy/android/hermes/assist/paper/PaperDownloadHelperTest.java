/*
 * Calls PaperDownloadHelper's static download with a PaperModel and a plain TextView. The test
 * then polls the model until it reports completion, idling the main looper so the button text can
 * change. It checks the saved PDF bytes, the recorded size, and that loadPapers afterwards returns
 * the paper.
 */
package com.nd.hy.android.hermes.assist.paper;

import android.os.Looper;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.model.PaperModel;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A paper's PDF is fetched from the stand-in into the cache, the button tells it is done, and the paper is kept as downloaded. */
@RunWith(RobolectricTestRunner.class)
public class PaperDownloadHelperTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void paperIsDownloadedAndKeptForTheUser() throws Exception {
        STAND_IN.put("GET", "/papers/7.pdf", "%PDF-1.4 paper seven");
        // loadPapers is called before the download as well as after it, and the later call must
        // return exactly one paper.
        PaperDownloadHelper.loadPapers();
        PaperModel paper = new PaperModel();
        paper.setPaperId(7);
        paper.setTitle("模拟卷");
        paper.setVersion(2);
        paper.setDownloadUrl("http://paper.edu-app.example/papers/7.pdf");
        TextView button = new TextView(RuntimeEnvironment.getApplication());

        PaperDownloadHelper.download(button, paper);
        // Polls up to 100 times at 30 ms each, about 3 seconds, using the model's
        // isDonwloadCompleted flag.
        for (int i = 0; i < 100 && !paper.isDonwloadCompleted(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The button must show the helper's finished label, given here as the exact expected
        // string.
        assertEquals("已下载,去查看试卷", button.getText().toString());
        assertEquals("%PDF-1.4 paper seven", new String(Files.readAllBytes(new File(paper.getLocalPath()).toPath()), StandardCharsets.UTF_8));
        // 20 is the byte count of the served text: 8 for the version tag, plus 6 for each of the
        // two words with its leading space.
        assertEquals(20, paper.getFileSize());
        List<PaperModel> kept = PaperDownloadHelper.loadPapers();
        assertEquals(1, kept.size());
        assertTrue(PaperDownloadHelper.resolveDownloadState(paper));
    }
}
