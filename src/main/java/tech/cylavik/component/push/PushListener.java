/*
 * Callbacks the host app hands to PushManager.init to receive push events: raw intents, Xiaomi
 * push messages arriving or being shown, shown messages with their parsed MessageData and a source
 * number, and command results.
 */
package tech.cylavik.component.push;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public interface PushListener {
  void onReceive(Context context, Intent intent);

  void onNotificationArrived(Context context, Intent intent, MiPushMessage message);

  void onMessageShown(Context context, Intent intent, MiPushMessage message, MessageData messageData);

  void onMessageShownWithSource(Context context, Intent intent, MiPushMessage message, MessageData messageData, int sourceInt);

  void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage);
}
