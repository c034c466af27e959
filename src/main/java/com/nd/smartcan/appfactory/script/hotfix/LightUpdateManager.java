/*
 * Reference-counts open light components by a "componentId+type" key and uses those counts to
 * decide when in-memory component data may be replaced by newer data. create and destroy raise and
 * lower the count, and each destroy also schedules forceUpdate on the AppFactory executor.
 * allowUpdate is true only for a count that is missing or zero, and both updateWithUnusedComponent
 * overloads skip components that are still open. beginCheckUpdate starts a remote update request
 * at most once per configured interval of minutes. The count methods synchronize on the instance,
 * while the update methods serialize on mLock.
 */
package com.nd.smartcan.appfactory.script.hotfix;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentDao;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.utils.lightAppLog.LightAppLog;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 轻应用更新管理器
 * 该管理器的作用:
 * <p> 1,记录当前要更新的组件，并阻止当组件正在打开时,对其相关的组件的更新，
 * 当起打开的组件被关闭时，该管理再次更新其相关组件的信息。
 *
 * </p>
 *
 */
public class LightUpdateManager {
    private static final String TAG = "LightUpdateManager";
    /**
     * Builds the count key: getId("com.x.app", 1) gives "com.x.app+1", so the same id with another
     * type is counted separately.
     */
    private static final String ID = "%s+%d";
    private static volatile LightUpdateManager mLightUpdateManager;
    //记录当前活动组件列表,key为:"componentID+type", value为:"次数"

    private Map<String, Integer> activeComponent = new HashMap<>();
    /**
     * Serializes the update passes against each other; the count methods use the instance monitor
     * instead, so both locks are held when an update pass calls allowUpdate.
     */
    private final Object mLock = new Object();

    /**
     * Interval in minutes between remote update checks; at its start value of 0, any call after
     * the clock advances triggers a check.
     */
    private int checkUpdateTime = 0;
    /**
     * Starts at 0, so the first beginCheckUpdate always starts a check.
     */
    private long lastCheckTime = 0;

    private LightUpdateManager() {

    }

    public static LightUpdateManager getInstance() {
        if (mLightUpdateManager == null) {
            synchronized (LightUpdateManager.class) {
                if (mLightUpdateManager == null) {
                    mLightUpdateManager = new LightUpdateManager();
                }
            }
        }
        return mLightUpdateManager;
    }

    public void setCheckUpdateTime(int time) {
        checkUpdateTime = time;
    }

    public void beginCheckUpdate() {
        long curTime = System.currentTimeMillis();
        // The interval is turned into milliseconds, e.g. 30 minutes gives 1,800,000 ms; the time
        // is recorded before the request starts, so a failed request still waits a full interval.
        if (curTime - lastCheckTime > checkUpdateTime * (60 * 1000)) {
            Logger.i(TAG, "currentTime:" + curTime + "  lastCheckTime:" + lastCheckTime);
            lastCheckTime = curTime;
            Logger.i(TAG, "超过检查更新时间间隔, 开始检查更新...");
            LightAppFactory.getInstance().updateLightComponent(AppFactory.instance().getApplicationContext(), AppFactory.instance().getUid());
        } else {
            Logger.i(TAG, "暂不检查更新,未超过检查更新时间间隔:" + checkUpdateTime + " min.");
        }
    }

    /**
     * 获取正在打开的组件列表
     */
    public Map<String, Integer> getActiveComponents() {
        // Returns the live map itself, so a caller's changes alter the counts without the instance
        // lock that create and destroy hold.
        return activeComponent;
    }

    public synchronized void clearMap() {
        activeComponent.clear();
    }

    public String getId(String componentId, int type) {
        if (ProtocolUtils.isEmpty(componentId)) {
            return null;
        }

        return String.format(Locale.getDefault(), ID, componentId, type);
    }

