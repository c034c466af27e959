/*
 * Collects network context for error logs: resolver details from a remote trace lookup, cached
 * device information, and the current connection type. init starts the asynchronous lookup and
 * reads device info. If the lookup returns nothing, dnsPending is set, and the connectivity
 * receiver registered through register retries on the next network change. parseDnsResult fills
 * the dns and ip fields that the getters return, and both stay null until a lookup succeeds.
 */
package com.nd.hy.android.error.log.monitor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nd.hy.android.error.log.util.DeviceInfoUtil;
import com.nd.hy.android.error.log.util.DnsResolver;
import com.nd.hy.android.error.log.util.NetworkTypeUtil;
import com.nd.hy.android.error.log.model.NetworkType;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetMonitor extends BroadcastReceiver {
    private static NetMonitor instance;
    /**
     * Filled only by parseDnsResult. It stays null until a lookup succeeds.
     */
    private String dns;
    private String ip;
    /**
     * Cached by init. getDeviceInfo returns it and ignores its argument.
     */
    private String deviceInfo;

    /**
     * @return 返回网络状态监控实例
     */
    public static NetMonitor getInstance() {
        if (instance == null) {
            instance = new NetMonitor();
        }
        return instance;
    }

    private boolean registered;
    /**
     * Written from the background thread that runs the lookup result and read in onReceive on the
     * receiver's thread. Volatile makes each thread see the other's write.
     */
    private volatile boolean dnsPending;

    private NetMonitor() {
    }

    /**
     * Builds a one-off lookup URL whose host label is unique per call, so the resolver must
     * actually be queried rather than answered from a cache.
     */
    public String buildTraceUrl() {
        StringBuilder sb = new StringBuilder();

        char a = "a".charAt(0);
        long time = new Date().getTime();

        String randhost = "";
        // Math.random()*26 floored gives 0–25, and adding 'a' yields one letter from 'a' to 'z'.
        // Four passes give a label such as "qkzb".
        for (int i = 0; i < 4; i++) {
            randhost += String.valueOf((char) (Math.floor(Math.random() * 26) + a));
        }
        // Appends the current time in milliseconds, making a collision between two calls unlikely
        // even when the letters repeat.
        randhost = randhost + time;
        // The same random label appears both as the subdomain and as the randhost query parameter.
        sb.append("http://").append(randhost).append(".trace.term.chinacache.com/getdns.php").append("?randhost=").append(randhost).append(".trace.term.chinacache.com");
        return sb.toString();
    }


    /**
     * Each attempt builds a new URL. A null result leaves the query pending, and the next
     * connectivity change starts another attempt, until a non-null string arrives.
     */
    private void queryDns() {
        String url = buildTraceUrl();
        // Runs the blocking resolver call on an io scheduler. With no observeOn, the subscriber
        // also runs on that background thread.
        Observable.just(url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, String>(){
                    @Override
                    public String call(String url) {
                        return DnsResolver.getInstance().query(url);
                    }
                })
                .subscribe(new Action1<String>(){
                    @Override
                    public void call(String dns) {
                        if (dns != null) {
                            parseDnsResult(dns);
                        } else {
                            dnsPending = true;
                        }
                    }
                });
    }

    /**
     * 解析查询到的CC的DNS信息
     *
     * @param result 待解析的CC DNS信息
     */
    public void parseDnsResult(String result) {
        try {
            // optString yields an empty string for a missing key. A parse failure leaves dns and
            // ip at their previous values.
            JSONObject jsonObject = new JSONObject(result);
            // dns地址
            dns = jsonObject.optString("dns");
            // ip地址
            ip = jsonObject.optString("ip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lookup runs asynchronously, so dns and ip may still be null right after this returns.
     */
    public void init(Context ctx) {
        queryDns();
        deviceInfo = DeviceInfoUtil.getDeviceInfo(ctx);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A connectivity change retries a DNS query that is still pending.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (dnsPending) {
                // Cleared before retrying so that further connectivity broadcasts do not start
                // duplicate lookups while this one runs.
                dnsPending = false;
                queryDns();
            }
        }
    }

    /**
     * 监听网络连接变化
     *
     * @param context 上下文变量
     */
    public void register(Context context) {

        if (registered) {
            return;
        }


        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            context.registerReceiver(this, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set even if registerReceiver threw, so later calls return early.
        registered = true;
    }

    /**
     * 注销网络连接变化
     *
     * @param context 上下文变量
     */
    public void unregister(Context context) {
        // Cleared first, so a later register can proceed even if unregisterReceiver throws.
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 当前网络状态
     */
    public String getNetworkType(Activity context) {
        NetworkType networkType = NetworkTypeUtil.getNetworkType(context);
        // Any network type other than mobile or wifi, including none, is reported as "none".
        if (networkType == NetworkType.TypeMobile) {
            return "mobile";
        } else if (networkType == NetworkType.TypeWifi) {
            return "wifi";
        } else {
            return "none";
        }
    }

    /**
     * @return 当前设备信息
     */
    public String getDeviceInfo(Activity context) {
        return deviceInfo;
    }

    /**
     * @return 返回dns地址
     */
    public String getDns() {
        return dns;
    }

    /**
     * @return 返回ip地址
     */
    public String getIp() {
        return ip;
    }
}
