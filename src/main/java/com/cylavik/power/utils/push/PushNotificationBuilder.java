/*
 * Push notifier subclass whose createBuilder returns null instead of a notification builder.
 */
package com.cylavik.power.utils.push;

import android.support.v4.app.NotificationCompat;

import tech.cylavik.component.push.PushNotifier;

/**
 * 包名：com.cylavik.power.utils.push
 */

public class PushNotificationBuilder extends PushNotifier {
    @Override
    public NotificationCompat.Builder createBuilder() {
        return null;
    }
}
