/*
 * Stores Java-serializable objects in the default SharedPreferences as Base64 text and reads them
 * back. putObject serializes with ObjectOutputStream, encodes the bytes and commits synchronously,
 * and a null object removes the key. getObject reverses these steps. It returns null when the key
 * is missing or empty, or when decoding or deserialization fails.
 */
package com.cylavik.power.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectPreferences {
  public static boolean putObject(Context context, String key, Object object) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    boolean result = false;
    if (object == null) {
      // commit writes synchronously and returns whether the write succeeded, and that result is
      // what the caller receives.
      result = preferences.edit().remove(key).commit();
    } else {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = null;
      try {
        oos = new ObjectOutputStream(baos);
        // Throws an IOException when the object or anything it references is not Serializable;
        // false is then returned and the stored value is left unchanged.
        oos.writeObject(object);
      } catch (IOException e) {
        e.printStackTrace();
        return result;
      }

      String objectString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

      try {
        baos.close();
        oos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString(key, objectString);
      result = editor.commit();
    }
    return result;
  }

  public static Object getObject(Context context, String key) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    Object result = null;
    try {
      String productBase64 = preferences.getString(key, "");
      if (productBase64 == null || productBase64.equals("")) return null;
      byte[] base64Bytes = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);

      ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
      ObjectInputStream ois = new ObjectInputStream(bais);

      // The stored class must still match; a changed class or serialVersionUID makes readObject
      // throw, so null is returned.
      result = ois.readObject();
      bais.close();
      ois.close();
    } catch (Exception e) {
      e.printStackTrace();
      result = null;
    }
    return result;
  }
}
