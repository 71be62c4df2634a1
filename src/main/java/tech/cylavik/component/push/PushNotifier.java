/*
 * Posts a push notification that opens targetActivity's intent carrying the MessageData and source
 * number. A subclass can return its own builder from createBuilder; if it returns null, a default
 * builder is used. That builder falls back to the app name and the given text when the message has
 * no title or content. Each notification gets a random id, so a new one is added beside the others
 * instead of replacing them.
 */
package tech.cylavik.component.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.Random;

public abstract class PushNotifier {

  public abstract NotificationCompat.Builder createBuilder();

  public void showNotification(Context context, String appName, String text, MessageData messageData, int sourceInt, int iconRid, Class<?> targetActivity) {
    NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    Intent intent = new Intent(context, targetActivity);
    intent.putExtra("push_data", messageData);
    intent.putExtra("source_type",sourceInt);

    // A null messageData shows nothing.
    if (messageData != null) {
      String title = messageData.title;
      String content = messageData.content;


      // Every call uses request code 0 and FLAG_UPDATE_CURRENT, so a matching PendingIntent that
      // already exists gets this call's extras.
      PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

      NotificationCompat.Builder builder = createBuilder();
      // A builder from the subclass is used as it is: this method adds no content intent, icon or
      // text to it.
      if(builder == null) {
        builder = new NotificationCompat.Builder(context, PushSetup.CHANNEL_ID)
            .setSmallIcon(iconRid).setAutoCancel(true).setContentTitle(!TextUtils.isEmpty(title) ? title : appName)
            .setContentText(!TextUtils.isEmpty(content) ? content : text);
        builder.setContentIntent(contentIntent)
            .setDefaults(Notification.DEFAULT_ALL);
      }

      Notification notification = builder.build();

      Random random = new Random();
      // 随机产生通知id
      int notificationId = random.nextInt(Integer.MAX_VALUE);
      mNM.notify(notificationId, notification);
    }

  }
}
