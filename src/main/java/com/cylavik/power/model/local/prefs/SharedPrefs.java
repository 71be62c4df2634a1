/*
 * Holds one app-private preferences file, "data", in static fields that the constructor fills and
 * every static call shares. put needs the constructor to have run first, while the getters return
 * an empty string or false until then.
 */
package com.cylavik.power.model.local.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public SharedPrefs(Application app) {
        prefs = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Picks the typed setter from the runtime type. Any other type is stored as its toString text,
     * so a null value throws.
     */
    public static void put(String key, Object object) {
        if (object instanceof String)
            editor.putString(key, (String) object);
        else if (object instanceof Integer)
            editor.putInt(key, (Integer) object);
        else if (object instanceof Boolean)
            editor.putBoolean(key, (Boolean) object);
        else if (object instanceof Float)
            editor.putFloat(key, (Float) object);
        else if (object instanceof Long)
            editor.putLong(key, (Long) object);
        else
            editor.putString(key, object.toString());
        editor.commit();
    }

    public static String getString(String key) {
        return prefs == null ? "" : prefs.getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return prefs == null ? false : prefs.getBoolean(key, false);
    }
}
