/*
 * Clears the references that an activity hosting embedded activities keeps through a
 * LocalActivityManager, so the destroyed objects can be collected. releaseActivityManager posts
 * one task on the activity's decor view, which runs 500 ms later on the UI thread. Through
 * reflection, that task reaches the activity's mLocalActivityManager, the manager's mResumed
 * record, and the record's window and activity fields. It sets all four to null and requests
 * garbage collection before and after. Every failure is only logged as a warning.
 */
package com.nd.component.misc;

import android.app.Activity;
import android.app.LocalActivityManager;

import com.nd.smartcan.commons.util.logger.Logger;

import java.lang.reflect.Field;

public class LocalActivityManagerHelper {
    /**
     * 只在ondestroy时使用
     */
    public static void releaseActivityManager(final Activity activity) {
        activity.getWindow().getDecorView()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 垃圾回收
                            System.gc();

                            // LocalActivityManager 的引用
                            Field managerField = activity.getClass()
                                    .getDeclaredField("mLocalActivityManager");

                            managerField.setAccessible(true);

                            final LocalActivityManager lm = (LocalActivityManager) managerField.get(activity);

                            // lm 的 mResumed 属性引用
                            Field resumedField = lm.getClass().getDeclaredField("mResumed");
                            resumedField.setAccessible(true);

                            // ActivityRecord 的引用
                            final Object record = resumedField.get(lm);

                            // ActivityRecord 的 window归零
                            Field windowField = record.getClass().getDeclaredField("window");
                            windowField.setAccessible(true);
                            // ActivityRecord 的 activity 归零
                            Field activityField = record.getClass().getDeclaredField("activity");
                            activityField.setAccessible(true);

                            // All four fields are looked up before the first write, so a missing
                            // field aborts the task before any reference is cleared; a null
                            // manager or record ends in the generic Exception branch.
                            windowField.set(record, null);
                            activityField.set(record, null);
                            // activity的mLocalActivityManager属性归零
                            managerField.set(activity, null);
                            // lm 的 mResumed 属性归零
                            resumedField.set(lm, null);

                            // 垃圾回收
                            Runtime.getRuntime().gc();
                            System.gc();
                        } catch (NoSuchFieldException e) {
                            Logger.w("LocalActivityManagerHelper",
                                    "ondestroy执行 NoSuchFieldException，方法如果出现异常不用理会" + e.getMessage());
                        } catch (IllegalAccessException e) {
                            Logger.w("LocalActivityManagerHelper",
                                    "ondestroy执行 IllegalAccessException，方法如果出现异常不用理会"
                                            + e.getMessage());
                        } catch (Exception e) {
                            Logger.w("LocalActivityManagerHelper",
                                    "ondestroy执行 Exception，方法如果出现异常不用理会" + e.getMessage());
                        }
                    }
                }, 500);
    }
}
