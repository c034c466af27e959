/*
 * Renames every pending updated component before verification, running one RenameTask per
 * LightUpdatingComponent with the shared weak Context, its id and type, and the sub-app flag.
 * LightUpdateService waits on this task before starting verification.
 */
package com.nd.smartcan.appfactory.script.hotfix.task;

import android.content.Context;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightUpdatingComponent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 重命名任务, 对每个待更新组件执行RenameTask
 */
public class LightRenameAsyncListTask extends NotifyableAsyncListTask<LightUpdatingComponent, Boolean> {

    private WeakReference<Context> mWeakReference;
    private boolean mIsSubApp;

    public LightRenameAsyncListTask(Context context, List<LightUpdatingComponent> list, boolean isSubApp) {
        super(list);
        this.mWeakReference = new WeakReference<>(context);
        this.mIsSubApp = isSubApp;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Boolean doInBackground(LightUpdatingComponent component) {
        // 在当前线程同步执行该组件的重命名
        RenameTask renameTask = new RenameTask(mWeakReference, component.getComponentId(), component.getType(), mIsSubApp);
        // Called with run() rather than started, so it finishes on this worker thread; true is
        // returned whatever the rename did.
        renameTask.run();
        return true;
    }

    @Override
    public void finish(LightUpdatingComponent lightUpdatingComponent, Boolean result) {
    }
}
