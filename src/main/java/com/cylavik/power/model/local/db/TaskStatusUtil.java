/*
 * Maps a task status to 1 for the two collecting states and to 2 for every other status.
 */
package com.cylavik.power.model.local.db;

import com.cylavik.power.utils.Const;

public class TaskStatusUtil {

    public static int classify(int taskStatus) {
        int value = 0;
        if (taskStatus == Const.TaskStatusEnum.COLLECTING.getValue() || taskStatus == Const.TaskStatusEnum.COMPLETE_COLLECT.getValue()) {
            value = 1;
        } else {
            value = 2;
        }
        return value;
    }
}
