/*
 * Wraps the two carousel ad calls of LessonApi. Each call passes the image type, page 1 with
 * PAGE_SIZE, the user's special id from the session, and the app's version code. The batch call
 * sends several positions in one request.
 */
package com.nd.android.lesson.service.api.ad;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

import rx.Observable;

/** The image ads (carousel) of an ad position, for the user's special and this app version. */
public class AdvertisementApi {

    private static final int TYPE_IMAGE = 1;
    private static final int PAGE_SIZE = 10;

    public static Observable<BaseEntry<Advertisement>> getAdvertisement(int position) {
        return AppClient.INSTANCE.getApi().searchCarouselAds(TYPE_IMAGE, 1, PAGE_SIZE, true,
                AssistSession.getInstance().getSpecialId(), position, versionCode());
    }

    /** The image ads of several ad positions in one request. */
    public static Observable<BaseEntry<List<Advertisement>>> getAdvertisements(int[] positions) {
        return AppClient.INSTANCE.getApi().searchCarouselAdBatch(TYPE_IMAGE, 1, PAGE_SIZE, true,
                AssistSession.getInstance().getSpecialId(), positions, versionCode());
    }

    /**
     * Reads this app's own versionCode from the package manager on each call. If the package is
     * not found it returns 0, so the request still goes out.
     */
    private static int versionCode() {
        Context context = AppContextHolder.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
