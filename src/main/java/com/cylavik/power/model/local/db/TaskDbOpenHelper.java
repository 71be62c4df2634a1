/*
 * Opens the SQLite database "power" at schema version 31 and defines its one table, table_task.
 * onCreate builds the table for a new database. onUpgrade runs when the stored version is older:
 * it drops the tables task and offlinetask, makes sure table_task exists, then sets car_license on
 * each stored task that has a draftId. TaskDao never writes combo_type or combo_version, so they
 * keep their empty defaults.
 */
package com.cylavik.power.model.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskDbOpenHelper extends SQLiteOpenHelper {

    public TaskDbOpenHelper(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade on the next open.
        super(context, "power", null, 31);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.debug(" onCreateonCreateonCreate");
        createTables(db);
    }


    public void createTables(SQLiteDatabase db) {
        createTaskTable(db);
    }

    private void createTaskTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this on a database that already has the table, with no
        // error and no lost rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_task` (" +
                "  `id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "  `new_task_id` VARCHAR(128) DEFAULT ''," +
                "  `draft_id` VARCHAR(128) DEFAULT ''," +
                "  `task_status` INT DEFAULT 0," +
                "  `created_time` INTEGER DEFAULT 0," +
                "   `road_haul` VARCHAR(200) DEFAULT ''," +
                "  `wanted_price` VARCHAR(200) DEFAULT ''," +
                "  `car_img` VARCHAR(200) DEFAULT ''," +
                "  `car_vin` VARCHAR(200) DEFAULT ''," +
                "  `status_desc` VARCHAR(200) DEFAULT ''," +
                "  `car_name` VARCHAR(200) DEFAULT ''," +
                "  `car_license` VARCHAR(200) DEFAULT ''," +
                "  `combo_type` VARCHAR(128) DEFAULT ''," +
                "  `combo_version` VARCHAR(128) DEFAULT ''," +
                "  `task_content` TEXT DEFAULT ''" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.debug("onUpgrde: " + oldVersion + " " + newVersion);
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS `task`");
            db.execSQL("DROP TABLE IF EXISTS `offlinetask`");
            createTaskTable(db);
            // Every row is read back so that each task's draftId can be taken from its JSON.
            Cursor cursor = db.query("table_task", null, null, null, null, null, null, null);
            List<Task> list = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                String task_data = cursor.getString(cursor.getColumnIndex("task_content"));
                Task task = JSON.parseObject(task_data, Task.class);
                list.add(task);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (list.size() > 0) {
                for (Task task : list) {
                    if (!TextUtils.isEmpty(task.draftId)) {
                        String[] params = new String[]{task.draftId};
                        ContentValues values = new ContentValues();
                        // The owner value is the quoted user id when one is set, otherwise -1,
                        // which no quoted user id can equal.
                        if (!TextUtils.isEmpty(MyApplication.getUserInfo().getUser_id())) {
                            values.put("car_license", "'" + MyApplication.getUserInfo().getUser_id() + "'");
                        } else {
                            values.put("car_license", "-1");
                        }
                        // Rows are matched by draft_id, so tasks without a draftId keep their old
                        // car_license.
                        db.update("table_task", values, "draft_id=?", params);
                    }
                }
            }
        }
    }

}
