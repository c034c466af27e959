package com.nd.smartcan.appfactory.Config.Bean;

import android.content.Context;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.utils.ConfigUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.utilsimp.language.JsonUtilsImp;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件业务逻辑配置管理bean
 * 用来保存组件的业务配置信息 缓存起来方便调用
 */
public final class ConfigBean implements IConfigBean {
    // 缓存的配置数据
    private Map<String, Object> nativeInjectionsData = null;      // 组件的原生注入配置
    private Map<String, Object> propertyData = null;              // 组件的属性配置
    private String mConfigId = null;

    /**
     * 创建组件配置映射bean
     *
     * @param configId
     * @param propertyData
     * @param nativeInjectionsData
     */
    public ConfigBean(String configId, Map<String, Object> propertyData,
                      Map<String, Object> nativeInjectionsData) {
        mConfigId = configId;
        this.propertyData = propertyData;
        this.nativeInjectionsData = nativeInjectionsData;

        // From here on propertyData is never null, so setProperty can put without a check.
        // nativeInjectionsData can stay null.
        if (null == this.propertyData) {
            this.propertyData = new HashMap<String, Object>();
        }
    }

    /**
     * 创建组件配置映射bean
     *
     * @param configId
     * @param propertyData
     */
    public ConfigBean(String configId, Map<String, Object> propertyData) {
        this(configId, propertyData, null);
    }

    @Override
    public String getConfigId() {
        return mConfigId;
    }

    /**
     * 设置属性id对应的属性值，属性id为空时不设置
     *
     * @param pro_id 属性id
     * @param value  属性值
     */
    @Override
    public void setProperty(String pro_id, String value) {
        if (!TextUtils.isEmpty(pro_id))
            this.propertyData.put(pro_id, value);
    }

    /**
     * 利用属性id取得对应的属性值
     * 属性值不是非空字符串时返回默认值
     *
     * @param pro_id     属性id
     * @param defaultVal 找不到对应的属性值的返回默认值
     * @return 属性值
     */
    @Override
    public String getProperty(String pro_id, String defaultVal) {
        if (ConfigUtils.isProEmpty(propertyData, pro_id, mConfigId)) {
            return defaultVal;
        }
        Object value = this.propertyData.get(pro_id);
        // Only a non-empty String counts. A number, boolean or map stored under the id yields
        // defaultVal.
        if (null != value && value instanceof String && !TextUtils.isEmpty(value.toString())) {
            return value.toString();
        } else {
            return defaultVal;
        }
    }

    /**
     * 根据组件配置结构，利用组件属性id取得第一个复合属性组(属性组允许一个属性有多个值)
     * 中的属性值
     *
     * @param pro_id     属性组 id:group id
     * @param defaultVal 找不到对应的组件属性值的返回默认值
     * @return 属性组的第一个属性值
     */
    @Override
    public String getGroupProperty(String pro_id, String defaultVal) {
        // Position 0 is the first group.
        return getProperty(pro_id, 0, defaultVal);
    }

    /**
     * 利用属性id取得对应的属性值
     * 要求属性是布尔型的
     *
     * @param pro_id     属性id
     * @param defaultVal 找不到对应的属性值的返回默认值
     * @return 属性值
     */
    @Override
    public boolean getPropertyBool(String pro_id, boolean defaultVal) {
        // The default goes in as text, so a missing value reads back as defaultVal. After
        // trimming, only "true" in any letter case gives true; any other text gives false.
        String value = getProperty(pro_id, defaultVal + "");
        return Boolean.valueOf(null != value ? value.trim() : value);
    }

    /**
     * 利用属性id取得对应的属性值
     * 要求属性是整型的
     *
     * @param pro_id     属性id
     * @param defaultVal 找不到对应的属性值的返回默认值
     * @return 属性值
     */
    @Override
    public int getPropertyInt(String pro_id, int defaultVal) {
        String value = getProperty(pro_id, defaultVal + "");
        try {
            // Integer.valueOf does not trim. " 12" or a value beyond int range fails and
            // defaultVal is kept, while "12" gives 12.
            defaultVal = Integer.valueOf(value);
        } catch (NumberFormatException ne) {
            LogHandler.w("ComponentConfigBean",
                    "getPropertyInt error key=" + pro_id + " " + ne.getMessage());
        }
        return defaultVal;
    }

    /**
     * 根据组件配置结构,利用组件属性id取得对应的属性组中的第pos个属性组中的属性值
     *
     * @param pro_id     属性组id:group id
     * @param pos        第pos个分组
     * @param defaultVal 找不到对应的组件属性值的返回默认值
     * @return 属性值，找不到时返回空字符串
     */
    @Override
    public String getProperty(String pro_id, int pos, String defaultVal) {
        // A null from the lookup becomes "", so this method never returns null.
        Object value = ConfigUtils.getPropertyObject(propertyData, pro_id, pos, defaultVal, mConfigId);
        if (null != value) {
            return value.toString();
        } else {
            return "";
        }
    }

