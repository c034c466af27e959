/*
 * Checks, before a component update, whether a locally stored component's files still match the
 * md5 values recorded for them, and marks the component dirty if any do not. Each list item goes
 * through doInBackground. Components in ASSET or ONLINE location are passed through. Otherwise the
 * verification rows for the component's componentId and type are loaded, its root folder is
 * resolved through the weakly held Context, and every file that Path.searchVerifyFile finds must
 * match one of those rows. On a mismatch the dirty flag is set and the component is written back
 * into the light component list, updated if present and added if not.
 */
package com.nd.smartcan.appfactory.script.hotfix.task;

import android.content.Context;
import android.util.Log;

import com.nd.smartcan.appfactory.script.common.Path;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightVerificationInfo;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentVerificationDao;
import com.nd.smartcan.appfactory.script.security.SecurityUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 更新组件的时候，先根据md5验证一下资源文件是否被篡改
 */
public class LightVerifyComponentAsyncListTask extends NotifyableAsyncListTask<LightComponent, Boolean> {

	private static final String TAG = LightVerifyComponentAsyncListTask.class.getSimpleName();

    /**
     * Held weakly so a queued task does not keep the Context alive; doInBackground returns false
     * once it has been collected.
     */
    private WeakReference<Context> mWeakReference;

    public LightVerifyComponentAsyncListTask(Context context, List<LightComponent> componentList) {
        super(componentList);

        mWeakReference = new WeakReference<Context>(context);
    }

    @Override
    public Boolean doInBackground(final LightComponent component) {

        // Components in ASSET or ONLINE location skip verification entirely and count as
        // successful.
        if (component.getLocation() == LightComponent.Location.ASSET
                || component.getLocation() == LightComponent.Location.ONLINE) {
            return true;
        }

        // Rows are selected by componentId and type, the same two fields RenameTask stores with
        // each file's md5.
        @SuppressWarnings("serial")
		HashMap<String, Object> conditions = new HashMap<String,Object>(){
            {
                put("componentId", component.getComponentId());
                put("type", component.getType());
            }
        };

        // 获取指定条件的数据
        List<LightVerificationInfo> infoList = LightComponentVerificationDao.getInstance().query(conditions);

        // 组件根目录
        Context context = mWeakReference.get();
        if (context == null) {
            Logger.w(TAG, "context is null...");
            return false;
        }
        String componentRoot = Path.getPath(context, component.getComponentId(), component.getType()
                , component.getLocation(), component.getCreateTime());

        boolean tamper = false;

        // A file is accepted when at least one row has exactly its absolute path as file name and
        // an md5 equal to getFileMd5ByTimeAndSize; a file with no row, or whose only row holds
        // another md5, sets tamper and stops the scan.
        for (String fileAbolutePath : Path.searchVerifyFile(componentRoot)) {
            LightVerificationInfo verifyInfo;
            boolean hasVerify = false;
            for(Iterator<LightVerificationInfo> it = infoList.iterator(); it.hasNext();) {
                verifyInfo = it.next();

                if (!verifyInfo.getFileName().equals(fileAbolutePath)) {
                    continue;
                }

                if(!SecurityUtils.getFileMd5ByTimeAndSize(fileAbolutePath).equals(verifyInfo.getMd5())) {
                    //md5不匹配
                    continue;
                }

                hasVerify  = true;
            }

            if (hasVerify) {
                continue;
            }

            tamper=true;
            break;

        }

        // The method returns true whether or not tampering was found; the outcome is carried by
        // the dirty flag saved below.
        if (tamper) {
            // 资源文件被篡改，组件脏化
            component.setDirty(true);
            Log.w("LightUpdateService", component.getComponentId() + "组件被篡改,更新时间:" + component.getCreateTime());

            // queryForId chooses between update and insert so the dirty flag is stored whether or
            // not the component is already listed.
            if (LightAppFactory.getInstance().getLightComponentList().queryForId(component.getId()) != null) {
                //update
                LightAppFactory.getInstance().getLightComponentList().updateWithItem(component,false);
            } else {
                //insert
                LightAppFactory.getInstance().getLightComponentList().add(component,false);
            }
            return true;
        }

        return true;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void finish(LightComponent component, Boolean isSuccess) {
    }
}
