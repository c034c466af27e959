/*
 * Requests one page of messages filtered by AppConfig's source type. The source type is read when
 * execute runs, so a later change to AppConfig applies. The whole BaseEntry is returned without
 * throwExceptionIfError, so the caller has to check it for an error.
 */
package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.Message;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;

/** One page of the user's messages, of this app's message source. */
public class MessageListRequest implements Action<BaseEntry<Message>> {

    /**
     * These four values go to the API in this order, after the source type.
     */
    private final int offset, lastMessageId, pageIndex, pageSize;

    public MessageListRequest(int offset, int lastMessageId, int pageIndex, int pageSize) {
        this.offset = offset;
        this.lastMessageId = lastMessageId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public BaseEntry<Message> execute() throws Exception {
        return AppClient.INSTANCE.getApi().getMessages(AppConfig.getSourceType(), offset, lastMessageId, pageIndex, pageSize);
    }
}
