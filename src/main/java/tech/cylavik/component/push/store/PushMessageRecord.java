/*
 * Holds one stored message row; MessageStore.saveMessage reads only messageId and messageTime, and
 * the database assigns the row id.
 */
package tech.cylavik.component.push.store;

public class PushMessageRecord {
  public int id;
  public String messageId;
  public String messageTime;

  public PushMessageRecord() {
  }

  public PushMessageRecord(int id, String messageId, String messageTime) {
    this.id = id;
    this.messageId = messageId;
    this.messageTime = messageTime;
  }

  public String getMessageId() {
    return messageId;
  }

  public String getMessageTime() {
    return messageTime;
  }
}
