/*
 * Picks the base URL for upgrade requests from three fixed hosts according to the current
 * Environment, which starts as ONLINE. updateEnvironment switches it to TEST when the installed
 * version name contains "DEBUG", and to ONLINE otherwise.
 */
package tech.cylavik.component.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mobile.base.Environment;

final class UpgradeEnvironment {
    private Environment environment;

    public final String onlineUrl = "https://mobile.example";
    public final String preUrl = "https://mobile-pre.example";
    public final String testUrl = "https://mobiletest.example";

    UpgradeEnvironment() {
        this.environment = Environment.ONLINE;
    }

    public void updateEnvironment(Context context) {
        boolean isDebugBuild = isDebugBuild(context);
        if (isDebugBuild) {
            environment = Environment.TEST;
        } else {
            environment = Environment.ONLINE;
        }
    }

    public boolean isDebugBuild(Context context) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The match is case-sensitive; an unknown package leaves the name empty, which counts as a
        // release build.
        return !TextUtils.isEmpty(versionName) && versionName.contains("DEBUG");
    }

    /**
     * 基本路径
     */
    public String getBaseUrl() {
        // SIM maps to the pre-release host; any value other than TEST or SIM falls back to the
        // online host.
        String baseUrl = environment == Environment.TEST ? testUrl :
                environment == Environment.SIM ? preUrl : onlineUrl;
        return baseUrl;
    }
}
