/*
 * Keeps received push message ids with their times in SQLite, so repeats can be counted and old
 * entries removed. Each operation opens the database, does its work and closes it again. Each one
 * holds a lock on the Context it was given, so stores built on the same Context object run their
 * operations one at a time. PushManager calls deleteExpired during its periodic prune.
 */
package tech.cylavik.component.push.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import tech.cylavik.component.push.PushManager;

public class MessageStore {
  private final ArrayList<PushMessageRecord> messages = new ArrayList<>();
  private MessageDbHelper dbHelper;
  private Context context;

  public MessageStore(Context context) {
    this.context = context;
    dbHelper = new MessageDbHelper(context);
  }

  public void saveMessage(PushMessageRecord messageData) {
    // The lock is the Context object, so it is shared only by stores given that exact object.
    synchronized (context) {
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      ContentValues contentValues = new ContentValues();
      contentValues.put("push_message_id", messageData.getMessageId());
      contentValues.put("message_time", messageData.getMessageTime());
      db.insert("meaasges", null, contentValues);
      db.close();
    }
  }

  public void deleteExpired() {
    synchronized (context) {
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      // The cutoff is now minus messageExpiry, passed as text: 1,700,000,000,000 gives
      // "1699395200000", and rows whose text message_time sorts below it are deleted.
      db.delete("meaasges","message_time < ?",new
          String[] {String.valueOf(System.currentTimeMillis()- PushManager.getInstance().getMessageExpiry())
      });
      db.close();
    }
  }

   /**
    * Returns how many rows hold this message id, or 0 when there are none or the query throws.
    */
   public int countMessages(String messageId) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    synchronized (context) {
      try {
        db = dbHelper.getReadableDatabase();
        cursor = db.query("meaasges", null, "push_message_id = ?",
                new String[]{messageId}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
          return cursor.getCount();
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
        if (db != null) {
          db.close();
        }
      }
      return 0;
    }
  }
}
