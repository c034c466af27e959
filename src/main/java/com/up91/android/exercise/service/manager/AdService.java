/*
 * Reads the installed version code, then asks the lesson service's AppClient (not this module's
 * AppClient) for the carousel ads of a place. It waits for the answer and throws on an error entry
 * before returning the entry's data.
 */
package com.up91.android.exercise.service.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

/** The picture ads (carousel ads) of a place in the app, for the user's special and this app version (blocking). */
public class AdService {

    public static Advertisement getAdvertisement(int type, int pageIndex, int pageSize, boolean enabled, int position)
            throws BizException, PackageManager.NameNotFoundException {
        Context context = AppContextHolder.getContext();
        // getPackageInfo can throw NameNotFoundException, and this method passes it on.
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        // toBlocking().first() holds the calling thread until the first answer arrives. If the
        // call fails, the error is thrown here.
        BaseEntry<Advertisement> entry = AppClient.INSTANCE.getApi().searchCarouselAds(type, pageIndex, pageSize, enabled,
                AssistSession.getInstance().getSpecialId(), position, versionCode).toBlocking().first();
        entry.throwExceptionIfError();
        return entry.getData();
    }
}
