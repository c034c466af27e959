/*
 * Reads and writes the signed-in user's lesson data in the local ActiveAndroid database and keeps
 * downloaded files in step with it. Course info, chapter trees and study progress rows are
 * filtered by the user id plus course or resource ids built with LoaderParams. Download tasks are
 * tied to a course by an extraData value of the form userId_courseId. Saving a chapter tree
 * removes the download tasks of resources that have left the tree. The orphan-file methods compare
 * the download directory's files against the local paths recorded in the download tables. Most
 * reads swallow SQLiteException and return null, an empty collection or -1.
 */
package com.nd.android.lesson.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.model.StudyProgress;
import com.nd.android.lesson.model.UserLastView;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.util.FileUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.ModelSaver;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;
import com.nd.smartcan.commons.util.language.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LessonDataStore {

    /**
     * 获取课程目录树
     */
    public static Chapter getChapter(long courseId) {
        Chapter chapter = null;
        try {
            LoaderParams loaderParams = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId())
                    .add("courseId", courseId);
            // Returns null when no row matches or the query throws SQLiteException.
            chapter = new Select()
                    .from(Chapter.class)
                    .where(loaderParams.getWhere(), loaderParams.getArgs())
                    .executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return chapter;
    }

    /**
     * 获取课程信息
     * 
     * @param courseId 课程id
     */
    public static CourseInfo getCourseInfo(long courseId) {
        CourseInfo courseInfo = null;
        try {
            LoaderParams loaderParams = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId())
                    .add("courseId", courseId);
            // Null when nothing is stored for this user and course, or when the query fails.
            courseInfo = new Select()
                    .from(CourseInfo.class)
                    .where(loaderParams.getWhere(), loaderParams.getArgs())
                    .executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return courseInfo;
    }

    /**
     * 保存课程信息
     */
    public static void saveCourseInfo(CourseInfo courseInfo) {
        Class<CourseInfo> klass = CourseInfo.class;
        // uid is set on the model so the stored row matches the same uid/courseId filter used to
        // find it again.
        courseInfo.setUid(AssistModule.INSTANCE.getUserState().getUserId());
        LoaderParams loaderParams = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .add("courseId", courseInfo.getCourseId());
        new ModelSaver<>(klass, loaderParams.getWhere(), loaderParams.getArgs())
                .save(courseInfo);
    }

    /**
     * 保存课程目录树
     */
    public static void saveChapter(Chapter chapter, long courseId) {
        // 课程id
        chapter.setCourseId(courseId);
        chapter.setUserId(AssistModule.INSTANCE.getUserState().getUserId());
        // 初始化章节目录
        chapter.initChapter(0);
        // 获取新旧资源数据库主键
        Set<String> oldResourceIds = collectResourceKeys(getChapter(courseId));
        Set<String> newResourceIds = collectResourceKeys(chapter);
        // 计算失效旧资源
        for (String key : newResourceIds) {
            if (oldResourceIds.contains(key)) {
                oldResourceIds.remove(key);
            }
        }
        // 删除失效任务
        if (oldResourceIds != null && oldResourceIds.size() > 0) {
            for (String key : oldResourceIds) {
                // Each stale key is looked up as a task description among this user's tasks for
                // the course.
                long taskId = getTaskIdByDescription(key, courseId);
                DownloadManager.getInstance().removeTask(taskId, true);
            }
        }

        Class<Chapter> klass = Chapter.class;
        LoaderParams loaderParams = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .add("courseId", courseId);
        new ModelSaver<>(klass, loaderParams.getWhere(), loaderParams.getArgs())
                .save(chapter);
    }

    /**
     * 根据目录树收集所有资源
     * 
     * @param chapter 目录树
     */
    public static Set<String> collectResourceKeys(Chapter chapter) {
        Set<String> resourceIds = new HashSet<>();
        // A null tree, or a tree without chapters, yields an empty set, so a first save finds
        // nothing stale.
        if (chapter != null && chapter.getChapters() != null) {
            // 一级章节
            List<Chapter> chapters = chapter.getChapters();
            // Only resources attached directly to first-level chapters are collected.
            for (Chapter item : chapters) {
                // 收集这一节下的资源
                List<LessonResource> resources = item.getLessonResources();
                for (LessonResource resource : resources) {
                    // The key is the platform type name and the resource id joined by an
                    // underscore, as in <TYPE>_123.
                    String resourceId = String.format("%s_%s", resource.convertToPlatform(0).getType().name(),
                            resource.getResourceId());
                    resourceIds.add(resourceId);
                }
            }
        }
        return resourceIds;
    }

    /**
     * 保存学习进度
     * 
     * @param studyProgress 学习进度
     */
    public static void saveStudyProgress(StudyProgress studyProgress, long resId) {
        NativeStudyProgress nativeStudyProgress = new NativeStudyProgress();
        nativeStudyProgress.setUid(AssistModule.INSTANCE.getUserState().getUserId());
        // Update time in epoch milliseconds; getAllStudyProgress and getLatestStudyProgress order
        // by it.
        nativeStudyProgress.setUpdateTime(new Date().getTime());
        nativeStudyProgress.setProgress(studyProgress);
        // resId takes the progress's own resource id and is the column the filters use; resourceId
        // takes the resId argument.
        nativeStudyProgress.setResId(studyProgress.getResourceId());
        nativeStudyProgress.setResourceId(resId);
        nativeStudyProgress.setCourseId(studyProgress.getCourseId());

        Class<NativeStudyProgress> klass = NativeStudyProgress.class;
        // One row per user, course and resId, matching the keys that getStudyProgress queries on.
        LoaderParams loaderParams = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .add("courseId", studyProgress.getCourseId())
                .add("resId", studyProgress.getResourceId());
        new ModelSaver<>(klass, loaderParams.getWhere(), loaderParams.getArgs())
                .save(nativeStudyProgress);
    }

    /**
     * 获取所有学习进度
     * 
     * @return 学习进度
     */
    public static List<NativeStudyProgress> getAllStudyProgress() {
        List<NativeStudyProgress> progress = null;
        try {
            LoaderParams loaderParams = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId());
            // Ascending order puts the oldest update first; the result is null on SQLiteException.
            progress = new Select()
                    .from(NativeStudyProgress.class)
                    .where(loaderParams.getWhere(), loaderParams.getArgs())
                    .orderBy("updateTime")
                    .execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return progress;
    }

    /**
     * 获取学习进度
     * 
     * @param courseId 课程id
     * @param resId 资源id
     * @return 学习进度
     */
    public static NativeStudyProgress getStudyProgress(long courseId, long resId) {
        NativeStudyProgress progress = null;
        try {
            LoaderParams loaderParams = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId())
                    .add("courseId", courseId)
                    .add("resId", resId);
            String[] args = loaderParams.getArgs();
            boolean isValid = true;
            // If any filter argument is an empty string, the query is skipped and null is
            // returned.
            for (String arg : args) {
                if (StringUtils.isEmpty(arg)) {
                    isValid = false;
                    break;
                }
            }

            if (isValid) {
                progress = new Select()
                        .from(NativeStudyProgress.class)
                        .where(loaderParams.getWhere(), args)
                        .executeSingle();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return progress;
    }

    /**
     * 获取最新学习进度
     * 
     * @param courseId 课程id
     * @return 学习进度
     */
    public static NativeStudyProgress getLatestStudyProgress(long courseId) {
        NativeStudyProgress studyProgress = null;
        try {
            LoaderParams loaderParams = new LoaderParams("uid", AssistModule.INSTANCE.getUserState().getUserId())
                    .add("courseId", courseId);
            // Descending update time makes executeSingle return the course's most recently updated
            // progress.
            studyProgress = new Select()
                    .from(NativeStudyProgress.class)
                    .where(loaderParams.getWhere(), loaderParams.getArgs())
                    .orderBy("updateTime DESC")
                    .executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return studyProgress;
    }

    /**
     * 清除所有学习进度
     */
    public static void clearStudyProgress() {
        new Delete()
                .from(NativeStudyProgress.class)
                .where("uid=?", AssistModule.INSTANCE.getUserState().getUserId() + "")
                .execute();
    }

    /**
     * 获取课程内的任务id
     * 
     * @param courseId 课程id
     * @return 任务id列表
     */
    public static Set<Long> getTaskIds(long courseId) {
        Set<Long> taskIds = new HashSet<>();
        List<DownloadTask> tasks = null;
        try {
            // Tasks carry userId_courseId in extraData; for example, user 42 and course 7 give
            // 42_7. The same filter appears in the task methods below.
            LoaderParams loaderParams = new LoaderParams("extraData", AssistModule.INSTANCE.getUserState().getUserId() + "_"
                    + courseId);
            tasks = new Select()
                    .from(DownloadTask.class)
                    .where(loaderParams.getWhere(), loaderParams.getArgs())
                    .execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // tasks stays null when the query fails, which gives an empty set.
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                taskIds.add(task.getTaskId());
            }
        }
        return taskIds;
    }

    /**
     * 统计课程内未出错且未暂停的任务数量
     * 
     * @param courseId 课程id
     * @return 任务数量
     */
    public static int countActiveTasks(long courseId) {
        List<DownloadTask> tasks = null;
        try {
            LoaderParams loaderParams = new LoaderParams("extraData", AssistModule.INSTANCE.getUserState().getUserId() + "_"
                    + courseId);
            tasks = new Select()
                    .from(DownloadTask.class)
                    .where(loaderParams.getWhere(), loaderParams.getArgs())
                    .execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        int num = 0;
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                // Completed tasks count too, since only the error and pause flags are checked.
                if (!task.isError() && !task.isPause()) {
                    ++num;
                }
            }
        }
        return num;
    }

    /**
     * 获取课程内未完成的任务id列表
     * 
     * @param courseId 课程id
     * @return 任务id列表
     */
    public static List<Long> getUncompletedTaskIds(long courseId) {
        List<Long> taskIds = new ArrayList<>();
        List<DownloadTask> tasks = null;
        try {
            LoaderParams loaderParams = new LoaderParams("extraData", AssistModule.INSTANCE.getUserState().getUserId() + "_"
                    + courseId);
            tasks = new Select()
                    .from(DownloadTask.class)
                    .where(loaderParams.getWhere(), loaderParams.getArgs())
                    .execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                // Any task not completed is listed, whatever else its state.
                if (!task.isCompleted()) {
                    taskIds.add(task.getTaskId());
                }
            }
        }
        return taskIds;
    }

    /**
     * 根据描述信息获取下载任务id
     * 
     * @param description 描述信息
     * @return 任务id
     */
    public static long getTaskIdByDescription(String description, long courseId) {
        DownloadTask downloadTask = null;
        try {
            LoaderParams loaderParams = new LoaderParams("extraData", AssistModule.INSTANCE.getUserState().getUserId() + "_"
                    + courseId)
                    .add("description", description);
            downloadTask = new Select()
                    .from(DownloadTask.class)
                    .where(loaderParams.getWhere(), loaderParams.getArgs())
                    .executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (downloadTask != null) {
            return downloadTask.getTaskId();
        } else {
            // -1 when no task matches or the query fails.
            return -1l;
        }
    }

    /**
     * 更新最近资源
     * 
     * @param process 课程进度
     */
    public static void updateLastView(int process, NativeStudyProgress studyProgress) {
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        // No try here, so a SQLiteException from this query reaches the caller.
        LoaderParams loaderParams = new LoaderParams("uid", uid).add("courseId", studyProgress.getCourseId());
        CourseInfo courseInfo = new Select().from(CourseInfo.class)
                .where(loaderParams.getWhere(), loaderParams.getArgs())
                .executeSingle();
        // Without stored course info, nothing is written.
        if (courseInfo != null) {
            UserLastView lastView = new UserLastView();
            lastView.setCoursePercent(process);
            lastView.setResTitle(studyProgress.getProgress().getResourceName());
            lastView.setResType(studyProgress.getProgress().getResourceType());
            // The long resource id is narrowed to int for UserLastView.
            lastView.setResourceId((int) studyProgress.getResourceId());
            courseInfo.setUserLastView(lastView);
            // Saves the CourseInfo row directly with the new last-view data.
            courseInfo.save();
        }
    }

    /**
     * 删除未被引用的下载文件
     */
    public static void deleteOrphanFiles() {
        List<File> files = listDownloadFiles();
        // true gathers the paths of every user, so downloads recorded for another user are kept as
        // well.
        Set<String> localPaths = queryLocalPaths(true);
        for (File file : files) {
            if (file.isDirectory()) {
                // Entries inside a subdirectory are matched with a trailing separator appended;
                // top-level files are matched as they are.
                for (File video : file.listFiles()) {
                    if (!localPaths.contains(video.getAbsolutePath() + File.separator)) {
                        deleteRecursively(video);
                    }
                }
            } else {
                // An unfinished download is recorded with its .download name, so its partial file
                // is kept.
                if (!localPaths.contains(file.getAbsolutePath())) {
                    deleteRecursively(file);
                }
            }
        }
    }

    /**
     * 递归删除文件或文件夹
     */
    public static void deleteRecursively(File file) {
        try {
            if (file.exists()) {
                // Directories are emptied first, since File.delete fails on a non-empty directory.
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (File f : files) {
                        // 递归删除目录中的子目录下
                        deleteRecursively(f);
                    }
                }
                file.delete();
            } else {
                System.out.println("所删除的文件不存在！" + '\n');
            }
        } catch (Exception e) {
            // Any exception is swallowed after printing a message, including the one from
            // iterating when listFiles returns null.
            System.out.print("unable to delete the folder!");
        }
    }

    /**
     * 统计未被引用的下载文件大小
     */
    public static int getOrphanFilesSize() {
        List<File> files = listDownloadFiles();
        Set<String> localPaths = queryLocalPaths(true);
        // Uses the same matching as deleteOrphanFiles, so it sums what that call would remove; the
        // long total is cast to int on return.
        long size = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                for (File video : file.listFiles()) {
                    if (!localPaths.contains(video.getAbsolutePath() + File.separator)) {
                        size += FileUtils.getSize(video);
                    }
                }
            } else {
                if (!localPaths.contains(file.getAbsolutePath())) {
                    size += FileUtils.getSize(file);
                }
            }
        }
        return (int) size;
    }

    /**
     * 列举所有下载文件
     * 
     * @return 下载文件路径列表
     */
    public static List<File> listDownloadFiles() {
        File downloadDir = new File(DownloadManager.getInstance().getDownloadDir());
        // Copied into an ArrayList so callers get a modifiable list of the directory's direct
        // entries.
        return new ArrayList<File>(Arrays.asList(downloadDir.listFiles()));
    }

    /**
     * 查询本地路径
     * 
     * @param allUsers 是否查询所有用户的下载
     * @return 本地路径
     */
    public static Set<String> queryLocalPaths(boolean allUsers) {
        String rawSql = null;
        // For a single user, only tasks whose extraData starts with that user id and an underscore
        // are joined in.
        if (!allUsers) {
            rawSql = "select localPath, res.status from DownloadResource as res inner join "
                    + "DownloadTask as task on res.task = task._id "
                    + "where localPath not null "
                    + "and task.extraData LIKE '"
                    + AssistModule.INSTANCE.getUserState().getUserId() + "_%'";
        } else {
            rawSql = "select localPath, res.status from DownloadResource as res inner join "
                    + "DownloadTask as task on res.task = task._id "
                    + "where localPath not null";
        }
        Cursor cursor = Cache.openDatabase().rawQuery(rawSql, null);
        Set<String> localPaths = new HashSet<>();
        try {
            while (cursor.moveToNext()) {
                // The status column holds a DownloadStatus constant name. An unknown name leaves
                // the status null and the scan goes on.
                DownloadStatus status = null;
                try {
                    status = Enum.valueOf(DownloadStatus.class, cursor.getString(1));
                } catch (RuntimeException e) {
                    // 未知状态
                }
                String localPath = cursor.getString(0);
                // Paths outside the current download directory are ignored.
                if (localPath.startsWith(DownloadManager.getInstance().getDownloadDir())) {
                    // Unfinished files are recorded under their name with .download appended. For
                    // example, a running /d/a.mp4 adds /d/a.mp4.download, while an unknown status
                    // adds both /d/a.mp4 and /d/a.mp4.download. A completed file, or a path ending
                    // in a separator, is added unchanged.
                    if (status != DownloadStatus.STATUS_COMPLETED && !localPath.endsWith(File.separator)) {
                        if (status == null) {
                            localPaths.add(localPath);
                        }
                        localPath = localPath + ".download";
                    }
                    localPaths.add(localPath);
                }
            }
        } catch (Throwable e) {
            // 出错时返回已收集的路径
        } finally {
            // The cursor is closed whether the scan finishes or fails.
            cursor.close();
        }
        return localPaths;
    }

}
