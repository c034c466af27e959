/*
 * Startup cleanup that LightAppService runs for the init action. Stored components whose status is
 * NORMAL but whose update time is empty have their related directories passed to
 * renameDirWhenResidueDetected and their MD5 rows removed. Then every directory directly under the
 * download root whose name contains "_delete_" is deleted. Last, the init-scan broadcast is sent
 * so LightAppReceiver checks the installed components against the cleaned-up state.
 */
package com.nd.smartcan.appfactory.script.security;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBeanOrmDao;
import com.nd.smartcan.appfactory.script.download.DownloadUtils;
import com.nd.smartcan.appfactory.script.download.dao.LocalFileMd5BeanOrmDao;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.util.List;

public class LightAppFirstEnterTask implements Runnable {

    private static final String TAG = "LightAppFirstEnterTask";

    /**
     * The service passes its application context here; it is used for paths and the final
     * broadcast.
     */
    private Context mContext;

    public LightAppFirstEnterTask(Context context){
        super();
        mContext = context;
    }

    @Override
    public void run() {
        Logger.w(TAG, "------------------进入FirstEnterTask------------------");
        List<AnnounceJsonBean> invalidAnnounceList = AnnounceJsonBeanOrmDao.getAllLocalH5();
        // TextUtils.isEmpty counts null as empty, so the null update time written by
        // deleteAllRelatedData matches here.
        for (AnnounceJsonBean bean : invalidAnnounceList) {
            //检测到有卸载残留/下载中断，status仍然保持Normal，进行回复操作
            if (bean.getVersion_status().equals(AnnounceJsonBean.VERSION_STATUS.NORMAL)
                    && TextUtils.isEmpty(bean.getUpdatetime())){
                Logger.w(TAG, "卸载残留/下载中断，LightAppFirstEnterTask检查到，进行rename");
                String namespace = bean.getNamespace();
                String name = bean.getName();
                List<String> pathList = WebViewUtils.getRelatedDirList(mContext, namespace, name);
                WebViewUtils.renameDirWhenResidueDetected(pathList);
                LocalFileMd5BeanOrmDao.fuzzyDeleteByCompId(namespace, name);
            }
        }

        /**
         * 删除被标记要-delete目录
         */
        Logger.w(TAG, "------------------开始删除delete标签的文件");
        String rootDownloadPath = DownloadUtils.getDownloadPath(mContext);
        File rootDownloadDir = new File(rootDownloadPath);
        // Only direct children are examined, and only directories among them are deleted; a plain
        // file whose name contains the marker stays.
        if (rootDownloadDir.exists()){
            File[] list = rootDownloadDir.listFiles();
            for (File file : list){
                String name = file.getName();
                if (name.contains("_delete_")){
                    if (file.isDirectory()){
                        DownloadUtils.deleteDir(file);
                    }
                }
            }
        }
        Logger.w(TAG, "------------------结束删除delete标签文件");

        Intent intent = new Intent();
        intent.setAction(LightAppReceiver.ACTION_APP_INIT_SCAN);
        mContext.sendBroadcast(intent);
    }
}
