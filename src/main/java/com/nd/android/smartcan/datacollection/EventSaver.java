/*
 * Receives batches of events from DataCollectionHandler and stores them however the implementation
 * chooses.
 */
package com.nd.android.smartcan.datacollection;

import com.nd.android.smartcan.datacollection.help.EventInfo;

import java.util.Deque;

public interface EventSaver {
    /**
     * 保存事件
     * @param events 要保存的事件集合
     */
    void save(Deque<EventInfo> events);
}
