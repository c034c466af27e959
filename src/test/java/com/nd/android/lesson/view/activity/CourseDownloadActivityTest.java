/*
 * Caches a catalog with one chapter and one lesson for course 5, then opens CourseDownloadActivity
 * for that course. It drives the screen with real touch events sent through the RecyclerView.
 * Tapping the chapter unfolds its lesson, and tapping the lesson creates a DownloadTask. The test
 * polls the task store until the download ends, then compares the saved file with the body given
 * for the video path. A further tap must start an intent that VideoPlayerActivity plays from the
 * downloaded local path. The cloud address property and the DownloadManager are reset after the
 * class and after each test, respectively.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.view.activity.VideoPlayerActivity;
import com.nd.android.lesson.R;
import com.nd.android.lesson.data.LessonDataStore;
import com.nd.android.lesson.model.Chapter;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course download screen, opened from the study page ("download"): the cached catalog, folded
 * by chapter; tapping a chapter opens it, tapping a lesson downloads it for this user and course, and
 * plays it once downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Releasing the shared DownloadManager after each test keeps the instance this test used from
     * carrying over into the next one.
     */
    @After
    public void releaseDownloads() {
        DownloadManager.getInstance().release();
    }

    /**
     * The cloud address is set inside the test as a JVM-wide property, so clearing it once the
     * class ends stops other test classes from resolving videos against it.
     */
    @AfterClass
    public static void clearCloudAddress() {
        System.clearProperty("app.cloud.url");
    }

    @Test
    public void tappingARecordedLessonDownloadsTheVideoFileOfItsIdThenPlaysThatFile() throws Exception {
        System.setProperty("app.cloud.url", "http://cloud.edu-app.example");
        // The video lookup answers with one host and one file path. The body given for /v/1001.mp4
        // is the content the downloaded file must hold.
        STAND_IN.put("GET", "/videos/1001", "{\"hosts\":[\"http://media.edu-app.example\"],\"fileItems\":[{\"path\":\"/v/1001.mp4\"}]}");
        STAND_IN.put("GET", "/v/1001.mp4", "{\"frames\":[1,2,3]}");
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        Chapter root = ObjectMapperUtils.getMapperInstance().readValue("{\"id\":1,\"title\":\"会计基础精讲\",\"children_list\":["
                + "{\"id\":101,\"title\":\"第一章 总论\",\"has_buy\":1,\"resource_list\":["
                + "{\"resource_id\":1001,\"main_id\":1001,\"catalog_id\":101,\"title\":\"1.1 会计概念\",\"resource_type\":102,\"has_buy\":true}]}]}",
                Chapter.class);
        // Stores the catalog under course 5, the same id passed as COURSE_ID below.
        LessonDataStore.saveChapter(root, 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDownloadActivity.class).putExtra("COURSE_ID", 5L);
        CourseDownloadActivity activity = Robolectric.buildActivity(CourseDownloadActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_course_download);
        // Only the chapter row shows at first; tapping the chapter adds its lesson, raising the
        // count from 1 to 2.
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_catalog_chapter));
        assertEquals(2, list.getAdapter().getItemCount());
        View lesson = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1.1 会计概念", ((TextView) lesson.findViewById(R.id.tv_chapter_name)).getText().toString());
        tap(list, lesson.findViewById(R.id.tv_chapter_name));

        // Tasks are read from the ActiveAndroid table by extraData, and exactly one must carry
        // 100_5 after the lesson tap.
        List<DownloadTask> tasks = new Select().from(DownloadTask.class).where("extraData = ?", "100_5").execute();
        assertEquals(1, tasks.size());
        ResourceRepository repository = tasks.get(0).getRepositories().get(0);
        assertEquals("VIDEO", repository.getType());
        // The repository names the resource by its id, 1001, with the type VIDEO, rather than by a
        // file address.
        assertEquals("1001", repository.getUri());
        DownloadTask task = tasks.get(0);
        // Polls up to 200 times at 25 ms apart, about 5 s in all. Each round re-reads the task by
        // its id, so status changes written by the download are seen.
        for (int i = 0; i < 200 && !task.isCompleted() && !task.isError(); i++) {
            Thread.sleep(25);
            task = DownloadTask.find(task.getTaskId());
        }
        // getError() is the assertion message, so a failed download reports its own error.
        assertEquals(task.getError(), DownloadStatus.STATUS_COMPLETED, task.getStatus());
        assertEquals("{\"frames\":[1,2,3]}",
                new String(Files.readAllBytes(new File(task.getResources().get(0).getLocalPath()).toPath()), "UTF-8"));
        // The list is laid out again so that the lesson row is rebound with the finished state
        // before dpv_state is read.
        layout(list);
        TextView state = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dpv_state);
        assertEquals("已下载", state.getText().toString());

        // Tapped again, the downloaded lesson plays its own file, not the cloud's.
        tap(list, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_chapter_name));
        Intent play = shadowOf(activity).getNextStartedActivity();
        // Building VideoPlayerActivity from the recorded intent shows that the intent is one this
        // screen can play, and idling lets the screen attach its video view.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of fr_video is taken to be the VideoView that receives the address.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.fr_video)).getChildAt(0);
        assertEquals(task.getResources().get(0).getLocalPath(), shadowOf(video).getVideoURIString());
    }

    /** A finger's tap on the middle of the view, through the list as the screen hands it on. */
    private static void tap(RecyclerView list, View view) {
        // The list is laid out first so the target view has real bounds; otherwise the rect would
        // be empty and the tap would land at 0,0.
        layout(list);
        Rect at = new Rect();
        view.getDrawingRect(at);
        // getDrawingRect gives the rect in the view's own coordinates, and this offset converts it
        // into the list's coordinates, which is what the list's dispatch expects.
        list.offsetDescendantRectToMyCoords(view, at);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart, make a tap rather than a long press or a
        // scroll. The final 0 is the meta state.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        // Idling runs the click work that the touch posted, and the closing layout binds any rows
        // the click added or changed.
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
    }

    /**
     * Shared layout step. It idles first so pending adapter updates are applied, then measures and
     * lays out at 1080 by 1920 so every visible position gets a view holder.
     */
    static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
