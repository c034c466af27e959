/*
 * Wraps events and flush requests in Handler messages with the codes DataCollectionHandler
 * switches on: 12345 carries an EventInfo in obj, and 12300 carries nothing. A null handler or a
 * null event makes the call a silent no-op.
 */
package com.nd.android.smartcan.datacollection;

import android.os.Handler;
import android.os.Message;

import com.nd.android.smartcan.datacollection.help.EventInfo;

/**
 * Message作用类
 */
public final class MessageSender {
    public static void sendEvent(Handler handler, EventInfo eventInfo) {
        if( null == handler ) {
            return;
        }
        if(null == eventInfo) {
            return;
        }

        Message msg = new Message();
        msg.what = 12345;
        msg.obj = eventInfo;
        handler.sendMessage(msg);
    }

    public static void sendFlush(final Handler handler) {
        if( null == handler ) {
            return;
        }
        Message msg =  new Message();
        msg.what =  12300;
        handler.sendMessage(msg);
    }
}
