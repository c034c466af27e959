package com.nd.android.lesson.util;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

/**
 * Opens the Gensee resources of a course: a live class (type 101) in the live screen, its
 * recording (103) in the recorded-video screen. A live class is entered only while it is on.
 */
public final class LiveEntryHelper {

    private static final String LIVE_SCREEN = "com.nd.android.lesson.view.activity.LiveVideoActivity";
    private static final String RECORD_SCREEN = "com.nd.android.lesson.view.activity.RecordVideoActivity";

    private LiveEntryHelper() {
    }

    /** A live class can be entered while it is on; otherwise the user is told why not. */
    public static boolean canEnter(LessonResource resource) {
        if (resource.getResourceType() != 101) {
            return true;
        }
        LessonResource.LiveStatus status = resource.getLiveStatus();
        if (status == LessonResource.LiveStatus.NO_START) {
            ToastUtil.show(AppContextHolder.getString(R.string.live_not_start));
            return false;
        }
        if (status == LessonResource.LiveStatus.END) {
            ToastUtil.show(AppContextHolder.getString(R.string.live_finished));
            return false;
        }
        return true;
    }

    public static void enterLive(Activity activity, CourseInfo courseInfo, LessonResource resource) {
        if (!canEnter(resource)) {
            return;
        }
        // The video screens are named by class name: they are started like any registered screen.
        Intent intent = new Intent().setClassName(activity, resource.getResourceType() == 101 ? LIVE_SCREEN : RECORD_SCREEN);
        intent.putExtra("PLATFORM_COURSE", courseInfo.convertCourseInfo());
        intent.putExtra("PLATFORM_RESOURCE", resource.convertToPlatform(0));
        activity.startActivity(intent);
    }
}
