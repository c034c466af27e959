/*
 * Gives read and write access to one config's properties by key: typed reads that take a default,
 * indexed reads into group properties, whole-property dumps as maps, and helpers for drawables,
 * page URIs and injection groups. ConfigManager keeps one bean per component and service, and
 * builds page beans on demand from stored maps.
 */
package com.nd.smartcan.appfactory.Config.Bean;

import android.content.Context;

import com.nd.smartcan.appfactory.vm.PageUri;

import java.util.HashMap;
import java.util.Map;

/** The config of a component, service or page: its properties by key. */
public interface IConfigBean {
    String getConfigId();

    void setProperty(String pro_id, String value);

    String getProperty(String pro_id, String defaultVal);

    String getGroupProperty(String pro_id, String defaultVal);

    boolean getPropertyBool(String pro_id, boolean defaultVal);

    int getPropertyInt(String pro_id, int defaultVal);

    String getProperty(String pro_id, int pos, String defaultVal);

    Map<String, Object> getPropertyMap(String pro_id, int pos, String defaultVal);

    int getGroupItemCount(String pro_id);

    HashMap<String, String> getAllSingleProperty();

    Map<String, Object> getAllSinglePropertyWithObject();

    int getDrawableId(Context context, String uriRef);

    PageUri getPropertyPageUri(String caKey, PageUri defaultUri);

    String toJsString();

    String getInjectionsGroupData(int gpId, String defaultVal);

    int getInjectionsGroupItemCount();
}
