/*
 * Sends a state and a message id to the API's updateMessageState and returns the raw entry,
 * leaving the error check to the caller. The state comes first and the id second.
 */
package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;

/** Marks a message read (state 2 is "read"). */
public class MessageReadRequest implements Action<BaseEntry<Boolean>> {

    private final int state, messageId;

    public MessageReadRequest(int state, int messageId) {
        this.state = state;
        this.messageId = messageId;
    }

    @Override
    public BaseEntry<Boolean> execute() throws Exception {
        return AppClient.INSTANCE.getApi().updateMessageState(state, messageId);
    }
}
