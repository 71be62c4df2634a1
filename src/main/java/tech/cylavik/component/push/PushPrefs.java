/*
 * A singleton over the app's default SharedPreferences that stores and reads long values, such as
 * the last prune time used by PushManager.
 */
package tech.cylavik.component.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * init must run before saveLong or getLong, or getPreferences returns null.
 */
public class PushPrefs {

  private SharedPreferences mPreferences;

  private static class PushPrefsHolder {
    private static final PushPrefs instance = new PushPrefs();
  }

  public static PushPrefs getInstance() {
    return PushPrefsHolder.instance;
  }

  /**
   * Uses the application context so no Activity is held; each call binds the preferences again.
   */
  public void init(Context context) {
    mPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
  }

  private PushPrefs() {
  }

  public SharedPreferences getPreferences() {
    return PushPrefs.getInstance().mPreferences;
  }

  /**
   * commit writes synchronously and returns whether the value was saved.
   */
  public boolean saveLong(String name, long value) {
    return getPreferences().edit().putLong(name, value).commit();
  }

  public long getLong(String name, long defaultValue) {
    return getPreferences().getLong(name, defaultValue);
  }
}
