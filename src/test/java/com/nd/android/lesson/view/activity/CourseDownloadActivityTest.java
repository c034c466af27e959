package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.nd.android.lesson.R;
import com.nd.android.lesson.data.LessonDataStore;
import com.nd.android.lesson.model.Chapter;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.IUserState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The course download screen, opened from the study page ("download"): the cached catalog, folded
 * by chapter; tapping a lesson adds its download for this user and course.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadActivityTest {

    @After
    public void releaseTheDownloads() {
        DownloadManager.getInstance().release(); // the next test's app starts a manager of its own
    }

    @Test
    public void tappingALessonAddsItsDownload() throws Exception {
        AssistModule.INSTANCE.setUserState((IUserState) Proxy.newProxyInstance(IUserState.class.getClassLoader(),
                new Class[]{IUserState.class}, (proxy, method, args) -> method.getName().equals("getUserId") ? (Object) 42L
                        : method.getReturnType() == boolean.class ? (Object) method.getName().equals("isLoggedIn") : null));
        Chapter root = ObjectMapperUtils.getMapperInstance().readValue("{\"id\":1,\"title\":\"会计基础精讲\",\"children_list\":["
                + "{\"id\":101,\"title\":\"第一章 总论\",\"has_buy\":1,\"resource_list\":["
                + "{\"resource_id\":1001,\"main_id\":1001,\"catalog_id\":101,\"title\":\"1.1 会计概念\",\"resource_type\":103,\"has_buy\":true}]}]}",
                Chapter.class);
        LessonDataStore.saveChapter(root, 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDownloadActivity.class).putExtra("COURSE_ID", 5L);
        CourseDownloadActivity activity = Robolectric.buildActivity(CourseDownloadActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_course_download);
        assertEquals(1, list.getAdapter().getItemCount());
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_chapter).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        layout(list);
        View lesson = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1.1 会计概念", ((TextView) lesson.findViewById(R.id.tv_chapter_name)).getText().toString());
        lesson.findViewById(R.id.rl_resource_download).performClick();

        List<DownloadTask> tasks = new Select().from(DownloadTask.class).where("extraData = ?", "42_5").execute();
        assertEquals(1, tasks.size());
        ResourceRepository repository = tasks.get(0).getRepositories().get(0);
        assertEquals("VIDEO", repository.getType());
        assertEquals("1001", repository.getUri());
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
