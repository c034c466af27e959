package com.nd.smartcan.appfactory.dataProvider;

import com.nd.smartcan.appfactory.dataProvider.outInterface.IDataCenter;

/** The app factory's data centre; it holds nothing that needs releasing. */
public class DataCenterImp implements IDataCenter {

    public void onDestroy() {
    }
}
