/*
 * Shared string keys for the Map<String, Object> parameter maps that the SDK's manager methods
 * take, such as the params map of getAccountPublicInfoByLoginCredential. As interface fields they
 * are implicitly public static final constants, so callers put them into a map directly. Several
 * names share one value, and those names address the same map entry.
 */
package com.nd.uc.account;

/**
 * definition of request parameter keys
 */
public interface ParamKeyConst {
    /**
     * 会话参数
     **/
    String PARAM_KEY_AUTH_INFO = "auth_info";
    /**
     * These three names hold the same values as PARAM_KEY_AREA_CODE_LEVEL_2, _3 and _4. For
     * example, putting both KEY_AREA_CODE_LEVEL_CITY and PARAM_KEY_AREA_CODE_LEVEL_3 into one map
     * leaves a single "area_code_level3" entry, and the later put wins.
     */
    String KEY_AREA_CODE_LEVEL_PROVINCE = "area_code_level2";
    String KEY_AREA_CODE_LEVEL_CITY = "area_code_level3";
    String KEY_AREA_CODE_LEVEL_AREA = "area_code_level4";
    String PARAM_KEY_COUNTRY_CODE = "country_code";
    String PARAM_KEY_AREA_CODE_LEVEL_1 = "area_code_level1";
    String PARAM_KEY_AREA_CODE_LEVEL_2 = "area_code_level2";
    String PARAM_KEY_AREA_CODE_LEVEL_3 = "area_code_level3";
    String PARAM_KEY_AREA_CODE_LEVEL_4 = "area_code_level4";
    String PARAM_KEY_AREA_CODE_LEVEL_5 = "area_code_level5";


    String PARAM_KEY_EXT_INFO = "ext_info";
    String PARAM_KEY_USER_AMOUNT = "user_amount";
    String PARAM_KEY_AUTO_LOGIN = "auto_login";
    String PARAM_KEY_EXT_BY_STANDARD = "ext_by_standard";
    //语言类型
    String PARAM_KEY_LANG = "lang";
    String PARAM_KEY_TAGS = "tags";
    /**
     * Kept apart from "from_cache", the value held by both PARAM_KEY_FROM_CACHE and
     * PARAM_FROM_MEMORY, so those two names work as the same key.
     */
    String PARAM_KEY_REFRESH_CACHE = "refresh_cache";
    String PARAM_KEY_USE_GUEST_TOKEN = "use_guest_token";

    // 缓存相关
    String PARAM_KEY_FROM_CACHE = "from_cache";

    String PARAM_KEY_WITH_EXT = "with_ext";
    String PARAM_KEY_WITH_RELATION = "with_relation";
    String PARAM_KEY_WITH_TAG = "with_tag";

    String PARAM_KEY_IS_FILTER = "is_filter";
    String PARAM_KEY_DESCENDANT = "descendant";
    String PARAM_KEY_TAG_FILTER = "tag_filter";

    /**
     * Unlike most values here, this one is upper case. String map keys compare with equals, which
     * is case-sensitive, so "tag_type" would not match it. The same holds for VISIBLE_STATUS,
     * QUERY_STATUS and TAG_DIMENSION_ID.
     */
    String PARAM_KEY_TAG_TYPE = "TAG_TYPE";

    String PARAM_KEY_IS_DELETE = "is_delete";

    String PARAM_KEY_ACCOUNT_TYPE = "account_type";

    String PARAM_KEY_VISIBLE_STATUS = "VISIBLE_STATUS";

    String PARAM_KEY_QUERY_STATUS = "QUERY_STATUS";

    String PARAM_KEY_NICK_NAME = "nick_name";

    String PARAM_KEY_REAL_NAME = "real_name";

    String PARAM_KEY_TAG_DIMENSION_ID = "TAG_DIMENSION_ID";

    String PARAM_KEY_IS_ORG_LOGIN = "is_org_login";

    String PARAM_KEY_EMAIL_VERIFICATION_MODE = "email_verification_mode";

    String PARAM_KEY_LOGIN_NAME_TYPE = "login_name_type";

    String PARAM_KEY_PERSON_JOIN_TYPE = "person_join_type";

    String PARAM_COMPATIBILITY = "compatibility";

    String PARAM_PATH_LIST = "path_list";
    String PARAM_METHOD_POST = "method_post";


    String PARAM_HOST = "host";

    /**
     * "language" is a different key from "lang" (PARAM_KEY_LANG), so a value stored under one is
     * not found under the other.
     */
    String PARAM_KEY_LANGUAGE = "language";

    String PARAM_KEY_TIME_ZONE = "time_zone";

    String PARAM_KEY_NODE_ID = "node_id";

    String PARAM_KEY_ORG_CODE = "org_code";

    String PARAM_KEY_FORCE_NET = "force_net";

    String PARAM_KEY_ALLOW_DEGRADE = "allow_degrade";

    String PARAM_KEY_AUTO_REGISTER = "auto_register";

    /**
     * 管理平台加入（人）：DIRECT 直接加入， APPLY，申请加入
     */
    String PARAM_DIRECT_BOOT = "direct_boot";

    /**
     * 管理平台加入（人）：申请加入专用，加入方式，按编码加入，必填
     */
    String PARAM_IDENTIFY_CODE = "identify_code";


    /**
     * 管理平台加入（人）：
     * 根据申请条件加入：TAG
     * 按部门加入：NODE
     */
    String PARAM_CONDITION_TYPE = "condition_type";

    /**
     * 管理平台加入（人）：获取该部门关联职务ID
     * 需要申请加入的部门ID，按部门加入是必填
     */
    String PARAM_ORG_ID = "org_id";
    /**
     * 管理平台加入（人）：获取该部门关联职务ID
     * 需要申请加入的部门ID,按申请条件加入必填
     */
    String PARAM_NODE_PATH = "node_path";
    /**
     * 管理平台加入（人）：获取该部门关联职务ID
     * 需要申请加入的部门ID
     */
    String PARAM_ORG_PATH = "org_path";

    /**
     * 管理平台加入（人）：获取该部门关联职务ID
     * 需要申请加入的部门ID列表
     */
    String PARAM_ORG_IDS = "org_ids";
    /**
     * 管理平台加入（人）：获取该部门关联职务ID
     * 需要申请加入的部门ID，多个部门以英文逗号分隔
     */
    String PARAM_ORG_PATH_LIST = "org_path_list";


    /**
     * 管理平台加入（人）：按组织的角色过滤加入
     * 按组织的角色过滤加入
     */
    String PARAM_IDENTITY_FILTER = "role_code_filter";


    /**
     * The value "ext_filter" does not follow the constant's name, so trace its use by the value
     * rather than the name.
     */
    String PARAM_EXT_INFO_LIST = "ext_filter";

    /**
     * 偏移
     */
    String PARAM_OFFSET = "offset";
    /**
     * 数量
     */
    String PARAM_LIMIT = "limit";

    /**
     * 返回总数
     */
    String PARAM_WITH_TOTAL = "with_total";

    /**
     * 是否使用缓存数据
     */
    String PARAM_FROM_MEMORY = "from_cache";

    String PARAM_KEYWORD = "keyword";
}
