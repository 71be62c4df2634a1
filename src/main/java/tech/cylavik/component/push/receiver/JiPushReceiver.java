/*
 * Handles JPush SDK broadcasts and passes them on to the shared PushManager and its optional
 * listener, tagging every report with source type 3. Each broadcast first parses the extras' JSON
 * into the messageId and messageData fields, which the branches and the save thread then read. A
 * registration broadcast re-sends the device tokens. A custom message is reported as arrived and
 * stored once per id, a shown notification is reported as arrived, and an opened one is reported
 * as a launch.
 */
package tech.cylavik.component.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tech.cylavik.component.push.MessageData;
import tech.cylavik.component.push.PushManager;
import tech.cylavik.component.push.store.MessageStore;
import tech.cylavik.component.push.store.PushMessageRecord;

/**
 * 极光推送广播接收器，来源类型为 3
 */
public class JiPushReceiver extends BroadcastReceiver {
    /**
     * Set from the JSON's "push_message_id" key only when the extras carry parsable JSON;
     * otherwise it keeps whatever it held before.
     */
    private String messageId;
    private Context context;
    private Intent intent;
    private Bundle extras;
    MessageData messageData;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.context = context;
            this.intent = intent;
            this.extras = intent.getExtras();
            String extr = extras.getString(JPushInterface.EXTRA_EXTRA);
            // Parsing runs before the action check so every branch and the save thread see the
            // current id and data.
            parseMessage(extras, extr);
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                // Sends both tokens: the MiPush id held statically by MiPushReceiver, which is
                // still null if that receiver has not registered, and the current JPush
                // registration id.
                PushManager.getInstance().updateTokensDefault(MiPushReceiver.registrationId,
                        JPushInterface.getRegistrationID(context), PushManager.getInstance().getUserId());
                if (PushManager.getInstance().getListener() != null) {
                    PushManager.getInstance().getListener().onReceive(context, intent);
                }
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                PushManager.getInstance().reportArrival(messageId, 3);
                new SaveMessageThread().start();
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                PushManager.getInstance().reportArrival(messageId, 3);
                if (PushManager.getInstance().getListener() != null) {
                    PushManager.getInstance().getListener().onNotificationArrived(context, intent, null);
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                PushManager.getInstance().reportLaunch(messageId, 3);
                if (PushManager.getInstance().getListener() != null) {
                    // A second parse with the same input refills and returns the same messageData
                    // object.
                    PushManager.getInstance().getListener().onMessageShown(context, intent, null,parseMessage(extras, extr));
                }
            } else {
                if (PushManager.getInstance().getListener() != null) {
                    PushManager.getInstance().getListener().onReceive(context, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns the shared messageData. With empty or unparsable extras, this call changes no
     * fields. Otherwise title and body come from the bundle, and data, badge and the full key map
     * come from the JSON.
     */
    private MessageData parseMessage(Bundle extras, String extr) {
        if (messageData == null) {
            messageData = new MessageData();
        }
        if (TextUtils.isEmpty(extr)) {
            return messageData;
        }
        try {
            JSONObject jsonObject = new JSONObject(extr);
            if (jsonObject != null) {
                messageId = jsonObject.optString("push_message_id");
                messageData.title = extras.getString(JPushInterface.EXTRA_TITLE);
                messageData.content = extras.getString(JPushInterface.EXTRA_MESSAGE);
                messageData.data = jsonObject.optString("content");
                messageData.bubble = jsonObject.optString("badge");
                messageData.extr = jsonToMap(jsonObject);
                messageData.messageId = messageId;
                return messageData;
            }
        } catch (JSONException e1) {
        }
        return messageData;
    }

    /**
     * Copies each JSON key into a string map, turning numbers and booleans into text. On a
     * JSONException the keys copied so far are returned.
     */
    public Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> retMap = new HashMap<String, String>();
        try {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = json.getString(key);
                retMap.put(key, value.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retMap;
    }

    /**
     * Runs off the main thread and reads the receiver's fields. It saves the id with the current
     * time as text only when the store has no record of it, so a repeated id does not reach the
     * listener again.
     */
    private class SaveMessageThread extends Thread {
        @Override
        public void run() {
            MessageStore store = new MessageStore(context.getApplicationContext());
            if (store.countMessages(messageId) <= 0) {
                store.saveMessage(new PushMessageRecord(0, messageId, System.currentTimeMillis() + ""));
                if (PushManager.getInstance().getListener() != null) {
                    PushManager.getInstance().getListener().onMessageShownWithSource(context, intent, null, messageData, 3);
                }
            }

        }
    }
}
