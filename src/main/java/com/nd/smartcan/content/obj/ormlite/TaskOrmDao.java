/*
 * Static helpers over the cs_task_record table. Each call builds a fresh TaskOrmDao and then
 * queries, inserts, updates or deletes TaskRecord rows using column-to-value maps. Downloads can
 * be found by dentry id or by remote path, limited to task type 2.
 */
package com.nd.smartcan.content.obj.ormlite;

import com.nd.smartcan.frame.dao.OrmDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The table of transfer tasks, in the frame's database. */
public class TaskOrmDao extends OrmDao<TaskRecord, Integer> {

    /**
     * Builds a new DAO on each call; no instance is kept between calls.
     */
    private static TaskOrmDao dao() {
        return new TaskOrmDao();
    }

    /** The task of the id and type, or null. */
    public static TaskRecord queryByTaskId(String taskId, int taskType) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("task_id", taskId);
        where.put("task_type", taskType);
        List<TaskRecord> list = dao().query(where);
        // When several rows match, only the first row the query returns is used.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static List<TaskRecord> queryDownloadTaskByDentryId(String dentryId) {
        return queryDownloads("dentry_id", dentryId);
    }

    public static List<TaskRecord> queryDownloadTaskByRemotePath(String remotePath) {
        return queryDownloads("remote_path", remotePath);
    }

    private static List<TaskRecord> queryDownloads(String column, String value) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put(column, value);
        where.put("task_type", 2);
        return dao().query(where);
    }

    public static void create(TaskRecord record) {
        dao().insert(record);
    }

    public static void updateData(TaskRecord record) {
        dao().update(record);
    }

    /** Removes every task of the id. */
    public static void delete(String taskId) {
        TaskOrmDao dao = dao();
        // Matches on task_id alone, so rows of every task type that share the id are deleted one
        // by one, unlike queryByTaskId, which also filters by type.
        List<TaskRecord> list = dao.query("task_id", taskId);
        if (list != null) {
            for (TaskRecord record : list) {
                dao.delete(record);
            }
        }
    }
}
