/*
 * Wraps device details in a RequestCommand. execute posts them to the session endpoint and returns
 * the CsSession reply, which UpLoadLogService uses to start the file transfer.
 */
package com.nd.ui.processor.command;

import com.nd.smartcan.frame.command.RequestCommand;
import com.nd.ui.processor.CsInfo;
import com.nd.ui.processor.CsSession;
import com.nd.ui.processor.dao.SessionDao;

/**
 * /maflog/cssession command
 */
public class SessionCommand extends RequestCommand {
    public CsInfo sessionInfo;

    @Override
    public Object execute() throws Exception {
        return fetchSession();
    }

    public SessionCommand(CsInfo csInfo) {
        this.sessionInfo = csInfo;
    }

    public CsSession fetchSession() throws Exception {
        return new SessionDao().post(sessionInfo, null, CsSession.class);
    }
}
