/*
 * Wraps a feedback report in a RequestCommand that UpLoadLogService posts with a callback. execute
 * creates a FeedBackDao, sends the report to the feedback endpoint and returns the parsed reply.
 */
package com.nd.ui.processor.command;

import com.nd.smartcan.frame.command.RequestCommand;
import com.nd.ui.processor.CsFeedBackInfo;
import com.nd.ui.processor.dao.FeedBackDao;

/**
 * enter feedback information  command
 */
public class FeedBackCommand extends RequestCommand {
    public CsFeedBackInfo feedBackInfo;

    @Override
    public Object execute() throws Exception {
        return postFeedBack();
    }

    public FeedBackCommand(CsFeedBackInfo csInfo) {
        this.feedBackInfo = csInfo;
    }

    public CsFeedBackInfo postFeedBack() throws Exception {
        return new FeedBackDao().post(feedBackInfo, null, CsFeedBackInfo.class);
    }
}
