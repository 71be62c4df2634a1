/*
 * Base receiver for notification taps whose intent carries the message as the serializable
 * "push_data" extra. It reports a launch with the intent's "source_type", 0 when absent, then
 * hands the message to the subclass; intents without that extra are ignored.
 */
package tech.cylavik.component.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tech.cylavik.component.push.MessageData;
import tech.cylavik.component.push.PushManager;

/**
 * 通过notification 的intent 传递消息数据，提供通知栏点击回调
 */
public abstract class NotificationClickdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MessageData data = (MessageData) intent.getSerializableExtra("push_data");
        if (data != null) {
            int sourceType = intent.getIntExtra("source_type", 0);
            PushManager.getInstance().reportLaunch(data.messageId, sourceType);
            onMessageClicked(context, intent, data);
        }
    }

    public abstract void onMessageClicked(Context context, Intent intent, MessageData data);
}
