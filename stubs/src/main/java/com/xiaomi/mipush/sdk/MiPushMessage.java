// Stand-in for Xiaomi MiPush's MiPushMessage (not served); see the class comment.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Xiaomi MiPush's MiPushMessage: a pushed message as the SDK hands it to the app.
 * This stand-in sends to the registration id, so no topic, alias or user account is matched.
 */
public class MiPushMessage implements Serializable {
    private final String title;
    private final String description;
    private final String content;
    private final HashMap<String, String> extra;
    private final boolean notified;

    public MiPushMessage(String title, String description, String content, Map<String, String> extra,
                         boolean notified) {
        this.title = title;
        this.description = description;
        this.content = content;
        this.extra = new HashMap<>(extra);
        this.notified = notified;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    /**
     * True when the message comes from a notification the user tapped.
     */
    public boolean isNotified() {
        return notified;
    }

    public String getTopic() {
        return null;
    }

    public String getAlias() {
        return null;
    }

    public String getUserAccount() {
        return null;
    }
}
