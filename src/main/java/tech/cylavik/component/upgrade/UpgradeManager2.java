/*
 * Coordinates app upgrades. It checks the server for a new version and keeps the version info and
 * notification state in SharedPreferences. It passes APK downloads to UpgradeManager and installs
 * APKs on a background thread. Call init before anything else, because every preference read or
 * write goes through the preferences field that init sets. The online check compares the server's
 * version name with the stored one. It then either keeps the stored record, replaces it, or clears
 * it, and reports to the caller's listener on the main thread.
 */
package tech.cylavik.component.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

import tech.cylavik.component.upgrade.utils.ApkUtils;
import tech.cylavik.component.upgrade.utils.UpgradePrefs;

/**
 * 版本升级控制类
 */
public final class UpgradeManager2 {

    /**
     * Holds the context and app id and sends the version request. checkVersion refuses to run
     * unless its app id is positive.
     */
    private UpgradeRequest config;
    private UpgradeManager downloader;
    /**
     * Supplies the base URL for the version endpoint. init refreshes it from the context.
     */
    private UpgradeEnvironment urlProvider;

    /**
     * Null until init runs. Any method that reads or writes preferences before that throws
     * NullPointerException.
     */
    private SharedPreferences preferences;

    public UpgradeManager2() {
        config = new UpgradeRequest();
        downloader = new UpgradeManager();
        urlProvider = new UpgradeEnvironment();
    }

    /**
     * 初始化所有manager
     *
     * @param context
     * @param appId
     */
    public void init(Context context, int appId) {
        config.init(context);
        config.setAppId(appId);
        urlProvider.updateEnvironment(context);
        preferences = UpgradePrefs.getInstance(context, "upgrade_pref").getPreferences();
    }

    /**
     * 检测新版本
     *
     * @param context
     * @param autoCheck
     * @param listener
     */
    public void checkVersion(final Context context, final boolean autoCheck, final UpgradeListener listener) {
        // When the app id is zero or negative, the method only logs and returns. No request is
        // sent and the listener is never called.
        if (config.getAppId() <= 0) {
            Log.e("upgrade_debug", "[ERROR] {checkVersion} <appId is invalid.>");
            return;
        }

        checkOnlineVersion(context, autoCheck, listener);
    }

    /**
     * 获取本地存储的版本信息
     *
     * @return
     */
    public UpgradeInfo getLocalVersionInfo() {
        // An empty string here means the data was never stored or was reset by
        // clearLocalVersionData.
        String jsonResult = preferences.getString("new_version_info", "");
        UpgradeInfoParser parser = new UpgradeInfoParser();
        UpgradeInfo upgradeInfo = null;
        // When no JSON is stored, a blank UpgradeInfo is built directly. Otherwise the parser is
        // used, and it returns an UpgradeInfo even when parsing fails.
        if (!TextUtils.isEmpty(jsonResult)) {
            parser.parseData(jsonResult);
            upgradeInfo = parser.getUpgradeInfo();
        } else {
            upgradeInfo = new UpgradeInfo(new HashMap<String, String>(), "");
        }
        // Sets the raw JSON explicitly, so the blank case also carries the empty string.
        upgradeInfo.setJSONStr(jsonResult);
        upgradeInfo.setLocalUrl(preferences.getString("new_version_local_url", ""));
        // Missing keys read as -1, -1, -1, 0, false, false. These are the same values
        // clearLocalVersionData writes, so a cleared store reads like one that was never written.
        upgradeInfo.setCheckType(preferences.getInt("new_version_check_type", -1));
        upgradeInfo.setFirstNotify(preferences.getLong("new_version_first_notify_time", -1L));
        upgradeInfo.setLastNotify(preferences.getLong("new_version_last_notify_time", -1L));
        upgradeInfo.setNotifyTimes(preferences.getInt("new_version_notify_times", 0));
        upgradeInfo.setIsFirstNotify(preferences.getBoolean("new_version_is_first_notify", false));
        upgradeInfo.setIsNotifyDisabled(preferences.getBoolean("new_version_notify_disabled", false));

        Log.d("upgrade_debug", "[getLocalVersionInfo()] <info=" + upgradeInfo + ">");
        return upgradeInfo;
    }

