/*
 * Deletes the stored per-file MD5 rows of a light app by matching a prefix of the component id; a
 * failure is logged and never thrown.
 */
package com.nd.smartcan.appfactory.script.download.dao;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.OrmDao;

public class LocalFileMd5BeanOrmDao extends OrmDao<LocalFileMd5Bean, Integer> {

    /** Deletes the file records of the light app {@code namespace.name}. */
    public static void fuzzyDeleteByCompId(String namespace, String name) {
        try {
            LocalFileMd5BeanOrmDao dao = new LocalFileMd5BeanOrmDao();
            com.j256.ormlite.stmt.DeleteBuilder<LocalFileMd5Bean, Integer> delete = dao.getDao().deleteBuilder();
            // Any id that begins with namespace.name matches. For example, "a.b%" matches "a.b.c"
            // but also "a.bc", because no separator follows the name.
            delete.where().like("componentId", namespace + "." + name + "%");
            delete.delete();
        } catch (Exception e) {
            // The caller cannot tell whether any rows were removed, since the exception stops
            // here.
            Logger.w("LocalFileMd5BeanOrmDao", "fuzzyDeleteByCompId failed: " + e.getMessage());
        }
    }
}