    /**
     * 使用此方法,必须说明此componentid已经打开;
     */
    public synchronized void create(String componentId, int type) {
        String id = getId(componentId, type);
        if (id == null) {
            Logger.w(TAG, "传入的componentId 为空！");
            return;
        }

        // Counts each open, e.g. two opens of one component give a count of 2, and allowUpdate
        // stays false until both are destroyed.
        if (activeComponent.containsKey(id)) {
            activeComponent.put(id, activeComponent.get(id) + 1);
        } else {
            activeComponent.put(id, 1);
        }
    }

    /**
     * 使用此方法,必须说明此componentid是关闭的
     */
    public synchronized void destroy(String componentId, int type) {
        String id = getId(componentId, type);
        if (id == null) {
            Logger.w(TAG, "传入的componentId 为空！");
            return;
        }

        // The count never goes below 0, and an id that was never created is not added, so a
        // destroy without a create leaves allowUpdate true.
        if (activeComponent.containsKey(id)) {
            if (activeComponent.get(id) > 0) {
                activeComponent.put(id, activeComponent.get(id) - 1);
            }
        }
        // Scheduled after every destroy, whatever count remains, so a component still open
        // elsewhere is also refreshed from the database.
        forceUpdate(componentId, type);
    }

    /**
     * 该方法为判断在切换tab的时候,是否需要更新该component的信息的.
     * <p>
     * 比较数据库中和内存中对应bean的创建时间,
     * 不一致(或内存中不存在)时返回true.
     *
     * @return 是否需要更新
     */
    public boolean shouldUpdateOnTab(String componentId, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("componentId", componentId);
        map.put("type", type);
        List<LightComponent> list = LightComponentDao.getInstance().query(map);
        // Decides only when exactly one database row matches; no row or several rows give false.
        if (null != list && 1 == list.size()) {
            LightComponent lightComponentDB = list.get(0);
            LightComponent lightComponentMemory =
                    LightAppFactory.getInstance().getLightComponentList().getItem(componentId, type);

            // A component missing from memory counts as changed, so a tab switch then reloads it.
            if (null == lightComponentDB || null == lightComponentMemory || lightComponentDB
                    .getCreateTime() != lightComponentMemory.getCreateTime()) {
                Logger.i(TAG, componentId + ": 内存时间和数据库时间不一致!!");
                LightAppLog.i(TAG, componentId + ": 内存时间和数据库时间不一致!!");
                return true;
            }

            Logger.i(TAG, componentId + ": 内存时间和数据库时间一致");
            LightAppLog.i(TAG, componentId + ": 内存时间和数据库时间一致");
            return false;

        }
        return false;
    }

