/*
 * Runs on a looper thread and turns event and flush messages into batched saves. Events are
 * appended to incomingQueue. When that queue reaches batchSize, or when a flush message arrives,
 * fetchNextBatch swaps it into flushingQueue and saveEvents hands the batch on. With named savers
 * registered, saveEvents groups events by trace name and gives each group to its named saver or to
 * the default saver. With none registered, the whole batch goes to the default saver. Saver
 * registrations are static and shared by all instances.
 */
package com.nd.android.smartcan.datacollection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.smartcan.datacollection.help.EventInfo;

import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 日志存储类
 * 将日志持久化到相应的存储介质：建议通过registerEventSaver实现对相应业务定制化提交日志
 */
public class DataCollectionHandler extends Handler {

    private int                         batchSize  = 20;
    private String                      currentKey = null;

    private static EventSaver           defaultSaver;

    private static Map<String, EventSaver> saversByName = Collections.synchronizedMap(new HashMap<String, EventSaver>());

    /**
     * Per-trace deques that outlive a single saveEvents call. A group whose save throws, or that
     * has no saver at all, keeps its events here and is offered again on the next save.
     */
    private HashMap<String, Deque<EventInfo>> pendingByTrace   = new HashMap<>();
    private String                             defaultTraceKey  = "defaultKey";

    private Deque<EventInfo> flushingQueue;
    private Deque<EventInfo> incomingQueue;

    public DataCollectionHandler(Looper looper,int batchSize) {
        super(looper);
        // The requested size can only raise the default: asking for 10 keeps 20, while asking for
        // 50 gives 50.
        if(batchSize > this.batchSize) {
            this.batchSize = batchSize;
        }
        flushingQueue = new LinkedList<>();
        incomingQueue = new LinkedList<>();
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (null == msg) {
                return;
            }
            switch (msg.what) {
                case 12345:   //保存日志条目
                    if (msg.obj instanceof EventInfo) {
                        EventInfo eventInfo = (EventInfo) msg.obj;
                        enqueue(eventInfo);
                    }
                    break;
                default:
                    break;
            }

            // 限制一次事务处理日志数量
            if(isBatchReady(batchSize) && fetchNextBatch()) {
                saveEvents(flushingQueue);
            }

            // The size check above runs for every message, including a flush. A flush then keeps
            // swapping and saving until fetchNextBatch finds both queues empty.
            if(12300 == msg.what) {
                while (fetchNextBatch()) {
                    saveEvents(flushingQueue);
                }
            }

        } catch (Exception e) {
            Log.w("DataCollectionHandler", "处理日志存储失败" + e.getMessage());
        }
    }
    private boolean isBatchReady(int batchSize) {
        return incomingQueue.size() >= batchSize;
    }


    private void saveEvents(Deque<EventInfo> events) {
        Log.d("DataCollectionHandler", "-----------------saveDataToDb--------------");
        if (events == null || events.isEmpty())
                return;

        // With no named savers, the whole batch goes to defaultSaver unsplit and is not cleared
        // here. If there is no defaultSaver either, the events are logged and dropped.
        if(saversByName == null || saversByName.isEmpty()) {
            if(defaultSaver != null) {
                defaultSaver.save(events);
            } else {
                Log.w("DataCollectionHandler", "mEventSave is null");
                events.clear();
            }
            return;
        }

        for(EventInfo event : events) {
            if(event == null) {
                continue;
            }

            String key = event.getTraceName();
            // A trace name with no registered saver is filed under defaultTraceKey and ends up
            // with the default saver. This includes a null name, because registerEventSaver
            // rejects empty keys.
            if(saversByName.get(key) == null) {
                key = defaultTraceKey;
            }

            Deque<EventInfo> trace = pendingByTrace.get(key);
            if(trace == null) {
                trace = new LinkedList<>();
                pendingByTrace.put(key, trace);
            }
            trace.add(event);
        }
        events.clear();

        // Every key seen so far stays in the map, so a saver may be handed an empty deque on a
        // later call.
        for(String key : pendingByTrace.keySet()) {
            EventSaver saver = saversByName.get(key);
            if(saver == null) {
                saver = defaultSaver;
            }

            if(saver != null) {
                try {
                    saver.save(pendingByTrace.get(key));
                    // The deque is cleared right after save returns, so a saver must copy anything
                    // it wants to keep. If save throws, the events stay for the next attempt.
                    pendingByTrace.get(key).clear();
                } catch (Exception ex) {
                    Log.w("DataCollectionHandler", "save exception--" + key + "--" + ex.getMessage());
                }
            } else {
                Log.w("DataCollectionHandler", "mEventSave is null");
            }
        }
    }

    private boolean enqueue(EventInfo eventInfo) {
        synchronized(DataCollectionHandler.class) {
            incomingQueue.addLast(eventInfo);
            return true;
        }
    }

    /**
     * Returns true while flushingQueue still holds events. Only when it is empty is incomingQueue
     * swapped in under the class lock and replaced with a new list; false means both queues are
     * empty.
     */
    private boolean fetchNextBatch() {
        if(flushingQueue.isEmpty()) {
            synchronized (DataCollectionHandler.class) {
                if(incomingQueue.isEmpty()) {
                    return false;
                } else {
                    flushingQueue = incomingQueue;
                    incomingQueue = new LinkedList<>();
                }
            }
        }

        return !flushingQueue.isEmpty();
    }

    /**
     * 设置默认的日志插入函数：插入日志至自己定制的存储,如指定的文件或者日志服务器
     * @param key 注册名，不可为空
     * @param saver 存储介质
     */
    @Deprecated
    public static void setEventSaver(String key, EventSaver saver) {
        Log.d("DataCollectionHandler", key + " 设置事件保存");
        if (TextUtils.isEmpty(key)) {
            Log.e("DataCollectionHandler", "注册名不可为空，设置失败");
            return;
        }

        // The key is only checked for emptiness. Any non-empty key makes saver the default, used
        // for unregistered trace names and for all events when no named savers exist.
        defaultSaver = saver;
    }

    /**
     * 设置日志插入函数：插入日志至自己定制的存储,如指定的文件或者日志服务器
     * @param key 存储介质标签，要按业务模型来定义，或者以模块来定义：建议Key值为Log名称，以便调用者对自己的日志进行储存处理
     * @param saver 存储介质
     */
    public static void registerEventSaver(String key, EventSaver saver) {
        Log.d("DataCollectionHandler", key + " 设置事件保存");
        if (TextUtils.isEmpty(key)) {
            Log.e("DataCollectionHandler", "注册名不可为空，设置失败");
            return;
        }

        // A null saver is stored as given, but lookups then return null, so that trace is routed
        // to the default saver.
        saversByName.put(key, saver);
    }
}
