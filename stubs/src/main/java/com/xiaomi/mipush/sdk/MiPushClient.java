// Stand-in for Xiaomi MiPush's MiPushClient (not served); see the class comment.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for Xiaomi MiPush's MiPushClient (the MiPush SDK is not served). registerPush gives the
 * app a registration id, kept in its preferences, and reports the "register" command to the app's
 * PushMessageReceiver. deliver hands a message to that receiver as the SDK's service does: a
 * broadcast in the app's package, so a message can be pushed to the app.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    static final String EXTRA_MESSAGE = "mipush_message";

    public static void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            deliver(context, ACTION_RECEIVE_MESSAGE,
                    new MiPushCommandMessage(COMMAND_REGISTER, Collections.<String>emptyList(), 1));
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("mipush_client", Context.MODE_PRIVATE);
        String regId = prefs.getString("reg_id_" + appId, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("reg_id_" + appId, regId).apply();
        }
        deliver(context, ACTION_RECEIVE_MESSAGE,
                new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0));
    }

    /**
     * A MiPushMessage on ACTION_RECEIVE_MESSAGE is a pass-through message, or a tapped notification
     * when it is notified; on ACTION_MESSAGE_ARRIVED it is a notification the SDK showed.
     */
    public static void deliver(Context context, String action, Serializable message) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                .putExtra(EXTRA_MESSAGE, message));
    }
}
