package tech.cylavik.component.push;

import java.io.Serializable;
import java.util.Map;

/**
 * A received push message as the receivers fill it; it travels in the notification intent's
 * "push_data" extra, so it is Serializable.
 */
public class MessageData implements Serializable {
  public String title;
  public String content;
  public String data;
  public String bubble;
  public String messageId;
  public Map<String, String> extr;
}
