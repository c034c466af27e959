/*
 * REST access for the session endpoint. The path is appended directly to SettingComponent.baseUrl,
 * so that base must end with a slash.
 */
package com.nd.ui.processor.dao;

import com.nd.guide.SettingComponent;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.ui.processor.CsInfo;

/**
 * /maflog/cssession
 */

public class SessionDao extends RestDao<CsInfo> {

    @Override
    protected String getResourceUri() {
        return SettingComponent.baseUrl + "maflog/cssession";
    }
}