    /**
     * 本地逻辑存储
     *
     * @param isAuto
     * @param upgradeInfo
     */
    public void storeVersionNotifyData(boolean isAuto, UpgradeInfo upgradeInfo) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("new_version_info", upgradeInfo.getJSONStr());
            editor.putLong("new_version_last_notify_time", System.currentTimeMillis());
            // Adds one to the stored count. For example, a stored 2 becomes 3, and right after a
            // clear the stored 0 becomes 1.
            editor.putInt("new_version_notify_times", preferences.getInt("new_version_notify_times", 0) + 1);
            // The first-notify time is written only once. It is written again only after
            // clearLocalVersionData resets the flag.
            if (!preferences.getBoolean("new_version_is_first_notify", false)) {
                editor.putBoolean("new_version_is_first_notify", true);
                editor.putLong("new_version_first_notify_time", System.currentTimeMillis());
            }
            // 0 marks an automatic check and 1 a manual one. clearLocalVersionData writes -1 for
            // none.
            editor.putInt("new_version_check_type", isAuto ? 0 : 1);
            // commit writes synchronously before returning. Any exception is printed and
            // swallowed, so callers get no sign of failure.
            editor.commit();
            Log.d("upgrade_debug", "[storeVersionNotifyData()] <isAuto=" + isAuto + ", info=" + upgradeInfo + ">");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否禁用升级提醒
     *
     * @param disabled
     */
    public void setNotifyDisabled(boolean disabled) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("new_version_notify_disabled", disabled);
            editor.commit();
            Log.d("upgrade_debug", "[clearLocalVersionData()] <notifyDisabled=" + disabled + ">");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储本地安装包路径
     *
     * @param localUrl
     */
    public void setLocalUrl(String localUrl) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("new_version_local_url", localUrl);
            editor.commit();
            Log.d("upgrade_debug", "[storeVersionLocalUrl()] <localUrl=" + localUrl + ">");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理本地存储，新升级推送时，可调用
     */
    public void clearLocalVersionData() {
        // Resets every key to the default that getLocalVersionInfo uses when the key is absent.
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("new_version_last_notify_time", -1);
            editor.putBoolean("new_version_is_first_notify", false);
            editor.putLong("new_version_first_notify_time", -1);
            editor.putInt("new_version_notify_times", 0);
            editor.putBoolean("new_version_notify_disabled", false);
            editor.putInt("new_version_check_type", -1);
            // An empty info string makes getLocalVersionInfo skip parsing and return a blank
            // record.
            editor.putString("new_version_info", "");
            editor.putString("new_version_local_url", "");
            editor.commit();
            Log.d("upgrade_debug", "[clearLocalVersionData()]");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 是否禁用升级提醒
     */
    public boolean isNotifyDisabled() {
        return preferences.getBoolean("new_version_notify_disabled", false);
    }

    /**
     * 下载apk
     *
     * @param context
     * @param apkUrl
     * @param listener
     */
    public void startDownload(Context context, String apkUrl, String localUrl, UpgradeCallback listener) {
        downloader.startDownload(context, apkUrl, localUrl, listener);
    }

    /**
     * 取消下载
     *
     * @param listener
     */
    public void cancelDownload(UpgradeCallback listener) {
        downloader.cancelDownload(listener);
    }

    /**
     * 异步安装APK
     *
     * @param context
     * @param apkLocalUrl
     */
    public void installApk(final Context context, final String apkLocalUrl) {
        // A separate named thread keeps the caller from blocking. The install result is only
        // logged and never returned.
        Thread packageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = ApkUtils.installApk(context, apkLocalUrl);
                Log.d("upgrade_debug", "[installAPK()] <" + (result ? "INSTALL_SUCCEEDED" : "INSTALL_FAILURE")
                        + ", apkPath=" + apkLocalUrl + ">");
            }

        }, "upgrade_install_apk");
        packageThread.start();
    }

    /**
     * 安装存在本地的未升级的apk
     *
     * @return ture:有满足条件的安装包并安装,false:没有满足条件的安装包无法安装
     */
    public boolean installLocalUpgrade(Context context) {
        // hasLocalUpgradeApk needs a stored new-version flag, a stored APK path and an APK with a
        // newer version code.
        boolean hasLocalApk = hasLocalUpgradeApk(context);
        if (!hasLocalApk) {
            return false;
        }
        UpgradeInfo upgradeInfo = getLocalVersionInfo();
        File file = new File(upgradeInfo.getLocalUrl());
        // The path is checked again as a readable regular file. true means the install thread was
        // started, not that installation succeeded.
        if (file.isFile() && file.exists() && file.canRead()) {
            installApk(context, upgradeInfo.getLocalUrl());
            return true;
        }
        return false;
    }

    private void checkOnlineVersion(final Context appContext, final boolean isAuto, final UpgradeListener listener) {
        // The endpoint path is appended to the base URL that init loaded into urlProvider.
        String url = urlProvider.getBaseUrl() + "/cylavik/version/update";
        config.requestUpgrade(url, appContext, isAuto, new UpgradeListener() {
            @Override
            public void onUpgradeResult(Context context, boolean show, UpgradeInfo info) {
                // info can be null, so it is only logged when present.
                if (info != null) {
                    Log.d("upgrade_debug", "[checkOnlineVersion()] <newVersion=" + show + ", info=" + info + ">");
                }

                // Storage changes happen only inside this branch. With a null listener, the stored
                // version data is neither updated nor cleared.
                if (listener != null) {
                    //客户端本地存储的版本信息
                    UpgradeInfo localInfo = getLocalVersionInfo();
                    String localVersion = localInfo.getVersionName();
                    // A null online result compares as the empty string.
                    String onlineVersion = info == null ? "" : info.getVersionName();
                    if (show) {
                        // The comparison ignores case. If the stored name is empty, the versions
                        // count as different. If the stored name is "2.1.0" and the online one is
                        // "2.1.0", they match and the stored record is kept.
                        boolean isNotLocalVersion = TextUtils.isEmpty(localVersion) || !localVersion.equalsIgnoreCase(onlineVersion);
                        // When the versions differ, the store is cleared before the new info is
                        // saved, so notify counts and times start over for the new version. When
                        // they match, the stored record, with its notify history and local APK
                        // path, replaces the online one.
                        if (isNotLocalVersion) {
                            //线上版本与本地版本不一致
                            clearLocalVersionData();
                            storeVersionInfo(isAuto, info);
                        } else {
                            //线上版本与本地版本一致，使用本地存储的版本信息
                            info = localInfo;
                        }
                    } else {
                        //没有新版本
                        clearLocalVersionData();
                    }

                    // Final copies are needed because info may have been reassigned and the
                    // anonymous Runnable can only capture final variables.
                    final boolean newVersion = show;
                    final UpgradeInfo upInfo = info;

                    // Posting to the main looper delivers the result on the UI thread, whatever
                    // thread requestUpgrade calls back on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUpgradeResult(appContext, newVersion, upInfo);
                        }
                    });
                }
            }
        });
    }

    /**
     * 判断本地是否存在需要更新的文件
     *
     * @param context
     * @return true:存在需要更新的文件 false:不存在需要更新的文件
     */
    private boolean hasLocalUpgradeApk(Context context) {
        UpgradeInfo upgradeInfo = getLocalVersionInfo();
        // A local upgrade needs a stored new-version flag, a non-empty local APK path and an APK
        // whose version code is above the installed one.
        if (!upgradeInfo.isNewVersion() || TextUtils.isEmpty(upgradeInfo.getLocalUrl())) {
            return false;
        }
        // Compares the installed app's version code with the stored APK's. For example, installed
        // 10 and APK 11 gives true, while equal codes give false.
        int versionCode = ApkUtils.getVersionCode(context);
        int localVCode = ApkUtils.getApkVersionCode(context, upgradeInfo.getLocalUrl());
        Log.d("upgrade_debug", "[checkLocalUpgradeVersionApk()] <upgradeInfo=" + upgradeInfo.toString()
                + ", versionCode=" + versionCode + ", apkVersionCode=" + localVCode + ">");
        return localVCode > versionCode;
    }

    /**
     * 本地逻辑存储
     *
     * @param isAuto
     * @param upgradeInfo
     */
    private void storeVersionInfo(boolean isAuto, UpgradeInfo upgradeInfo) {
        // Unlike storeVersionNotifyData, this leaves the notify time, count and first-notify
        // fields untouched.
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("new_version_check_type", isAuto ? 0 : 1);
            editor.putString("new_version_info", upgradeInfo.getJSONStr());
            editor.commit();
            Log.d("upgrade_debug", "[storeVersionInfo()] <isAuto=" + isAuto + ", info=" + upgradeInfo + ">");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
