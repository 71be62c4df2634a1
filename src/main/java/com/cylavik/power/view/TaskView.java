/*
 * Adds task, task count and draft callbacks to BaseView; openDraft receives a single boolean flag
 * from its caller.
 */
package com.cylavik.power.view;

import com.cylavik.power.model.entity.Task;
import com.cylavik.power.model.entity.TasksCountInfo;

public interface TaskView extends BaseView {

    /**
     * 展示任务
     */
    void showTask(Task task);

    void showCount(TasksCountInfo indexCount);

    void openDraft(boolean treeRefreshed);

}
