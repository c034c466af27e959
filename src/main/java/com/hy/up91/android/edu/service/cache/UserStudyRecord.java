/*
 * Tracks which course each logged-in user is studying. It keeps one shared record in memory and
 * stores it per user ID in an object cache. Each public static entry point first calls loadRecord,
 * which swaps the shared current record when the user changes, and then reads or updates that
 * record; save writes it back under its userId. getCurrentCourseId falls back to the app's default
 * course for non-guests, and getCurrentCourse looks up the Course itself in the database when only
 * its ID is known.
 */
package com.hy.up91.android.edu.service.cache;

import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.service.model.Course;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.smartcan.frame.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

public class UserStudyRecord {

    /**
     * Holds the record for the most recently loaded user; loadRecord replaces it when the userId
     * changes and sets it to null on logout.
     */
    private static UserStudyRecord current;

    private static final ObjectCache<Long, UserStudyRecord> cache = new ObjectCache<>(
            AppContextHolder.getContext(), "userStudyRecord", UserStudyRecord.class);

    private Course course;

    public UserStudyRecord() {
    }

    public UserStudyRecord(long userId) {
        this.userId = userId;
    }

    @JsonProperty
    private int courseId;

    @JsonProperty
    private long userId;

    /**
     * @return  课程ID
     */
    public static int getCurrentCourseId() {
        long userId = AssistModule.INSTANCE.getUserState().getUserId();

        // 解析当前学习记录
        loadRecord(userId);

        // 如果有缓存，直接读取内存的
        if (current != null && current.courseId != 0) {
            return current.courseId;
        }

        // 游客不需要设置
        if (!AppConfig.isGuest()) {
            // 设置默认
            if (current == null) {
                current = new UserStudyRecord(userId);
            }
            // For a non-guest with no usable course, this stores and persists the default so that
            // later calls take the in-memory branch above.
            current.courseId = AppConfig.getDefaultCourseId();
            current.save();

            return current.courseId;
        }

        // Guests get 0, and nothing is saved for them.
        return 0;
    }

    public static void loadRecord(long userId) {
        // 未登录, 清掉内存的
        if (!AssistModule.INSTANCE.getUserState().isLoggedIn()) {
            current = null;
            return;
        }

        // 用户ID为0时不处理
        if (userId == 0) {
            return;
        }

        // 如果当前不是该用户的
        if (current == null || current.userId != userId) {
            // A cache miss falls through to a fresh record with courseId 0, which
            // getCurrentCourseId treats as unset.
            current = cache.get(userId);

            // 缓存没有，则新建
            if (current == null) {
                current = new UserStudyRecord(userId);
            }
        }
    }

    public static void saveCourse(long userId, Course course) {
        loadRecord(userId);

        // Logged-out users have no record, so nothing is saved for them.
        if (null != current) {
            current.courseId = course.getCourseId();
            current.course = course;
            current.save();
        }
    }
    public static void saveCourseAsync(long userId, final Course course) {
        loadRecord(userId);

        if (null != current) {
            current.courseId = course.getCourseId();
            current.course = course;
            // Captures the record so the background save writes this user's record even if current
            // is swapped to another user before the task runs.
            final UserStudyRecord record = current;
            new SafeAsyncTask<Void>() {
                @Override
                public Void call() throws Exception {
                    record.save();
                    return null;
                }
            }.execute();
        }
    }

    public void save() {
        cache.put(this.userId, this);
    }

    public static void clearCache() {
        cache.clear();
    }

    /**
     * 当前学习课程
     * @return Course
     */
    public static Course getCurrentCourse() {
        long userId = AssistModule.INSTANCE.getUserState().getUserId();

        loadRecord(userId);
        if (current == null) {
            // 尚无记录时，初始化默认课程
            getCurrentCourseId();
        }

        // 从数据库中读取
        if (current != null && current.course == null) {
            // More than one row can match, so ordering by RANDOM() with executeSingle returns an
            // arbitrary one; the result may still be null if no row exists.
            current.course = new Select()
                    .from(Course.class)
                    .where("courseId = ?", current.courseId)
                    .where("userId = ?", userId)
                    .orderBy("RANDOM()")
                    .executeSingle();
        }

        return current == null ? null : current.course;
    }
}
