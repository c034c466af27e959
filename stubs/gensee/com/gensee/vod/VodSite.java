// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
// No Gensee service is reachable here: the site answers on its own worker thread, as the SDK does,
// naming the requested record as the vod object (kept in VodMr) and reporting its detail as an
// empty record.
package com.gensee.vod;

import android.content.Context;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VodSite {
    public static final int ERR_PARAM = -107;
    public static final int ERR_NO_OBJECT = -201;
    private static ExecutorService worker;
    private OnVodListener listener;

    public interface OnVodListener {
        void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more);
        void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more);
        void onVodErr(int errCode);
        void onVodObject(String vodId);
        void onVodDetail(VodObject vodObject);
    }

    public VodSite(Context context) {
    }

    public static synchronized void init(Context context, OnTaskRet ret) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        if (ret != null) {
            ret.onTaskRet(true, 0, null);
        }
    }

    public static synchronized void release() {
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(final InitParam param) {
        post(new Runnable() {
            public void run() {
                if (param == null || param.getDomain() == null || param.getNumber() == null) {
                    listener.onVodErr(ERR_PARAM);
                } else {
                    VodMr.getIns().put(new VodObject(param.getNumber()));
                    listener.onVodObject(param.getNumber());
                }
            }
        });
    }

    public void getVodDetail(final String vodId) {
        post(new Runnable() {
            public void run() {
                VodObject object = VodMr.getIns().getVodObjById(vodId);
                if (object == null) {
                    listener.onVodErr(ERR_NO_OBJECT);
                } else {
                    listener.onVodDetail(object);
                }
            }
        });
    }

    private void post(Runnable r) {
        if (listener == null) {
            return;
        }
        synchronized (VodSite.class) {
            if (worker == null) {
                worker = Executors.newSingleThreadExecutor();
            }
            worker.execute(r);
        }
    }
}
