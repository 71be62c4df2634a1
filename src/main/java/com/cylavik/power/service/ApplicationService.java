package com.cylavik.power.service;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.cylavik.power.baselib.analytics.AnalyticsManager;
import com.cylavik.power.geo.CityDataLoader;
import com.cylavik.power.model.local.db.TaskDao;
import com.cylavik.power.utils.upload.ImageUploader;
import com.mobile.base.Environment;
import com.mobile.base.config.BaseLibInitializer;
import com.mobile.base.device.DeviceInfo;

import tech.cylavik.component.network.AppInfo;

/**
 * Start-up work of the app: the task database, analytics, the city list (loaded in the background
 * before the first location fix looks a city up), the base library's device values and the image
 * uploaders.
 * Runs after MyApplication.init, whose PushManager.init fills AppInfo.
 */
public class ApplicationService {

    public static void start(Context context) {
        Context app = context.getApplicationContext();
        TaskDao.getInstance().init(app);
        CityDataLoader.getInstance(app);
        // A null sink makes AnalyticsManager use UmengAnalytics (app key, then channel).
        AnalyticsManager.getInstance().setup(app, null, "YOUR_UMENG_APP_KEY", "official");

        BaseLibInitializer.customerId = AppInfo.customerId;
        BaseLibInitializer.deviceId = AppInfo.deviceId;
        BaseLibInitializer.dpi = AppInfo.density;
        BaseLibInitializer.screenWidth = AppInfo.screenWidth;
        BaseLibInitializer.screenHeight = AppInfo.screenHeight;
        BaseLibInitializer.osVersion = AppInfo.osVersion;
        BaseLibInitializer.model = AppInfo.model;
        BaseLibInitializer.platform = AppInfo.platform;
        BaseLibInitializer.versionId = AppInfo.versionName;
        BaseLibInitializer.networkType = AppInfo.netType;

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DeviceInfo.mac = wifi.getConnectionInfo().getMacAddress();
        // The uploaders and their reporter, on the main thread (they make their Handlers here); reports go
        // to the online host, as the rest of the app does.
        ImageUploader.getInstance().init(app, 40).setEnvironment(Environment.ONLINE);
    }
}
