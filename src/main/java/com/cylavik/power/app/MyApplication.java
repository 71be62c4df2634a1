/*
 * Application entry point that sets up process-wide services and holds static shared state.
 * attachBaseContext stores the static instance before onCreate runs. onCreate then calls init and
 * starts ApplicationService. init sets up preferences, image loading, a connectivity listener, the
 * push SDK with this object as its listener, a foreground tracker and the AppComponent. The user
 * is cached in a static field and mirrored as JSON in SharedPrefs, and each user's company config
 * is stored under that user's id. Connectivity changes rewrite the static network fields on the
 * main thread, and push callbacks decide whether to show a notification.
 */
package com.cylavik.power.app;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.request.target.ViewTarget;
import com.github.pwittchen.reactivenetwork.library.ConnectivityStatus;
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork;
import com.google.gson.Gson;
import com.cylavik.power.R;
import com.cylavik.power.di.component.AppComponent;
import com.cylavik.power.di.component.DaggerAppComponent;
import com.cylavik.power.di.module.AppModule;
import com.cylavik.power.geo.CityDataLoader;
import com.cylavik.power.geo.LocationHelper;
import com.cylavik.power.model.entity.City;
import com.cylavik.power.model.entity.CompanyConfigBean;
import com.cylavik.power.model.entity.UserInfo;
import com.cylavik.power.model.local.prefs.SharedPrefs;
import com.cylavik.power.service.ApplicationService;
import com.cylavik.power.utils.ForegroundTracker;
import com.cylavik.power.utils.ObjectPreferences;
import com.cylavik.power.utils.push.NotificationClickReceiver;
import com.cylavik.power.utils.push.PushNotificationBuilder;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tech.cylavik.component.network.EnvironmentConfig;
import tech.cylavik.component.push.MessageData;
import tech.cylavik.component.push.PushListener;
import tech.cylavik.component.push.PushManager;

public class MyApplication extends MultiDexApplication implements PushListener {
    /**
     * Starts true before any connectivity status has been handled; afterwards only handleStatus
     * writes it.
     */
    public static boolean networkAvailable = true;
    /**
     * Starts as WIFI; handleStatus also maps OFFLINE to WIFI_NO_INTERNET, so that value covers
     * having no connection at all.
     */
    public static NetStatus netStatus = NetStatus.WIFI;
    /**
     * Null until the framework calls attachBaseContext; init and every static helper that needs a
     * context read it.
     */
    private static MyApplication instance ;
    /**
     * In-memory copy of the logged-in user, filled by saveUserInfo or lazily by getUserInfo from
     * the stored JSON.
     */
    private static UserInfo userInfo;
    /**
     * Built at the end of init, so it is null until onCreate has run.
     */
    private AppComponent appComponent;
    public enum NetStatus {
        WIFI,
        WIFI_NO_INTERNET,
        MOBILE_INTERNET
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before onCreate so that classes in secondary dex files can be
        // loaded by init.
        MultiDex.install(this);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Everything in init is in place before the service is started.
        init();
        ApplicationService.start(this);
    }

