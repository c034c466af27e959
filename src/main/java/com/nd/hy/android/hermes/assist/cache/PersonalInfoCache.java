/*
 * Static access to one persistent ObjectCache of SettingInfo objects keyed by string. Callers save
 * and load entries by key; the live-reminder setting uses a key built from the current user id and
 * project id, and defaults to reminders on when nothing is stored.
 */
package com.nd.hy.android.hermes.assist.cache;

import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

public class PersonalInfoCache
{
    private static final ObjectCache<String, SettingInfo> personalInfoCache = new ObjectCache<>(AppContextHolder
            .getContext(), "PERSONAL_INFO_CACHE", SettingInfo.class);

    public static void saveInfo(String key, SettingInfo info)
    {
        personalInfoCache.remove(key);
        personalInfoCache.put(key, info);
    }

    public static SettingInfo loadInfo(String key)
    {
        if ((personalInfoCache == null) || (key == null))
        {
            return null;
        }
        return personalInfoCache.get(key);
    }

    public static SettingInfo loadRemindInfo()
    {
        // The default is not saved, so each call without a stored entry returns a new object.
        SettingInfo info = personalInfoCache.get(buildCacheKey());
        if (null == info)
        {
            info = new SettingInfo();
            info.setRemind(true);
        }
        return info;
    }

    private static String buildCacheKey()
    {
        // Example: user id 7 and project id 3 give CACHE_IS_REMIDE_LIVE73.
        return "CACHE_IS_REMIDE_LIVE" + AssistModule.INSTANCE.getUserState().getUserId() + AssistSession.getInstance().getProjectId();
    }
}
