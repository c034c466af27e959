// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
// Turns the room parameters into a join key, reported through Callback.onInited on a worker
// thread; missing parameters are reported through onErr(-107).
package com.gensee.net;

import android.content.Context;

import com.gensee.entity.InitParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RtComp {
    public static final int ERR_PARAM = -107;
    private static final Map<String, InitParam> JOIN_KEYS = new ConcurrentHashMap<>();
    private final Callback callback;

    public interface Callback {
        void onInited(String joinKey);
        void onErr(int errCode);
    }

    public RtComp(Context context, Callback callback) {
        this.callback = callback;
    }

    public void initWithGensee(final InitParam param) {
        new Thread(new Runnable() {
            public void run() {
                if (param == null || param.getDomain() == null || param.getNumber() == null) {
                    callback.onErr(ERR_PARAM);
                    return;
                }
                String key = param.getDomain() + "/" + param.getNumber() + "/" + param.getUserId();
                JOIN_KEYS.put(key, param);
                callback.onInited(key);
            }
        }, "RtComp").start();
    }

    public static InitParam paramOf(String joinKey) {
        return joinKey == null ? null : JOIN_KEYS.get(joinKey);
    }
}
