/*
 * Runs once per folder on whichever thread executes it. It derives the component from the path,
 * compares every entry of md5.json with the file on disk and stores the MD5s that match. On any
 * mismatch or an unreadable list it lowers the stored announce status, and it ends with a
 * broadcast limited to this app's package.
 */
package com.nd.smartcan.appfactory.script.security;

import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBeanOrmDao;
import com.nd.smartcan.appfactory.script.download.DownloadUtils;
import com.nd.smartcan.appfactory.script.download.dao.LocalFileMd5Bean;
import com.nd.smartcan.appfactory.script.download.dao.LocalFileMd5BeanOrmDao;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.security.MD5;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * Checks a downloaded light app folder against its md5.json (relative file path to MD5): records
 * each file's MD5, marks the light app MANIPULATED when a file is missing or differs, and tells
 * {@link LightAppReceiver} the result (its status and the first file that differs).
 */
public class LightAppCheckTask implements Runnable {

    private static final String TAG = "LightAppCheckTask";

    private final Context mContext;
    private final String mPath;

    public LightAppCheckTask(Context context, String path) {
        mContext = context;
        mPath = path;
    }

    @Override
    public void run() {
        // A null path ends the task with no broadcast.
        if (mPath == null) {
            return;
        }
        // If the path contains the NEW_VERSION marker, everything from its last occurrence on is
        // cut off, so the component id is read from the base folder while the files are still read
        // from the full path.
        String dir = mPath.contains(DownloadUtils.NEW_VERSION)
                ? mPath.substring(0, mPath.lastIndexOf(DownloadUtils.NEW_VERSION)) : mPath;
        String componentId = WebViewUtils.getComponentIdByUrl(dir);
        String namespace = WebViewUtils.getNameSpaceByComId(componentId);
        String name = WebViewUtils.getNameByComId(componentId);
        // An id without a namespace or a name ends the task with no status change and no
        // broadcast.
        if (namespace == null || name == null) {
            Logger.w(TAG, "no light app in " + mPath);
            return;
        }
        boolean intact = true;
        String changedFile = null;
        try {
            // A missing md5.json reads as no bytes, so parsing fails and the catch below treats
            // the app as changed.
            JSONObject md5List = new JSONObject(new String(SecurityUtils.getBytes(mPath + File.separator + "md5.json"), "UTF-8"));
            LocalFileMd5BeanOrmDao dao = new LocalFileMd5BeanOrmDao();
            Iterator<String> files = md5List.keys();
            while (files.hasNext()) {
                String file = files.next();
                String path = mPath + File.separator + file;
                // A missing path or a directory gives null, which counts as a mismatch.
                String md5 = new File(path).isFile() ? MD5.getMD5(SecurityUtils.getBytes(path)) : null;
                if (md5 == null || !md5.equalsIgnoreCase(md5List.optString(file))) {
                    Logger.w(TAG, "file " + path + " does not match md5.json");
                    intact = false;
                    // Only the first mismatching path is kept for the broadcast; the loop goes on,
                    // so the MD5 of every matching file is still stored.
                    if (changedFile == null) {
                        changedFile = path;
                    }
                } else {
                    // Rows get generated ids, so checking the same folder again adds another row
                    // per file; fuzzyDeleteByCompId removes a component's rows.
                    dao.insert(new LocalFileMd5Bean(componentId, path, md5));
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "md5.json of " + mPath + " cannot be read: " + e.getMessage());
            intact = false;
        }
        if (!intact) {
            // Without a stored announce bean, the status update is skipped but the broadcast still
            // reports MANIPULATED.
            AnnounceJsonBean bean = AnnounceJsonBeanOrmDao.getAnnounceJsonBean(namespace, name);
            if (bean != null) {
                bean.setVersion_status(AnnounceJsonBean.VERSION_STATUS.MANIPULATED);
                AnnounceJsonBeanOrmDao.updateVersionStatus(bean);
            }
        }
        Intent result = new Intent(LightAppReceiver.ACTION_CHECK);
        // setPackage restricts delivery to receivers in this app's own package.
        result.setPackage(mContext.getPackageName());
        result.putExtra("version_status", intact ? "NORMAL" : "MANIPULATED");
        result.putExtra("namespace", namespace);
        result.putExtra("name", name);
        // When no mismatching file was found, including when md5.json could not be read, the
        // folder path is sent instead.
        result.putExtra("filePath", changedFile != null ? changedFile : mPath);
        mContext.sendBroadcast(result);
    }
}
