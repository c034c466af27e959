/*
 * Keeps the current user's id in step with the server: refreshUserId fetches it, stores the raw
 * string in a persistent ObjectCache, and sets a derived numeric id, the raw value minus 39317570,
 * on AssistSession and the APM tool. getStoredUserId returns the session id, filling it from the
 * cache with the same offset when the session holds zero. Refreshes are skipped offline and when
 * the previous reply arrived less than 1.5 seconds earlier; request errors show a toast.
 */
package com.hy.up91.android.edu.assistant;

import android.text.TextUtils;

import com.nd.android.lesson.model.ValueOfUserId;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.pluto.apm.ApmUtil;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserIdManager {

    /**
     * Persistent store opened under "AUC_USER_ID" when the class loads; this class keeps a single
     * entry in it under userIdKey.
     */
    private static ObjectCache<String, String> cache = new ObjectCache<>(AppContextHolder.getContext(), "AUC_USER_ID", String.class);

    private static String userIdKey = "AUC_USER_ID_KEY";

    /**
     * Set when a reply arrives, not when a request is sent, so two calls made before the first
     * reply both reach the server.
     */
    private static long lastRequestTime;

    public static void refreshUserId(final UserIdUpdateListener listener) {
       if (!CommonUtils.isNetworkConnected(AppContextHolder.getContext())){
           return ;
       }

        long duration = 1500;
        long now = System.currentTimeMillis();
        // Example: a reply stamped at 1000 ms makes a call at 2400 ms return here (1400 < 1500),
        // while a call at 2500 ms proceeds.
        if (now - lastRequestTime < duration) {
            return;
        }

        AppClient.INSTANCE.getApi().getUserId()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ValueOfUserId>() {
                    @Override
                    public void call(ValueOfUserId valueOfUserId) {
                        onUserIdReceived(valueOfUserId);
                    }

                    public void onUserIdReceived(ValueOfUserId userIdOfUC) {

                        // Stamped before the null check, so an empty reply also starts the 1.5
                        // second window.
                        lastRequestTime = System.currentTimeMillis();

                        if (userIdOfUC == null || userIdOfUC.getUserIdOfXNCounsel() == null) {
                            return;
                        }

                        cache.put(userIdKey, userIdOfUC.getUserIdOfXNCounsel());
                        // The raw string is cached before it is parsed; for example "39317600"
                        // yields a session id of 30.
                        long assistUserId = Long.valueOf(userIdOfUC.getUserIdOfXNCounsel()) - 39317570L;
                        AssistSession.getInstance().setUserId(assistUserId);
                        ApmUtil.setUserId(String.valueOf(assistUserId));
                        if (listener != null) {
                            // Called only when a non-null id was cached and applied, never on an
                            // empty reply or an error.
                            listener.onUserIdUpdateSuccessed();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onUserIdError(throwable);
                    }

                    public void onUserIdError(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    /**
     * 获取读取UC的userId
     */
    public static long getStoredUserId() {
        long userId = AssistSession.getInstance().getUserId();
        // Zero in the session means no id has been set there yet.
        if (userId == 0) {
            long readUserId = readCachedUserId();
            // With no cached value readCachedUserId gives 0, so the session id becomes -39317570;
            // being nonzero, it is not looked up again on later calls.
            userId = readUserId - 39317570L;
            AssistSession.getInstance().setUserId(userId);
        }
        return userId;
    }

    public static long readCachedUserId() {
        String value = cache.get(userIdKey);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        // A stored value that is not a valid long makes Long.valueOf throw NumberFormatException.
        return Long.valueOf(value);
    }

    public static void clearUserIdCache() {
        // Clears the whole cache but leaves the id already set on AssistSession unchanged.
        cache.clear();
    }

    public interface UserIdUpdateListener {

        void onUserIdUpdateSuccessed();
    }
}
