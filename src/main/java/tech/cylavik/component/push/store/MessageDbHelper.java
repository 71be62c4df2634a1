/*
 * Opens the "pushMessageData" database at version 1, with one table, meaasges, holding push
 * message ids and their times as text.
 */
package tech.cylavik.component.push.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {

    public MessageDbHelper(Context context) {
        super(context, "pushMessageData", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table if not exists meaasges(id integer primary key,push_message_id text,message_time text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and all stored rows before recreating it.
        db.execSQL("DROP TABLE IF EXISTS meaasges");
        onCreate(db);
    }
}
