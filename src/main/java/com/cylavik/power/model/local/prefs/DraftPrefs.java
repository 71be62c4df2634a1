/*
 * Keeps one task template as a JSON string under a single preferences key.
 */
package com.cylavik.power.model.local.prefs;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.utils.Const;
import com.cylavik.power.utils.PowerUtils;

public class DraftPrefs {
    public static void saveDraft(String task) {
        SharedPrefs.put("sp_structure", task);
    }

    public static Task loadDraft() {
        String data = SharedPrefs.getString("sp_structure");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // Each load gets a newly generated draftId, a createTime from formatNow and the COLLECTING
        // status, so TaskDao keys it by draft_id.
        Task task = JSON.parseObject(data, Task.class);
        task.draftId = PowerUtils.getInstance().generateUuid();
        task.createTime = PowerUtils.getInstance().formatNow();
        task.taskStatus = Const.TaskStatusEnum.COLLECTING.getValue();
        return task;
    }
}
