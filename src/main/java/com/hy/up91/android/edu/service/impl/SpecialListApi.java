/*
 * Fetches a page of course packages, may trim its specials to those allowed for the running app,
 * saves the result locally and emits it. The app is classified by its package name into a platform
 * type held in a static field. filterSpecials reads that field, so detectPlatformType must run
 * first for the filter to match the current app.
 */
package com.hy.up91.android.edu.service.impl;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.service.ServiceRegistry;
import com.hy.up91.android.edu.service.model.CoursePackage;
import com.hy.up91.android.edu.service.model.Special;
import com.nd.hy.android.hermes.assist.base.AssistStore;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.loader.query.LoaderParams;
import com.nd.hy.android.hermes.assist.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SpecialListApi extends BaseApi implements ServiceRegistry.SpecialProvider {
    /**
     * Starts at -1 and is never set back to -1, so once a type is detected it stays for the life
     * of the process.
     */
    private static int platformType = -1;

    @Override
    public Observable<List<Special>> fetchSpecials(int pageIndex, int pageSize) {
        return getApi().getCoursePackage(pageIndex, pageSize)
                .flatMap(new Func1<BaseEntry<CoursePackage>, Observable<List<Special>>>() {
                    @Override
                    public Observable<List<Special>> call(BaseEntry<CoursePackage> courseSpecialBaseEntry) {
                        CoursePackage packageInfo = courseSpecialBaseEntry.getDataOrError();
                        List<Special> uiList = new ArrayList<>();
                        if (packageInfo != null) {
                            int type = detectPlatformType();
                            // An undetected platform leaves the list unfiltered. A null package
                            // yields an empty list, which is still saved and emitted.
                            if (type != -1) {
                                filterSpecials(packageInfo);
                            }
                            uiList.addAll(packageInfo.getSpecials());
                        }
                        LoaderParams params = new LoaderParams();
                        // The save uses a default LoaderParams with no conditions added.
                        new AssistStore<>(Special.class, params.getWhereClause(), params.getWhereArgs()).save(uiList);
                        return Observable.just(uiList);
                    }
                });
    }

    // Keeps only the specials whose package ids belong to the current platform type.
    public static void filterSpecials(CoursePackage packageInfo) {
        List<Special> data = packageInfo.getSpecials();
        // A null or empty list is left untouched. If platformType is none of 0 to 3, every special
        // is dropped and an empty list is set. For example, with type 3 a list with package ids
        // 12, 17 and 137 keeps 12 and 137.
        if (data != null && data.size() > 0) {
            List<Special> filterData = new ArrayList<>();
            for (Special special : data) {
                int packageId = special.getPackageId();
                if (platformType == 3) {
                    if (packageId == 137 || packageId == 12) {
                        filterData.add(special);
                    }
                } else if (platformType == 0) {
                    if (packageId == 17 || packageId == 18 || packageId == 3 || packageId == 71) {
                        filterData.add(special);
                    }
                } else if (platformType == 1) {
                    if (packageId == 144 || packageId == 143 || packageId == 138
                            || packageId == 147) {
                        filterData.add(special);
                    }
                } else if (platformType == 2) {
                    if (packageId == 118 || packageId == 137
                    || packageId == 12) {
                        filterData.add(special);
                    }
                }
            }
            packageInfo.setSpecials(filterData);
        }
    }

    private static int detectPlatformType() {
        // The forced value 0 is overwritten when the package name matches one of the cases below.
        if (AppConfig.FORCE_SPECIAL_FILTER) {
            platformType = 0;
        }
        String appPackageName = AppInfo.getPackageName(AppContextHolder.getAppContext());
        if (appPackageName.startsWith("com.up91.androidhd.c6")) {
            platformType = 1;
        } else if (appPackageName.equals("com.hy.up91.android.edu.p118") || appPackageName.equals("com.up591.android")) {
            platformType = 2;
        } else if (appPackageName.equals("com.nd.up91.p137")) {
            platformType = 3;
        }
        return platformType;
    }

    public static boolean isPlatformSupported() {
        return detectPlatformType() != -1;
    }
}
