/*
 * Fetches the app's online parameters by the configured app key and stores them locally. The
 * parameter utility is initialised with the same key before the request, the request runs on an IO
 * thread, and the reply is handled on the main thread. A non-empty item list is saved and the
 * exercise helper's online config is then cleared; errors are only printed.
 */
package com.hy.up91.android.edu.assistant;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.service.facade.OnlineParamRepository;
import com.hy.up91.android.edu.view.ExerciseConfigHelper;
import com.nd.hy.android.hermes.assist.model.OnlineParamItems;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OnlineParamLoader {

    public static void loadOnlineParams() {
        // Initialised before the request is made, so the utility has the key before saveParams can
        // be called.
        OnlineParamUtils.init(AppConfig.appKey);
        OnlineParamRepository.fetchOnlineParams(AppConfig.appKey, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseEntry<OnlineParamItems>>() {
                    @Override
                    public void call(BaseEntry<OnlineParamItems> params) {
                        this.saveOnlineParams(params);
                    }

                    public void saveOnlineParams(BaseEntry<OnlineParamItems> params) {
                        OnlineParamItems items = params.getData();
                        // Null data, a null item list or an empty list all return here, leaving
                        // the stored parameters and the exercise config as they were.
                        if (items == null || items.getItems() == null || items.getItems().size() <= 0) {
                            return;
                        }
                        OnlineParamUtils.saveParams(items);
                        // Reached only after new parameters were saved, so the exercise config is
                        // cleared only when there is something new to replace it.
                        ExerciseConfigHelper.clearOnlineConfig();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logError(throwable);
                    }

                    public void logError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
