/*
 * Keeps the device's latitude and longitude for error logs, starting from the last known GPS fix
 * and then following network-provider updates. loadLastLocation must run first because it is the
 * only place the LocationManager is obtained. startUpdates and stopUpdates then reuse that
 * manager, and onLocationChanged overwrites the cached coordinates that getLocationString formats.
 */
package com.nd.hy.android.error.log.monitor;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationMonitor implements LocationListener {
    private static LocationMonitor instance;
    /**
     * Coordinates stay 0 until a fix is loaded or received, so getLocationString reports "0.0,0.0"
     * before then.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Set only by loadLastLocation. The update methods depend on it being non-null.
     */
    private LocationManager locationManager;

    private LocationMonitor() {
    }

    /**
     * @return 返回GPS定位实例
     */
    public static LocationMonitor getInstance() {
        if (instance == null) {
            instance = new LocationMonitor();
        }
        return instance;
    }

    /**
     * 装载上一次的定位地址
     *
     * @param ctx 上下文变量
     */
    public void loadLastLocation(Activity ctx) {
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // Seeds the coordinates from the GPS provider's cached fix. When there is none, the
        // previous values are kept.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * 开始定位
     */
    public void startUpdates() {
        // Asks the network provider for updates at most every 60000 ms, with a minimum distance of
        // 0, so time alone limits how often updates arrive.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, this);
    }

    /**
     * 结束定位
     */
    public void stopUpdates() {
        try {
            locationManager.removeUpdates(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 返回当前地址， 纬度，经度
     */
    public String getLocationString() {
        // Latitude comes first, then longitude, joined by a comma with no spaces.
        return latitude + "," + longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location leaves the previous coordinates unchanged.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