    /**
     * 根据组件配置结构,利用组件属性id取得对应的属性组中的第pos个属性组中的所有属性值,以及它们的id
     * <p>
     * 与getProperty(String , int , String )联合使用可以获得任意一复合属性
     * </p>
     *
     * @param pro_id     属性组id:group id
     * @param pos        第pos个分组
     * @param defaultVal 找不到对应的组件属性值的返回默认值
     * @return 属性值，不是Map时返回null
     */
    @Override
    public Map<String, Object> getPropertyMap(String pro_id, int pos, String defaultVal) {
        Object value = ConfigUtils.getPropertyObject(propertyData, pro_id, pos, defaultVal, mConfigId);
        if (null != value && value instanceof Map) {
            // The cast does not check key types; a map with non-String keys passes through as is.
            return (Map<String, Object>) value;
        } else {
            return null;
        }
    }

    /**
     * 取出配置结构中的属性组中的group的个数
     * <p/>
     * 组件配置数据结构一般为:
     * property=<br>
     * ....group1 : title=title1 , link=link1 ;<br>
     * ....group2 : title=title2 , link=link2 ;<br>
     * ....group3 : title=title3 , link=link3 ;<br>
     * <p/>
     * 则:
     * title和link属于属性组group
     * 属性组group出现多次,所以属性组的group_pos从0开始
     * </p>
     *
     * @param pro_id 属性组id:group id
     * @return group的个数
     */
    @Override
    public int getGroupItemCount(String pro_id) {
        return ConfigUtils.getGroupItemCount(propertyData, pro_id, mConfigId);
    }

    /**
     * 获取所有的属性,以Map<属性id,属性值>返回,不返回属性组
     *
     * @return 所有的属性,以Map<属性id,属性值>返回
     */
    @Override
    @Deprecated
    public HashMap<String, String> getAllSingleProperty() {
        return ConfigUtils.getAllSinglePro(propertyData);
    }

    /**
     * 获取所有的属性,以Map<属性id,属性值>返回,不返回属性组
     *
     * @return 所有的属性,以Map<String,Object>返回属性id和属性值
     */
    @Override
    @Deprecated
    public Map<String, Object> getAllSinglePropertyWithObject() {
        return ConfigUtils.getAllSingleProWithObject(propertyData);
    }

    /**
     * 工具方法,根据图片属性的uri-ref及上下文环境,获取该图片在本地的drawable id
     *
     * @param context   上下文环境
     * @param uriRef    图片属性的uri-ref
     * @return 图片在本地的drawable id
     */
    @Override
    public int getDrawableId(Context context, String uriRef) {
        return ProtocolUtils.getDrawableId(context, uriRef);
    }

    /**
     * 获取属性中配置的跳转地址
     *
     * @param caKey      跳转地址key
     * @param defaultUri 找不到时返回的默认Uri
     * @return 跳转地址
     */
    @Override
    public PageUri getPropertyPageUri(String caKey, PageUri defaultUri) {
        // The null default means null comes back when the id is missing or not a non-empty String;
        // defaultUri is used then.
        String Uri = getProperty(caKey, null);
        if (null == Uri) {
            return defaultUri;
        }
        return new PageUri(Uri);
    }

    @Override
    public String toJsString() {
        // The JSON implementation is set again on every call, before serialising.
        JsonUtils.setJsonUtils(new JsonUtilsImp());
        return ConfigUtils.toJsonString(propertyData, "{}");
    }

    /**
     * 取得原生注入配置中第gpId个属性组的属性值
     *
     * @param gpId       第gpId个分组
     * @param defaultVal 找不到对应的组件属性值的返回默认值
     * @return 属性值，找不到时返回空字符串
     */
    @Override
    public String getInjectionsGroupData(int gpId, String defaultVal) {
        // Injections are read under the fixed group id "native-injection". With the two-argument
        // constructor nativeInjectionsData is null.
        Object value = ConfigUtils.getPropertyObject(nativeInjectionsData, "native-injection",
                gpId, defaultVal, mConfigId);
        if (null != value) {
            return value.toString();
        } else {
            return "";
        }
    }

    @Override
    public int getInjectionsGroupItemCount() {
        // Counts groups under the same fixed "native-injection" id used by getInjectionsGroupData.
        return ConfigUtils.getGroupItemCount(nativeInjectionsData, "native-injection", mConfigId);
    }
}
