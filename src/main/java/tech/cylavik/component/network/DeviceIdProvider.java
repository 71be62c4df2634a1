package tech.cylavik.component.network;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives a device id when the phone reports none: a random id made once and kept in the app's
 * preferences, so it stays the same across starts.
 */
class DeviceIdProvider {

  static String generate(Application application) {
    SharedPreferences prefs = application.getSharedPreferences("device_id_prefs", Context.MODE_PRIVATE);
    String deviceId = prefs.getString("device_id", null);
    if (deviceId == null) {
      deviceId = UUID.randomUUID().toString().replace("-", "");
      prefs.edit().putString("device_id", deviceId).apply();
    }
    return deviceId;
  }
}
