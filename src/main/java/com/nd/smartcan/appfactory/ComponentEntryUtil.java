/*
 * Builds a fixed, in-code catalog of component entries and serves it by language tag. The
 * constructor assembles eleven ComponentEntry objects, each with a string property map and an
 * empty handler-event list, into one list stored under "zh-CN" in the static componentEntryMap.
 * instance() creates one object lazily, and the three getters read the static maps through it.
 * Because the getters are instance methods, any call to them comes after a construction that has
 * already filled the component map. The two tab maps are public and static but receive no entries
 * from this class, so their getters return null unless outside code puts lists in.
 */
package com.nd.smartcan.appfactory;

import com.hy.up91.android.edu.base.PlatformConfigKeys;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.HandlerEventInfo;
import com.nd.smartcan.appfactory.component.TabEntry;
import com.nd.smartcan.appfactory.demo.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ComponentEntryUtil{

    /**
     * volatile makes the fully built instance visible to other threads in the double-checked
     * locking of instance(). Without it, a thread could see a non-null reference before the
     * construction's writes are visible to it.
     */
    private static volatile ComponentEntryUtil mManager;
    /**
     * Keyed by language tag, and each value is the list the constructor builds. It is static, so
     * every instance shares it, and it is a plain HashMap with no locking of its own.
     */
    public static HashMap<String, List<ComponentEntry>> componentEntryMap = new HashMap<String, List<ComponentEntry>>();
    /**
     * Keyed by language tag like componentEntryMap; nothing in this class puts entries here.
     */
    public static HashMap<String, List<TabEntry>> tabItemsEntryMap = new HashMap<String, List<TabEntry>>();
    /**
     * Same shape as tabItemsEntryMap, and it is likewise not filled by this class.
     */
    public static HashMap<String, List<TabEntry>> tabOptionsEntryMap = new HashMap<String, List<TabEntry>>();

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building one. The constructor is
     * public, though, so code that calls new directly bypasses this and rebuilds the zh-CN list.
     */
    public static ComponentEntryUtil instance() {
        if (mManager == null) {
            synchronized (ComponentEntryUtil.class) {
                if (mManager == null) {
                    mManager = new ComponentEntryUtil();
                }
            }
        }
        return mManager;
    }

    /**
     * Takes no input and returns a new, empty raw HashMap on every call, so callers may change it
     * without affecting any shared state.
     */
    public static Map parseRouteJsonToMap() {
        return new HashMap();
    }

    /**
     * A null, empty or whitespace-only language returns null without a lookup. Otherwise language is used
     * untrimmed, so " zh-CN" misses and also returns null. Any unknown tag returns null, never an
     * empty list.
     */
    public List<ComponentEntry> getComponentEntryList(String language) {
        if(language == null || language.trim().length() <= 0) {
            return null;
        }

        // The list returned is the one held in the static map, so changes a caller makes to it are
        // seen by every later caller.
        return componentEntryMap.get(language);
    }

    /**
     * Same rules as getComponentEntryList: a blank or unknown language returns null.
     */
    public List<TabEntry> getTabItemsEntryList(String language) {
        if(language == null || language.trim().length() <= 0) {
            return null;
        }

        return tabItemsEntryMap.get(language);
    }

    /**
     * Same rules as getComponentEntryList: a blank or unknown language returns null.
     */
    public List<TabEntry> getTabOptionsEntryList(String language) {
        if(language == null || language.trim().length() <= 0) {
            return null;
        }

        return tabOptionsEntryMap.get(language);
    }

    //此处组装各组件的参数
    public ComponentEntryUtil() {
        // Entries are collected in the order they are added below, so index 0 is uc_component and
        // the last index is elearning. Each brace block keeps its property map and handler list
        // local to one entry.
        List<ComponentEntry> componentEntryList = new ArrayList<ComponentEntry>();
        {
            Map uc_component_Properties = new HashMap();
            // Keys set to an empty string are present but blank rather than absent, so a lookup on
            // them yields "" instead of null.
            uc_component_Properties.put("open_choose_identity","");
            uc_component_Properties.put("v_org","");
            uc_component_Properties.put("org_node_id","");
            uc_component_Properties.put("uc_app_group_id","");
            uc_component_Properties.put("org","example_org");
            uc_component_Properties.put("open_guest_mode","false");
            uc_component_Properties.put("is_india","false");
            uc_component_Properties.put("choose_identity_org_name_level","0");

            // Every entry in this constructor gets its own new, empty handler list, so no
            // component has handler events registered from here.
            List<HandlerEventInfo> user_login4uc_component_mHandlerEventInfoList = new ArrayList<HandlerEventInfo>();
            componentEntryList.add(new ComponentEntry("com.nd.sdp","uc_component","com.nd.sdp.uc.UcComponent",  user_login4uc_component_mHandlerEventInfoList,uc_component_Properties));
        }


        {
            Map com_nd_smartcan_appfactory_componentProperties = new HashMap();
            // All property values here are strings: flags are written as "true" or "false", and
            // numbers as text, such as "0" for default_tab_index, so readers must parse them.
            com_nd_smartcan_appfactory_componentProperties.put("set_status_bar_color","false");
            com_nd_smartcan_appfactory_componentProperties.put("dont_remind_update_interval","0");
            com_nd_smartcan_appfactory_componentProperties.put("is_activity_start_from_history","false");
            com_nd_smartcan_appfactory_componentProperties.put("tabbar_background_image_ios","");
            com_nd_smartcan_appfactory_componentProperties.put("tabbar_item_selected_text_color","");
            com_nd_smartcan_appfactory_componentProperties.put("bugly_appid_ios","");
            com_nd_smartcan_appfactory_componentProperties.put("default_tab_index","0");
            com_nd_smartcan_appfactory_componentProperties.put("is_show_tab","true");
            com_nd_smartcan_appfactory_componentProperties.put("tabbar_background_color","");
            com_nd_smartcan_appfactory_componentProperties.put("updataGapMinute","");
            com_nd_smartcan_appfactory_componentProperties.put("tabbar_background_image_android","");
            com_nd_smartcan_appfactory_componentProperties.put("sharedUserId","");
            com_nd_smartcan_appfactory_componentProperties.put("AppId","");
            com_nd_smartcan_appfactory_componentProperties.put("window_soft_input_mode","");
            com_nd_smartcan_appfactory_componentProperties.put("allow_check_update","true");
            com_nd_smartcan_appfactory_componentProperties.put("is_open_self_tab","false");
            com_nd_smartcan_appfactory_componentProperties.put("tabbar_item_text_color","");

            List<HandlerEventInfo> user_login4com_nd_smartcan_appfactory_component_mHandlerEventInfoList = new ArrayList<HandlerEventInfo>();
            componentEntryList.add(new ComponentEntry("com.nd.smartcan.appfactory.demo","main_component","com.nd.component.MainComponent",  user_login4com_nd_smartcan_appfactory_component_mHandlerEventInfoList,com_nd_smartcan_appfactory_componentProperties));
        }
        {
            // This entry and the next one add no properties, so their maps are empty rather than
            // null.
            Map common_skin_component_Properties = new HashMap();


            List<HandlerEventInfo> user_login4common_skin_component_mHandlerEventInfoList = new ArrayList<HandlerEventInfo>();
            // An empty string is passed where other entries pass a fully qualified class name; the
            // jssdk entry does the same.
            componentEntryList.add(new ComponentEntry("com.nd.sdp","common_skin_component","",  user_login4common_skin_component_mHandlerEventInfoList,common_skin_component_Properties));
        }
        {
            Map appfactory_Properties = new HashMap();


            List<HandlerEventInfo> user_login4appfactory_mHandlerEventInfoList = new ArrayList<HandlerEventInfo>();
            componentEntryList.add(new ComponentEntry("com.nd.sdp.appfactory","jssdk","",  user_login4appfactory_mHandlerEventInfoList,appfactory_Properties));
        }
        {
            Map com_nd_sdp_component_elearn_moocProperties = new HashMap();


            List<HandlerEventInfo> user_login4com_nd_sdp_component_elearn_mooc_mHandlerEventInfoList = new ArrayList<HandlerEventInfo>();
            componentEntryList.add(new ComponentEntry("com.nd.sdp.component","elearn-mooc","com.nd.hy.android.mooc.MoocComponent",  user_login4com_nd_sdp_component_elearn_mooc_mHandlerEventInfoList,com_nd_sdp_component_elearn_moocProperties));
        }
        {
            Map mui_imagecropperProperties = new HashMap();


            List<HandlerEventInfo> user_login4mui_imagecropper_mHandlerEventInfoList = new ArrayList<HandlerEventInfo>();
            // This passes the four-character text "null", not a null reference, in the class-name
            // position.
            componentEntryList.add(new ComponentEntry("com.nd.social","mui-imagecropper","null",  user_login4mui_imagecropper_mHandlerEventInfoList,mui_imagecropperProperties));
        }
        {
            Map imProperties = new HashMap();
            imProperties.put("im_placeOrder_enable","");
            imProperties.put("im_orgtree_visable","true");
            imProperties.put("im_search_orgtree","true");
            imProperties.put("im_chatlist_top_btn_visible","true");
            imProperties.put("im_show_contact_tab","false");
            imProperties.put("im_org_increment_enable","true");
            imProperties.put("im_message_voice_remind","false");
            imProperties.put("im_message_vibrate_remind","false");
            imProperties.put("im_show_org_root_users","true");
            imProperties.put("im_file_base_path","99U");
            imProperties.put("im_bug_feedback_name","bug小助手");
            imProperties.put("im_bug_feedback_uid","");
            imProperties.put("im_org_code_visable","true");
            // Ordered lists are stored as one comma-separated string, e.g.
            // "friend,group,org,official", so the order is whatever this text gives.
            imProperties.put("im_address_nav_sort","friend,group,org,official");
            imProperties.put("im_nav_menu_sort","friend,group,official,aide,qrcode,feedback");
            imProperties.put("im_close_friend","false");
            imProperties.put("im_sendflower_enable","true");
            imProperties.put("im_aide_visable","true");
            imProperties.put("im_friend_display_follow","true");

            List<HandlerEventInfo> user_login4im_mHandlerEventInfoList = new ArrayList<HandlerEventInfo>();
            componentEntryList.add(new ComponentEntry("com.nd.social","im","com.nd.module_im.appFactoryComponent.IMComponent",  user_login4im_mHandlerEventInfoList,imProperties));
        }
        {
            Map appsettingProperties = new HashMap();
            appsettingProperties.put("showHomePage","true");
            appsettingProperties.put("showCommonSetting","true");
            appsettingProperties.put("showAccountSecurity","false");
            appsettingProperties.put("smartCleanCacheTimeInterval","");
            appsettingProperties.put("showMoreApp","true");
            appsettingProperties.put("showUploadLog","false");
            appsettingProperties.put("showTabConfig","false");
            appsettingProperties.put("showChangePassword","false");
            appsettingProperties.put("aboutUsText","");
            appsettingProperties.put("aboutUsPageUrl","");
            appsettingProperties.put("showLanguage","false");
            appsettingProperties.put("smartCleanCacheTriggerValue","");

            List<HandlerEventInfo> user_login4appsetting_mHandlerEventInfoList = new ArrayList<HandlerEventInfo>();
            componentEntryList.add(new ComponentEntry("com.nd.social","appsetting","com.nd.guide.SettingComponent",  user_login4appsetting_mHandlerEventInfoList,appsettingProperties));
        }
        {
            Map elearning_configs_Properties = new HashMap();
            elearning_configs_Properties.put("pre_app_key","bShZbR8fQOIPLU7EfQTv/ECGNfsxS1d6n007AiGYabn38rIdmrBiSGvs+Mxsp47CIS5LovKKbgaL7Tyrd9wrD86klT6++MK/Ts98hI3AGEmz78uTg1U00LgUjRp8W7Caz9sTtJUrH4ie8fuOI7NhvKfM4XxTKB7aJp/aumNI+0E=");
            elearning_configs_Properties.put("app_key","W2W1wC8POlCBBvlLSDqcUvWl0MNr9nv0HgJyzBMqghWBUB6cYBtva0IU3NhwHdq7iU28wPeiX/ogDp+Um/9+wMWbSP6OAjlYt28n2w9ft3VXAG6qfnKaQ34090NabbmLEMG1OMdhq2lOwkGnW1BE+nQ3MEeNOHl/6OCE4b93V3P=");
            elearning_configs_Properties.put("is_mutil_project","");

            List<HandlerEventInfo> user_login4elearning_configs_mHandlerEventInfoList = new ArrayList<HandlerEventInfo>();
            componentEntryList.add(new ComponentEntry("com.nd.sdp.component","elearning-configs","com.nd.hy.android.configs.ConfigsComponent",  user_login4elearning_configs_mHandlerEventInfoList,elearning_configs_Properties));
        }
        {
            Map bk101Properties = new HashMap();
            // ENVIRONMENT is the only key in this block set from a literal; every other value
            // comes from the Config class.
            bk101Properties.put(PlatformConfigKeys.ENVIRONMENT,"local");
            // Keys come from PlatformConfigKeys and values come from Config, so changing a value
            // means editing Config rather than this block.
            bk101Properties.put(PlatformConfigKeys.BUGLY_APP_ID, Config.BUGLY_APP_ID);
            bk101Properties.put(PlatformConfigKeys.SM_APP_ID,Config.SM_APP_ID);
            bk101Properties.put(PlatformConfigKeys.SM_APP_KEY,Config.SM_APP_KEY);
            bk101Properties.put(PlatformConfigKeys.SM_BANNER_LID,Config.SM_BANNER_LID);
            bk101Properties.put(PlatformConfigKeys.AD_APP_ID,Config.AD_APP_ID);
            bk101Properties.put(PlatformConfigKeys.YZAD_APP_ID,Config.YZAD_APP_ID);
            bk101Properties.put(PlatformConfigKeys.WEIBO_NAME,Config.WEIBO_NAME);
            bk101Properties.put(PlatformConfigKeys.WEIBO_URL,Config.WEIBO_URL);
            bk101Properties.put(PlatformConfigKeys.WEIXIN_NAME,Config.WEIXIN_NAME);
            bk101Properties.put(PlatformConfigKeys.UPDATE_API_VERSION,Config.UPDATE_API_VERSION);
            bk101Properties.put(PlatformConfigKeys.SINA_WEIBO_APP_KEY,Config.SINA_WEIBO_APP_KEY);
            bk101Properties.put(PlatformConfigKeys.SINA_WEIBO_APP_SECRET,Config.SINA_WEIBO_APP_SECRET);
            bk101Properties.put(PlatformConfigKeys.SINA_CALLBACK_URI,Config.SINA_CALLBACK_URI);
            bk101Properties.put(PlatformConfigKeys.QQ_APP_KEY,Config.QQ_APP_KEY);
            bk101Properties.put(PlatformConfigKeys.QQ_APP_SECRET,Config.QQ_APP_SECRET);
            bk101Properties.put(PlatformConfigKeys.QQ_CALLBACK_URI,Config.QQ_CALLBACK_URI);
            // String.valueOf turns this Config value into its text form, so a boolean true, for
            // example, becomes "true", in line with the string flags used elsewhere in these maps.
            bk101Properties.put(PlatformConfigKeys.QQ_WAP_LOGIN,String.valueOf(Config.QQ_WAP_LOGIN));
            bk101Properties.put(PlatformConfigKeys.SHARE_TITLE,Config.SHARE_TITLE);
            bk101Properties.put(PlatformConfigKeys.SHARE_CONTENT,Config.SHARE_CONTENT);
            bk101Properties.put(PlatformConfigKeys.SHARE_URI, Config.SHARE_URI);
            bk101Properties.put(PlatformConfigKeys.SHARE_IMG_PATH,Config.SHARE_IMG_PATH);
            bk101Properties.put(PlatformConfigKeys.COMMUNITY_URL,Config.COMMUNITY_URL);
            bk101Properties.put(PlatformConfigKeys.COMMUNITY_SHARE_IMG_URL,Config.COMMUNITY_SHARE_IMG_URL);
            bk101Properties.put(PlatformConfigKeys.COMMUNITY_SHARE_CONTENT,Config.COMMUNITY_SHARE_CONTENT);
            bk101Properties.put(PlatformConfigKeys.CAR_DRIVING_TEST_URL,Config.CAR_DRIVING_TEST_URL);
            // The same text conversion applies to IS_ALL, IS_KJ, IS_TEST and IS_FIRST.
            bk101Properties.put(PlatformConfigKeys.IS_ALL, String.valueOf(Config.IS_ALL));
            bk101Properties.put(PlatformConfigKeys.IS_KJ,String.valueOf(Config.IS_KJ));
            bk101Properties.put(PlatformConfigKeys.IS_TEST,String.valueOf(Config.IS_TEST));
            bk101Properties.put(PlatformConfigKeys.IS_FIRST,String.valueOf(Config.IS_FIRST));
            bk101Properties.put(PlatformConfigKeys.CAN_SHARED,Config.CAN_SHARED);
            bk101Properties.put(PlatformConfigKeys.WECHAT_APP_ID,Config.WECHAT_APP_ID);
            bk101Properties.put(PlatformConfigKeys.SETTING_ID,Config.SETTING_ID);
            bk101Properties.put(PlatformConfigKeys.SDK_KEY,Config.SDK_KEY);
            // CONFIG_SETTING_ID is given Config.SETTING_ID, the same value as SETTING_ID above, so
            // both keys read the same setting.
            bk101Properties.put(PlatformConfigKeys.CONFIG_SETTING_ID,Config.SETTING_ID);
            bk101Properties.put(PlatformConfigKeys.GROUP_NAME,Config.GROUP_NAME);
            bk101Properties.put(PlatformConfigKeys.PACKAGE_ID,Config.PACKAGE_ID);
            bk101Properties.put(PlatformConfigKeys.RAW_API,Config.RAW_API);
            bk101Properties.put(PlatformConfigKeys.LESSON_RAW_API,Config.LESSON_RAW_API);
            bk101Properties.put(PlatformConfigKeys.NOTIFY_URL,Config.NOTIFY_URL);
            bk101Properties.put(PlatformConfigKeys.RETURN_URL,Config.RETURN_URL);
            bk101Properties.put(PlatformConfigKeys.BASE_URL,Config.BASE_URL);
            bk101Properties.put(PlatformConfigKeys.UC_ORG_NAME,Config.UC_ORG_NAME);
            bk101Properties.put(PlatformConfigKeys.EXPRESS_HOST, Config.EXPRESS_HOST);

            List<HandlerEventInfo> user_login4bk101_mHandlerEventInfoList = new ArrayList<HandlerEventInfo>();
            componentEntryList.add(new ComponentEntry("com.nd.sdp.ele","bk101","com.hy.up91.android.edu.BeikaoPlatformComponent",  user_login4bk101_mHandlerEventInfoList,bk101Properties));
        }
        {
            Map elearningProperties = new HashMap();
            elearningProperties.put("share_weibo","true");
            elearningProperties.put("ele_menu","search,qa,download,faq");
            elearningProperties.put("share_im","true");

            List<HandlerEventInfo> user_login4elearning_mHandlerEventInfoList = new ArrayList<HandlerEventInfo>();
            componentEntryList.add(new ComponentEntry("com.nd.hy","elearning","com.nd.sdp.android.module.mutual.MutualComponent",  user_login4elearning_mHandlerEventInfoList,elearningProperties));
        }

        // Only "zh-CN" is filled, so getComponentEntryList returns null for any other tag,
        // including "zh-cn", because HashMap lookup is case-sensitive. Each constructor run
        // replaces the previous list under this key.
        componentEntryMap.put("zh-CN", componentEntryList);
    }
}
