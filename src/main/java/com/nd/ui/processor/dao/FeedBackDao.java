/*
 * REST access for the feedback endpoint. The path has no leading slash, so
 * SettingComponent.baseUrl must end with one.
 */
package com.nd.ui.processor.dao;

import com.nd.guide.SettingComponent;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.ui.processor.CsFeedBackInfo;

/**
 * /maflog/feedback
 */

public class FeedBackDao extends RestDao<CsFeedBackInfo> {

    @Override
    protected String getResourceUri() {
        return SettingComponent.baseUrl + "maflog/feedback";
    }
}
