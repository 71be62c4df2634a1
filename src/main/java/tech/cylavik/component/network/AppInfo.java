/*
 * Collects app and device facts once into static fields that request code reads later. init must
 * run first, with the Application, because it stores the context that getNetworkType and the HTTP
 * client's cache path depend on. It fills the version, device id, screen metrics, model, OS
 * release, ABI and a snapshot of the network type. getNetworkType can also be called later to read
 * the live connection.
 */
package tech.cylavik.component.network;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class AppInfo {
  /**
   * Set only by init; while it is null, getNetworkType returns "none".
   */
  public static Application app;
  public static String deviceId;
  public static float density;
  public static int screenWidth;
  public static int screenHeight;
  public static String versionName;
  public static String model;
  public static String platform;
  public static String osVersion;
  public static String netType;

  /**
   * Sent as the customerId query parameter through CommonParamsInterceptor; init does not set it.
   */
  public static String customerId = "879";

  public static void init(Application application) {
    app = application;

    try {
      PackageInfo pInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
      versionName = pInfo.versionName;
    } catch (Exception e) {
      e.printStackTrace();
      // Used when the package lookup throws, so the versionName parameter still carries a value.
      versionName = "unknown";
    }

    TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    // This needs the phone-state permission (and throws without it, as it does for every app from
    // Android 10). A null or empty id is replaced by a generated one.
    try {
      deviceId = telephonyManager.getDeviceId();
    } catch (SecurityException e) {
      deviceId = null;
    }
    deviceId = TextUtils.isEmpty(deviceId) ? DeviceIdProvider.generate(application) : deviceId;

    // Pixel sizes reflect the orientation at init time and are not updated afterwards; density is
    // the scale factor, e.g. 3.0 where one dp is three pixels.
    DisplayMetrics dm = application.getResources().getDisplayMetrics();
    screenHeight = dm.heightPixels;
    screenWidth = dm.widthPixels;
    density = dm.density;

    // Each Build value gets the same "unknown" fallback, so the query parameters built from it are
    // not null.
    model = Build.MODEL == null ? "unknown" : Build.MODEL;
    osVersion = Build.VERSION.RELEASE == null ? "unknown" : Build.VERSION.RELEASE;
    // Stored once here; later connection changes do not update netType unless it is assigned
    // again.
    netType = getNetworkType();
    platform = Build.CPU_ABI == null ? "unknown" : Build.CPU_ABI;
  }

  public static String getNetworkType() {
    String strNetworkType = "none";
    if (app != null) {
      ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
      // getActiveNetworkInfo is null when there is no connection, which leaves "none".
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo != null) {
        int networkType = networkInfo.getType();
        if (networkType == ConnectivityManager.TYPE_WIFI) {
          strNetworkType = "wifi";
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
          // LTE maps to 4G only when not roaming; UMTS, HSDPA and non-roaming EVDO_0 map to 3G;
          // every other subtype ends as "2G". Example: LTE while roaming fails the 4G and 3G
          // tests, matches none of GPRS, EDGE or CDMA, and reaches the final else.
          int subType = networkInfo.getSubtype();
          TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
          /* 根据NETWORK——TYPE来进行判断网络状态是2G,3G还是4G */
          if (subType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
            strNetworkType = "4G";
          } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
              || subType == TelephonyManager.NETWORK_TYPE_HSDPA
              || (subType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming())) {
            strNetworkType = "3G";
          } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
              || subType == TelephonyManager.NETWORK_TYPE_EDGE || (subType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming())) {
            strNetworkType = "2G";
          } else {
            strNetworkType = "2G";
          }
        } else if (networkType == ConnectivityManager.TYPE_WIMAX) {
          strNetworkType = "WIMAX";
        } else if (networkType == ConnectivityManager.TYPE_ETHERNET) {
          strNetworkType = "ETHERNET";
        } else if (networkType == ConnectivityManager.TYPE_BLUETOOTH) {
          strNetworkType = "BLUETOOTH";
        } else if (networkType == ConnectivityManager.TYPE_VPN) {
          strNetworkType = "VPN";
        } else if (networkType == ConnectivityManager.TYPE_DUMMY) {
          strNetworkType = "DUMMY";
        } else if (networkType == ConnectivityManager.TYPE_MOBILE_DUN) {
          strNetworkType = "MOBILE_DUN";
        } else {
          // Any type not listed above is reported as "other".
          strNetworkType = "other";
        }
      }
    } else {
      strNetworkType = "none";
    }
    return strNetworkType;
  }
}
