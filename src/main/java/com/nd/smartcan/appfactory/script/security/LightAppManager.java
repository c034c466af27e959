/*
 * Singleton whose construction gets the LightAppClientImpl instance and starts the service's init
 * action; its page and application callbacks do nothing.
 */
package com.nd.smartcan.appfactory.script.security;

import android.app.Activity;
import android.content.Context;

public class LightAppManager implements ILightAppListener{

    private static final String TAG = "LightAppManager";
    private Context mContext;
    private ILightAppClient mLightAppClient;

    private static volatile LightAppManager mManager;

    private LightAppManager(Context context){
        mContext = context;
        init();
    }

    /**
     * The context from the first call is kept and triggers init; later calls return the existing
     * manager and ignore their argument.
     */
    public static LightAppManager getInstance(Context context){
        if (mManager == null) {
            synchronized (LightAppManager.class) {
                if (mManager == null) {
                    mManager = new LightAppManager(context);
                }
            }
        }
        return mManager;
    }

    private void init(){
        mLightAppClient = LightAppClientImpl.getInstance();
        mLightAppClient.checkAppWhenInit(mContext);
    }

    @Override
    public void onApplicationCreate() {

    }


    @Override
    public void onPageStart(Activity activity, String url) {

    }

    @Override
    public void onPageResume(Activity activity, String url) {

    }

}