    /**
     * 当更新组件时,需要判断该组件是否在界面中打开,
     * 如果次数大于0,说明已经被打开过,需要等到其destroy方法的调用后再更新
     * 如果次数等于0,说明还没有被打开过,或者已经被销毁,这个时候就可以更新了.
     *
     * @param componentId 组件id
     * @param type        组件类型
     * @return 是否允许更新
     */
    public synchronized boolean allowUpdate(String componentId, int type) {
        String id = getId(componentId, type);
        if (id == null) {
            return false;
        }

        // No key means the component was never opened, and a zero count means every open was
        // matched by a destroy; both allow the update.
        if (!activeComponent.containsKey(id)) {
            return true;
        } else if (activeComponent.containsKey(id) && activeComponent.get(id) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 用未打开的组件更新内存中的组件列表.
     * <p>
     * 对每个允许更新的组件,从数据库取出对应的bean,
     * 与新组件一起交给组件列表进行更新.
     * </p>
     *
     * @param newComponentList 新的组件列表
     */
    public void updateWithUnusedComponent(List<LightComponent> newComponentList) {
        // Holding mLock keeps this pass from interleaving with the other overload or with
        // forceUpdate.
        synchronized (mLock) {
            if (null == newComponentList || newComponentList.size() == 0) {
                return;
            }

            List<LightComponent> allComponentList = new ArrayList<>();
            //原有组件 数据:从数据库中取出的bean
            List<LightComponent> oldComponentList = new ArrayList<>();


            for (LightComponent temp : newComponentList) {
                if (temp == null) {
                    continue;
                }

                // Components still open are left out entirely, so they keep their current
                // in-memory data until a later destroy triggers forceUpdate.
                boolean needToUpdate = allowUpdate(temp.getComponentId(), temp.getType());
                if (!needToUpdate) {
                    continue;
                }
                LightComponentDao lightComponentDao = new LightComponentDao();
                LightComponent lightComponent =
                        lightComponentDao.getItemFromDB(temp.getComponentId(), temp.getType());

                Logger.i(TAG, "此次更新：lightDB's componentId = " + lightComponent.getComponentId());
                LightAppLog.i("此次更新：lightDB's componentId = " + lightComponent.getComponentId());
                // The two lists are kept parallel: the new component at each index is paired with
                // its database version at the same index.
                allComponentList.add(temp);
                oldComponentList.add(lightComponent);
            }

            // Called even when every component was skipped, in which case two empty lists are
            // passed and success is still logged.
            LightAppFactory.getInstance().getLightComponentList().updateComponents(allComponentList, oldComponentList);
            LightAppLog.i("更新成功");
            LightAppLog.commit();

        }
    }

    public void updateWithUnusedComponent() {
        synchronized (mLock) {

            // Rebuilds memory from the database: each allowed database component replaces its
            // in-memory counterpart or is added when none exists.
            List<LightComponent> allLightComponentList =
                    LightAppFactory.getInstance().getLightComponentList().getAllComponentsFromDB();

            List<LightComponent> lightComponentListInMemory =
                    LightAppFactory.getInstance().getLightComponentList().getAllComponents();

            if (allLightComponentList != null && allLightComponentList.size() > 0) {
                if (null == lightComponentListInMemory) {
                    lightComponentListInMemory = new ArrayList<>();
                }

                for (LightComponent dbComp : allLightComponentList) {
                    //如果可以更新,才进行调用
                    boolean needToUpdate = allowUpdate(dbComp.getComponentId(), dbComp.getType());
                    if (needToUpdate) {
                        boolean isInMemory = false;
                        // Linear search matching on both id and type, so the pass costs database
                        // size times memory size comparisons.
                        for (LightComponent memoryComp : lightComponentListInMemory) {
                            if (TextUtils.equals(dbComp.getComponentId(), memoryComp.getComponentId())
                                    && dbComp.getType() == memoryComp.getType()) {
                                isInMemory = true;
                                LightAppFactory.getInstance().getLightComponentList().
                                        updateComponent(memoryComp, dbComp);
                                break;
                            }
                        }
                        // Components that are in memory but absent from the database are left
                        // untouched by this pass.
                        if (!isInMemory) {
                            LightAppFactory.getInstance().getLightComponentList().add(dbComp);
                        }
                    }
                }
            }
        }
    }

    public void forceUpdate(final String componentId, final int type) {
        // Runs asynchronously on the AppFactory executor, so destroy returns before the refresh
        // happens.
        AppFactory.instance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    if (componentId == null) {
                        return;
                    }

                    Map<String, Object> map = new HashMap<>();
                    map.put("componentId", componentId);
                    map.put("type", type);
                    List<LightComponent> list = LightComponentDao.getInstance().query(map);
                    // As in shouldUpdateOnTab, only a single matching database row is acted on.
                    if (null != list && 1 == list.size()) {
                        LightComponent lightComponentDB = list.get(0);

                        LightComponent lightComponentMemory =
                                LightAppFactory.getInstance().getLightComponentList().getItem(componentId, type);

                        //判断内存时间和数据库时间是否相同
                        if (lightComponentMemory == null) {
                            LightAppFactory.getInstance().getLightComponentList().add(lightComponentDB);
                        } else if (lightComponentDB.getCreateTime() == lightComponentMemory.getCreateTime()) {
                            Logger.i(TAG, componentId + ": 无需强制更新!");
                            LightAppLog.i(componentId + ": 无需强制更新");
                        } else {
                            Logger.i(TAG, componentId + ": 需要强制更新!");
                            LightAppLog.i(componentId + ": 需要强制更新");
                            LightAppFactory.getInstance().getLightComponentList().
                                    updateComponent(lightComponentMemory, lightComponentDB);
                        }

                    }


                }
            }
        });
    }
}
