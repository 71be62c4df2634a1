/*
 * Receives MiPush SDK callbacks and relays them to PushManager and its optional listener with
 * source type 2. A pass-through message goes to a background thread. The thread reports its
 * arrival and, while the store has no record of its id, stores it and gives the listener a built
 * MessageData. Notification arrivals and clicks are reported directly from their callbacks.
 * Command results record alias, topic and accept-time values. A successful register stores the
 * MiPush id in a static field that JiPushReceiver also reads, then re-sends both tokens.
 */
package tech.cylavik.component.push.receiver;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import tech.cylavik.component.push.MessageData;
import tech.cylavik.component.push.PushManager;
import tech.cylavik.component.push.store.MessageStore;
import tech.cylavik.component.push.store.PushMessageRecord;

/**
 * 小米自定义的透传消息接收器
 * MiPushMessage:
 * - 1：匹配Topic
 * - 2：匹配Alias
 * - 3：匹配UserAccount
 */
public class MiPushReceiver extends PushMessageReceiver {
    /**
     * Static, so the id is shared across instances and read by JiPushReceiver; null until a
     * register command succeeds.
     */
    public static String registrationId;
    private String lastContent;
    private Context context;
    private MiPushMessage pushMessage;
    private String topic;
    private String alias;
    private String userAccount;
    private String acceptTimeStart;
    private String acceptTimeEnd;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        this.context = context;
        this.pushMessage = message;
        // The thread reads context and pushMessage from fields, so both are assigned before it
        // starts.
        new SaveMessageThread().start();
        // Only the first non-empty value of topic, alias or user account is kept, checked in that
        // order; the click and arrival callbacks repeat this cascade.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (message != null) {
            // The id comes from the extras' "push_message_id" key; if the key is missing, the id
            // passed is null.
            PushManager.getInstance().reportLaunch(message.getExtra().get("push_message_id"), 2);
        }
        // The listener hears of a click only when the message has content.
        if (!TextUtils.isEmpty(message.getContent()) && PushManager.getInstance().getListener() != null) {
            PushManager.getInstance().getListener().onMessageShown(context, null, message, null);
        }
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (message != null) {
            PushManager.getInstance().reportArrival(message.getExtra().get("push_message_id"), 2);
        }
        if (PushManager.getInstance().getListener() != null) {
            PushManager.getInstance().getListener().onNotificationArrived(context, null, message);
        }
        // Holds the content of the latest arrival; the pass-through thread writes this field too.
        this.lastContent = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        if (PushManager.getInstance().getListener() != null) {
            PushManager.getInstance().getListener().onCommandResult(context, message);
        }
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing first or second arguments become null instead of throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            // Each branch acts only on result code 0; any other code leaves the fields unchanged.
            if (message.getResultCode() == 0L) {
                this.registrationId = cmdArg1;
                PushManager.getInstance().updateTokensDefault(this.registrationId,
                        JPushInterface.getRegistrationID(context), PushManager.getInstance().getUserId());
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                acceptTimeStart = cmdArg1;
                acceptTimeEnd = cmdArg2;
            }
        }
    }

    /**
     * Repeats the register handling of onCommandResult, so a successful register reported through
     * either callback re-sends the tokens; other commands here only reach the listener.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

        if (PushManager.getInstance().getListener() != null) {
            PushManager.getInstance().getListener().onCommandResult(context, message);
        }
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.registrationId = cmdArg1;
                PushManager.getInstance().updateTokensDefault(this.registrationId,
                        JPushInterface.getRegistrationID(context), PushManager.getInstance().getUserId());
            }
        }
    }

    /**
     * Arrival is reported before the store is checked. A repeated id is therefore reported each
     * time but saved and passed to the listener only while no record of it exists. Title and
     * description become title and content, the raw content becomes data, and badge, extras and id
     * come from the extras map.
     */
    private class SaveMessageThread extends Thread {
        @Override
        public void run() {
            if (pushMessage != null && context != null) {
                Map<String, String> map = pushMessage.getExtra();
                if (map != null) {
                    PushManager.getInstance().reportArrival(map.get("push_message_id"), 2);
                    lastContent = pushMessage.getContent();
                    MessageStore store = new MessageStore(context.getApplicationContext());
                    if (store.countMessages(map.get("push_message_id")) <= 0) {
                        MessageData md = new MessageData();
                        md.title = pushMessage.getTitle();
                        md.content = pushMessage.getDescription();
                        md.data = pushMessage.getContent();
                        md.bubble = map.get("badge");
                        md.extr = map;
                        md.messageId = map.get("push_message_id");
                        if (store.countMessages(map.get("push_message_id")) <= 0) {
                            store.saveMessage(new PushMessageRecord(0, map.get("push_message_id"), System.currentTimeMillis() + ""));
                            if (PushManager.getInstance().getListener() != null) {
                                PushManager.getInstance().getListener().onMessageShownWithSource(context, null, pushMessage, md, 2);
                            }
                        }

                    }
                }
            }
        }
    }
}
