/*
 * Wraps a Baidu LocationClient so that callers build it once with a fixed option set, attach
 * listeners, and then start or stop periodic location requests. The constructor creates the client
 * and applies the lazily built option. Only a non-null listener is registered to receive results.
 * Start and stop check isStarted under a shared lock, so repeated calls do nothing.
 */
package com.cylavik.power.utils.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 该文件封装了百度地图常用操作，以方便在其他地方使用
 */
public class BaiduLocator {

    private LocationClient client = null;
    private LocationClientOption option;

    /**
     * Per-instance lock around client creation, start and stop, so it only orders calls made on
     * the same locator.
     */
    private Object lock = new Object();

    public BaiduLocator(Context context) { //声明LocationClient类
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(context);
                // createOption caches its result, so the client and later callers share one option
                // object.
                client.setLocOption(createOption());
            }
        }
    }

    /**
     * 注册定位监听
     *
     * @param listener
     *         监听
     *
     * @return 是否成功
     */
    public boolean registerListener(BDLocationListener listener) {
        boolean isSuccess = false;
        // A null listener is not registered, and false is returned instead.
        if (listener != null) {
            client.registerLocationListener(listener);    //注册监听函数
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 配置定位参数
     *
     * @return 参数
     */
    public LocationClientOption createOption() {
        // Built only on the first call; later calls return the cached option without reapplying
        // these settings.
        if (option == null) {
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);    //可选，设置定位模式，高精度，低功耗，仅设备
            option.setCoorType("gcj02");                    //可选，设置返回的定位结果坐标系

            // 1000 * 10 = 10000 ms, i.e. one location request every 10 seconds.
            option.setScanSpan(1000 * 10);                //可选，设置发起定位请求的间隔

            option.setIsNeedAddress(true);                //可选，设置是否需要地址信息

            option.setIsNeedLocationDescribe(true);        //可选，设置是否需要地址描述
            option.setNeedDeviceDirect(false);                //可选，设置是否需要设备方向结果
            option.setLocationNotify(false);                //可选，设置是否当gps有效时按照1S1次频率输出GPS结果
            option.setIgnoreKillProcess(true);                //可选，设置是否在stop的时候杀死定位SDK的进程
            option.setIsNeedLocationDescribe(true);            //可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
            option.setIsNeedLocationPoiList(true);            //可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
            option.SetIgnoreCacheException(false);            //可选，设置是否收集CRASH信息
            option.setIsNeedAltitude(false);                //可选，设置定位时是否需要海拔信息
        }
        return option;
    }

    public void start() {
        synchronized (lock) {
            // Starting an already running client is skipped, so calling start twice is harmless.
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            // Only a running client is stopped.
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }
}
