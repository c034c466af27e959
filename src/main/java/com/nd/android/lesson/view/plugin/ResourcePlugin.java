package com.nd.android.lesson.view.plugin;

import android.app.Activity;

import com.activeandroid.query.Select;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.view.activity.LiveVideoActivity;
import com.nd.android.lesson.view.activity.RecordVideoActivity;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.platform.course.view.download.DownloadTaskLookup;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

import java.util.ArrayList;
import java.util.List;

/**
 * What comes after a resource in its course: the resources in catalog order (each chapter's own
 * resources, then its sub-chapters), from the catalogs kept on the device.
 */
public class ResourcePlugin {

    /** Whether any resource follows this one in its course. */
    public static boolean hasNextResource(PlatformResource resource) {
        return findOnlineNextResource(resource) != null;
    }

    /** The resource right after this one, bought or not; null for the last one or an unknown one. */
    public static LessonResource findOnlineNextResource(PlatformResource resource) {
        List<Chapter> catalogs = new Select().from(Chapter.class)
                .where("uid=?", AssistModule.INSTANCE.getUserState().getUserId()).execute();
        for (Chapter catalog : catalogs) {
            List<LessonResource> resources = courseResources(catalog);
            int index = indexOf(resources, resource);
            if (index >= 0) {
                return index + 1 < resources.size() ? resources.get(index + 1) : null;
            }
        }
        return null;
    }

    /**
     * The first resource after this one in the course whose download is complete, to play it
     * offline; null when none follows.
     */
    public static PlatformResource findOfflineResource(PlatformResource resource, Long courseId) {
        Chapter catalog = new Select().from(Chapter.class)
                .where("uid=? AND courseId=?", AssistModule.INSTANCE.getUserState().getUserId(), courseId).executeSingle();
        if (catalog == null) {
            return null;
        }
        List<LessonResource> resources = courseResources(catalog);
        for (int i = indexOf(resources, resource) + 1; i > 0 && i < resources.size(); i++) {
            PlatformResource next = resources.get(i).convertToPlatform(i);
            DownloadTask task = DownloadTaskLookup.getTask(next.getType(), next.getResourceId());
            if (task != null && task.isCompleted()) {
                return next;
            }
        }
        return null;
    }

    /** Opens the purchase of the chapter from the video screen that asks; purchases go through the buy screen. */
    public static void openChapter(Activity activity, long catalogId) {
        if (activity instanceof RecordVideoActivity) {
            ((RecordVideoActivity) activity).openCoursePurchase(catalogId);
        } else if (activity instanceof LiveVideoActivity) {
            ((LiveVideoActivity) activity).openCourseBuy(catalogId);
        }
    }

    private static List<LessonResource> courseResources(Chapter catalog) {
        List<LessonResource> result = new ArrayList<>();
        collect(catalog.initChapter(0), result);
        return result;
    }

    private static void collect(Chapter chapter, List<LessonResource> result) {
        if (chapter.getLessonResources() != null) {
            result.addAll(chapter.getLessonResources());
        }
        if (chapter.getChapters() != null) {
            for (Chapter child : chapter.getChapters()) {
                collect(child, result);
            }
        }
    }

    private static int indexOf(List<LessonResource> resources, PlatformResource resource) {
        for (int i = 0; i < resources.size(); i++) {
            if (String.valueOf(resources.get(i).getResourceId()).equals(resource.getResourceId())) {
                return i;
            }
        }
        return -1;
    }
}
