/*
 * Holds one process-wide SharedPreferences handle in private mode, created on the first
 * getInstance call.
 */
package tech.cylavik.component.upgrade.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UpgradePrefs {
    private SharedPreferences sharedPreferences;

    public SharedPreferences getPreferences() {
        return sharedPreferences;
    }

    private static UpgradePrefs instance;

    /**
     * Only the first call's context and name take effect. Later calls return the same instance and
     * ignore their arguments.
     */
    public static synchronized UpgradePrefs getInstance(Context context, String name) {
        if (null == instance) {
            synchronized (UpgradePrefs.class) {
                if (null == instance) {
                    instance = new UpgradePrefs(context, name);
                }
            }
        }
        return instance;
    }

    private UpgradePrefs(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
