/*
 * Task list screen callbacks: showTaskList and appendTaskList each take a task list, while
 * showLoadState and showTaskAt take int codes that nothing here defines.
 */
package com.cylavik.power.view;

import com.cylavik.power.model.entity.Task;

import java.util.List;

public interface TaskListView extends BaseView {

    void showLoadState(int state);

    void showTaskAt(Task task, int jumpFrom);

    void showTaskList(List<Task> tasksInfo);

    void appendTaskList(List<Task> tasksInfo);

    void showEmpty();
}
