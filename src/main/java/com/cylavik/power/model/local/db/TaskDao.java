/*
 * Stores Task objects in the SQLite table table_task. Each task's full JSON goes in task_content,
 * beside a few copied columns used for filtering and ordering. init must run first to open the
 * writable database that every other method uses through the singleton. TaskStatusUtil.classify
 * picks the key: class 1 tasks are matched by draft_id and all others by new_task_id, and save,
 * delete and findTask choose it the same way. Reads keep only the current user's rows by comparing
 * car_license with the quoted user id that save writes, then rebuild tasks from the stored JSON.
 */
package com.cylavik.power.model.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.utils.ConfigManager;
import com.cylavik.power.utils.LogUtils;
import com.cylavik.power.utils.PowerUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskDao {
    /**
     * Null until init runs, so any query, save or delete called before then fails.
     */
    private SQLiteDatabase database;

    private TaskDao() {
    }

    /**
     * The holder class creates the instance on first call, and JVM class initialization makes that
     * creation happen once.
     */
    public static TaskDao getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static TaskDao instance = new TaskDao();
    }


    /**
     * 数据库的创建
     */
    public void init(Context context) {
        LogUtils.debug("init CREATE table");
        TaskDbOpenHelper helper = new TaskDbOpenHelper(context);
        // On first open this makes TaskDbOpenHelper create the table, or upgrade it when the
        // stored schema version is older.
        database = helper.getWritableDatabase();
    }

    /**
     * 根据生成时间来查询
     */
    public List<Task> queryByCreatedTime(String start_time, String end_time, String select) {
        List<Task> list = new ArrayList<>();
        // Both bounds go through the same conversion save uses for created_time, so they can be
        // compared with that column.
        long start_time_long = PowerUtils.getInstance().parseTimeMillis(start_time);
        long end_time_long = PowerUtils.getInstance().parseTimeMillis(end_time);
        String selection = "";
        // ">" keeps tasks after end_time and "<" keeps tasks before start_time, so the other bound
        // goes unused in those cases. Any other value keeps the inclusive range between the two.
        if (select.equals(">")) {
            selection = "created_time > " + end_time_long;
        } else if (select.equals("<")) {
            selection = "created_time < " + start_time_long;
        } else {
            selection = "created_time BETWEEN " + start_time_long + " AND " + end_time_long;
        }
        selection = selection + " AND draft_id > 0  and car_license=?";
        // Newest tasks come first, and the user id is wrapped in single quotes because save stores
        // it that way.
        Cursor cursor = database.query("table_task", null, selection, new String[]{"'" + MyApplication.getUserInfo().getUser_id() + "'"}, null, null, "created_time desc", null);
        while (cursor != null && cursor.moveToNext()) {
            String task_data = cursor.getString(cursor.getColumnIndex("task_content"));
            Task task = JSON.parseObject(task_data, Task.class);
            list.add(task);
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public List<Task> queryByTaskStatus(int pageIndex, String status) {
        // pageIndex counts from 1, and anything below 1 becomes the first page. With pageIndex 3
        // and pageSize 20 the limit string is "40, 20", which skips 40 rows.
        pageIndex = pageIndex - 1;
        int pageSize = ConfigManager.getInstance().getConfig().pageSize;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        List<Task> list = new ArrayList<>();
        String params = pageIndex * pageSize + ", " + pageSize;
        String selection = "";
        // status is pasted into an IN list, so it must be one or more comma-separated numbers such
        // as 0,1.
        if (!status.equals("-1")) {  // "-1" 表示查询全部
            selection = "task_status in (" + status + ") and car_license=?";
        } else {
            selection = "car_license=?";
        }
        Cursor cursor = database.query("table_task", null, selection, new String[]{"'" + MyApplication.getUserInfo().getUser_id() + "'"}, null, null, "created_time desc", params);
        while (cursor != null && cursor.moveToNext()) {
            String task_data = cursor.getString(cursor.getColumnIndex("task_content"));
            if (!TextUtils.isEmpty(task_data)) {
                Task task = JSON.parseObject(task_data, Task.class);
                list.add(task);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Uses the same key choice as save and returns the first matching row of this user that has
     * non-empty content, or null when none matches.
     */
    public Task findTask(String taskId, int task_status) {
        Task task = null;
        String[] params = new String[]{taskId, "'" + MyApplication.getUserInfo().getUser_id() + "'"};
        String selection = TaskStatusUtil.classify(task_status) == 1 ? "draft_id=? and car_license=?" : "new_task_id=? and car_license=?";

        Cursor cursor = database.query("table_task", null, selection, params, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            String task_data = cursor.getString(cursor.getColumnIndex("task_content"));
            if (!TextUtils.isEmpty(task_data)) {
                task = JSON.parseObject(task_data, Task.class);
                break;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return task;
    }

    /**
     * 统计状态为0、1、2的任务数量
     */
    public int countActiveTasks() {
        int count = 0;
        Cursor cursor = database.query("table_task", null, " task_status in (0,1,2) and car_license=?", new String[]{"'" + MyApplication.getUserInfo().getUser_id() + "'"}, null, null, null, null);
        String data = "";
        while (cursor != null && cursor.moveToNext()) {
            data = cursor.getString(cursor.getColumnIndex("car_license"));
            if (!TextUtils.isEmpty(data)) {

            }
        }
        if (cursor != null) {
            // The result is the row count of the filtered cursor, or 0 when no cursor comes back.
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Deletes by the same key column save would use and returns the number of rows removed.
     */
    public int delete(Task task) {
        String selection = "";
        String[] args;
        if (TaskStatusUtil.classify(task.taskStatus) == 1) {
            selection = "draft_id=?";
            args = new String[]{String.valueOf(task.draftId)};
        } else {
            selection = "new_task_id=?";
            args = new String[]{String.valueOf(task.taskId)};
        }
        return database.delete("table_task", selection, args);
    }

    /**
     * Upserts: a row found under the classify-chosen key is updated, otherwise a new row is
     * inserted.
     */
    public void save(Task task) {
        String selection = "";
        String[] args;
        if (TaskStatusUtil.classify(task.taskStatus) == 1) {
            selection = "draft_id=?";
            args = new String[]{String.valueOf(task.draftId)};
        } else {
            selection = "new_task_id=?";
            args = new String[]{String.valueOf(task.taskId)};
        }
        Cursor cursor = database.query("table_task", null, selection, args, null, null, null, null);

        // The update path rewrites the content and display columns but leaves new_task_id,
        // draft_id and created_time as first inserted.
        if (cursor != null && cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("task_status", task.taskStatus);
            values.put("status_desc", task.statusDesc);
            // The whole task is kept as JSON here, and this is what every read parses back.
            values.put("task_content", JSON.toJSONString(task));
            values.put("wanted_price", task.wantedPrice);
            values.put("car_img", task.carImage);
            values.put("car_name", task.carName);
            values.put("car_vin", task.carVin);
            values.put("car_license", "'" + MyApplication.getUserInfo().getUser_id() + "'");
            values.put("road_haul", task.roadHaul);
            LogUtils.debug(" wtf save:" + PowerUtils.getInstance().parseTimeMillis(task.createTime));
            database.update("table_task", values, selection, args);
        } else {
            LogUtils.debug(JSON.toJSONString(task));
            ContentValues values = new ContentValues();
            values.put("new_task_id", task.taskId);
            values.put("draft_id", task.draftId);
            values.put("task_status", task.taskStatus);
            values.put("status_desc", task.statusDesc);
            values.put("wanted_price", task.wantedPrice);
            values.put("task_content", JSON.toJSONString(task));
            values.put("car_img", task.carImage);
            values.put("car_name", task.carName);
            values.put("car_vin", task.carVin);
            values.put("car_license", "'" + MyApplication.getUserInfo().getUser_id() + "'");
            // created_time is written only on insert, using the same conversion the date queries
            // apply to their bounds.
            values.put("created_time", PowerUtils.getInstance().parseTimeMillis(task.createTime));
            values.put("road_haul", task.roadHaul);
            database.insert("table_task", null, values);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public void saveAll(List<Task> list) {
        // A null or empty list does nothing, and each task is upserted by its own save call.
        if (list == null || list.size() == 0) {
            return;
        }
        for (Task task : list) {
            save(task);
        }
    }
}