    /**
     * Public and not guarded: a second call subscribes to connectivity again and replaces
     * appComponent.
     */
    public void init() {
        //本地数据持久化初始化
        new SharedPrefs(instance);

        //glide 防颤抖和髙度占用
        ViewTarget.setTagId(R.id.glide_tag);
        Glide.get(instance).setMemoryCategory(MemoryCategory.NORMAL);
        initNetworkListener();

        EnvironmentConfig.current = EnvironmentConfig.Environment.ONLINE;
        // Passes this application as the PushListener, so the push callbacks further down are
        // delivered to this object.
        PushManager.getInstance().init(this, false, 40, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY", this);
        ForegroundTracker.init(this);
        // AppModule receives the static instance, which attachBaseContext has already set to this
        // object, so the component's MyApplication provider returns this application.
        appComponent= DaggerAppComponent.builder()
                .appModule(new AppModule(instance))
                .build();
    }
    /**
     * 获取实例
     */
    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 保存登录用户信息
     */
    public static void saveUserInfo(UserInfo info){
        // A null argument is ignored, leaving both the cached and the stored user unchanged.
        if(info!=null){
            userInfo = info;
            // Stored as Gson JSON under the key userInfo, the same key that getUserInfo reads and
            // clearUserInfo blanks.
            SharedPrefs.put("userInfo",new Gson().toJson(info));
        }
    }
    /** 1、清除用户信息*/
    public static void clearUserInfo(){
        // The stored value is cleared too when no user was loaded into memory yet.
        userInfo=null;
        // An empty string makes the TextUtils.isEmpty check in getUserInfo treat the user as
        // absent.
        SharedPrefs.put("userInfo","");
    }

    /**
     * 获取用户信息
     */
    public static UserInfo getUserInfo() {
        // Reads preferences only while nothing is cached. After a successful parse, later calls
        // return the cached object. If the stored string is empty, null is returned and the next
        // call reads preferences again.
        if(userInfo==null) {
            String info=SharedPrefs.getString("userInfo");
            if(!TextUtils.isEmpty(info)){
                userInfo=new Gson().fromJson(info,UserInfo.class);
            }
        }
        return userInfo;
    }

    /**
     * 获取用户companyConfig数据
     */
    public static CompanyConfigBean getCompanyConfig() {
        // The key is the account's new_user_id as text, so id 42 reads key "42". It reads the
        // static userInfo field directly rather than getUserInfo, so the user must already be in
        // memory.
        return (CompanyConfigBean) ObjectPreferences.getObject(instance, "" + userInfo.getAccount().getNew_user_id());
    }
    public static String getConfigVersion2(){
        // Returns the config version, or "" when no config is stored or its version is empty;
        // getCompanyConfig is called again for each check.
        return getCompanyConfig()!=null && !TextUtils.isEmpty(getCompanyConfig().getConfigVersion())?
                getCompanyConfig().getConfigVersion():"";
    }

    /**
     * 保存用户companyConfig数据
     */
    public static void saveCompanyConfig(CompanyConfigBean companyConfig) {
        // Uses the same per-user key as getCompanyConfig, so each user id keeps its own config;
        // userInfo must already be loaded.
        ObjectPreferences.putObject(instance, "" + userInfo.getAccount().getNew_user_id(), companyConfig);
    }

    public static String getComboType2(){
        // Same fallback as getConfigVersion2: "" when the config is missing or its combo type is
        // empty.
        return getCompanyConfig()!=null && !TextUtils.isEmpty(getCompanyConfig().getComboType())?
                getCompanyConfig().getComboType():"";
    }

    /**
     * 定位服务开启、关闭
     */
    public static void startLocating() {
        // The location methods below delegate to the LocationHelper singleton.
        LocationHelper.getInstance().startLocating();
    }
    public static void stopLocating() {
        LocationHelper.getInstance().stopLocating();
    }

    public static String getLatitude() {
        return LocationHelper.getInstance().getLatitude();
    }
    public static String getLongitude() {
        return LocationHelper.getInstance().getLongitude();
    }

    public static String getCurrentProvince() {
        // Comes from preferences rather than LocationHelper: whatever was last stored under
        // province_name.
        return SharedPrefs.getString("province_name");
    }

    public static ArrayList<City> getCities() {
        // The city list comes from the CityDataLoader singleton, built with the application
        // instance.
        return CityDataLoader.getInstance(instance).getCities();
    }
    public static String getCityName() {
        return LocationHelper.getInstance().getCityName();
    }
    public static String getCityCode() {
        return LocationHelper.getInstance().getCityCode();
    }

    public void initNetworkListener(){
        // Connectivity is observed on the io scheduler and delivered on the main thread, so the
        // static network fields are written only from the main thread.
        new ReactiveNetwork().observeConnectivity(this).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>(){
            @Override
            public void call(Object o) {
                // The action is typed on Object, so each item is cast to ConnectivityStatus before
                // it is handled.
                handleStatus((ConnectivityStatus) o);
            }
            public void handleStatus(ConnectivityStatus status){
                // Statuses are compared by their toString names. OFFLINE and
                // WIFI_CONNECTED_HAS_NO_INTERNET mark the network unavailable; every other status
                // marks it available.
                if(status.toString().equals(ConnectivityStatus.OFFLINE.toString())||status.toString().equals(ConnectivityStatus.WIFI_CONNECTED_HAS_NO_INTERNET.toString())){
                    networkAvailable=false;
                }else{
                    networkAvailable=true;
                }

                // OFFLINE or Wi-Fi without internet gives WIFI_NO_INTERNET, MOBILE_CONNECTED gives
                // MOBILE_INTERNET, and any other status falls back to WIFI.
                if(status.toString().equals(ConnectivityStatus.WIFI_CONNECTED_HAS_NO_INTERNET.toString())
                        ||status.toString().equals(ConnectivityStatus.OFFLINE.toString())){
                    netStatus=NetStatus.WIFI_NO_INTERNET;
                }else if(status.toString().equals(ConnectivityStatus.MOBILE_CONNECTED.toString())){
                    netStatus=NetStatus.MOBILE_INTERNET;
                }else{
                    netStatus=NetStatus.WIFI;
                }
            }
        });
    }



    @Override
    public void onMessageShownWithSource(Context context, Intent intent, MiPushMessage miPushMessage, MessageData messageData, int sourceInt) {
        Log.i("push", "onMessagePassThroughReceived");
        // ForegroundTracker is initialised in init, so this check depends on init having run.
        if(ForegroundTracker.getInstance().isForeground()){  //如果是foreground 则不弹出通知
            return;
        }
        // A message without parsed data shows nothing. Otherwise the title and text are passed
        // empty, and a tap on the notification goes to NotificationClickReceiver along with
        // sourceInt.
        if(messageData!=null){
            new PushNotificationBuilder().showNotification(context,"","",messageData,sourceInt,R.mipmap.ic_launcher, NotificationClickReceiver.class);
        }

    }

    @Override
    public void onNotificationArrived(Context context, Intent intent, MiPushMessage miPushMessage) {
        // This and the remaining push callbacks only log.
        Log.i("push", "onMessageReceived");
    }

    @Override
    public void onMessageShown(Context context, Intent intent, MiPushMessage miPushMessage, MessageData messageData) {
        Log.i("push", "onMessageClicked");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("push", "onReceivedOtherJiPushActions");
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.i("push", "onReceivedOtherMiPushActions");
    }

    /**
     * Source of the AppComponent that DaggerActivityComponent.Builder requires.
     */
    public AppComponent getAppComponent() {
        return appComponent;
    }

}
