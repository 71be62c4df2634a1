/*
 * Loads the task list page by page for a TaskListView, and opens, deletes or confirms single
 * tasks. loadTasks is the entry point. Statuses found in the text "0,1,2" are read from the local
 * TaskDao, after a download of ready-to-upload tasks that runs while the SP_READY_UPLOAD
 * preference is empty. Other statuses are fetched from the task-collection server, or from TaskDao
 * when offline. Both paths share currentPage, which a refresh resets to 1 and later loads advance.
 * Results reach the view through showTaskList on a refresh, appendTaskList otherwise, and numeric
 * load states.
 */
package com.cylavik.power.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.cylavik.power.base.BaseActivity2;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.view.TaskListView;
import com.cylavik.power.model.entity.StructureTreeInfo;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.model.http.ApiServiceManager;
import com.cylavik.power.model.http.BaseResponse;
import com.cylavik.power.model.http.BaseSubscriber;
import com.cylavik.power.model.http.RequestParams2;
import com.cylavik.power.model.http.SchedulerTransformers;
import com.cylavik.power.model.local.db.TaskDao;
import com.cylavik.power.model.local.prefs.SharedPrefs;
import com.cylavik.power.utils.ConfigManager;
import com.cylavik.power.utils.Const;
import com.cylavik.power.utils.NetworkUtils2;
import com.cylavik.power.utils.PowerUtils;
import com.cylavik.power.utils.ResponseCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TaskListPresenter extends BasePresenter<TaskListView> {
    /**
     * Page number the next load asks for. loadTasks resets it to 1 on a refresh, and each path
     * advances it after a page comes back.
     */
    private int currentPage;

    public TaskListPresenter(TaskListView view) {
        super(view);
    }

    /**
     * Requests the ready-to-upload tasks and stores them as local drafts only while the
     * SP_READY_UPLOAD preference is empty; otherwise it goes straight to the local list. context
     * must be a BaseActivity2, because the callback is attached to it by a cast.
     */
    private void loadReadyUploadTasks(Context context, final boolean isRefresh, final String status) {
        if (TextUtils.isEmpty(SharedPrefs.getString("SP_READY_UPLOAD"))) {
            GetRequest getRequest = OkGo.get("https://gateway.example:8443/jry-power/api/v1/device/task/ready_upload")
                    .params(new HttpParams());
            getRequest.execute(new ResponseCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    super.onSuccess(response);
                // The screen may be gone by the time the answer arrives; then nothing is touched.
                if (getView() == null) {
                    return;
                }
                if (isSuccess()) {
                    // An empty body still sets the flag, so later loads skip the download; no list
                    // is loaded on this branch.
                    if (response.body() == null) {
                            SharedPrefs.put("SP_READY_UPLOAD", "done");
                        }else {
                            JSONObject backjo = JSON.parseObject(response.body().toString());
                            String tasksString = backjo.getString("tasks");
                            List<Task> tasks = JSON.parseArray(tasksString, Task.class);
                            // Each downloaded task gets a fresh draftId and the COLLECTING status,
                            // so it is stored and listed as a local draft.
                            for (Task task : tasks) {
                                task.draftId = PowerUtils.getInstance().generateUuid();
                                task.taskStatus = Const.TaskStatusEnum.COLLECTING.getValue();
                            }
                            // The flag is checked again here. If two downloads overlap, the answer
                            // that arrives second finds it set and does not save the same tasks a
                            // second time.
                            if (TextUtils.isEmpty(SharedPrefs.getString("SP_READY_UPLOAD"))) {
                                TaskDao.getInstance().saveAll(tasks);
                                // The local list is loaded only after the save, so the new drafts
                                // are part of the first page.
                                loadLocalTasks(isRefresh, status);
                            }
                            SharedPrefs.put("SP_READY_UPLOAD", "done");
                        }

                    }
                }
            }.setActivity((BaseActivity2) context).setLoading(false));
        }else {
            // Flag already set: only local rows are shown.
            loadLocalTasks(isRefresh, status);
        }
    }

    /**
     * On a refresh the list is replaced and the load state is set to 4. Otherwise results are
     * appended and the load state is set to 1 (rows found) or 3 (no rows).
     */
    private void loadLocalTasks(boolean refresh, String status) {
        // Reads one page of tasks with this status from TaskDao, using currentPage as the page
        // number.
        List<Task> tasks = TaskDao.getInstance().queryByTaskStatus(currentPage, status);
        if (getView() != null && tasks != null) {
            if (refresh) {
                getView().showTaskList(tasks);
                getView().showLoadState(4);
            }else {
                getView().appendTaskList(tasks);
                if (tasks.size() > 0) {
                    getView().showLoadState(1);
                }else {
                    getView().showLoadState(3);
                }
            }
        }
        // The page only advances when rows came back, so an empty page is asked for again on the
        // next load.
        if (tasks.size() > 0) {
            currentPage++;
        }
    }


    /**
     * 插入相邻时间段的数据
     */
    private void appendAdjacentTasks(List<Task> tasks, int orientation) {
        // The time window runs from the last task's createTime to the first task's; rows inside it
        // come from the "between" query.
        List<Task> adjacentTasks = TaskDao.getInstance()
                .queryByCreatedTime(tasks.get(tasks.size()-1).createTime
                        , tasks.get(0).createTime, "between");
        // Orientation 1 appends the rows on the "<" side of the window, -1 inserts the ">" side at
        // the front, and 0 adds neither. The list must be non-empty, since both of its ends are
        // read.
        if (orientation == 1) {
            tasks.addAll(TaskDao.getInstance().queryByCreatedTime(tasks.get(tasks.size()-1).createTime
                    , tasks.get(0).createTime, "<"));
        }
        if (orientation == -1) {
            tasks.addAll(0,TaskDao.getInstance().queryByCreatedTime(tasks.get(tasks.size()-1).createTime
                    , tasks.get(0).createTime, ">"));
        }
        tasks.addAll(adjacentTasks);
        // Sorting by Task's natural order merges the server rows, window rows and edge rows into
        // one sequence, whatever order they were added in.
        Collections.sort(tasks);
    }

    /**
     * Fetches one page of a server-side status. The outer test makes it do nothing for statuses
     * found in "0,1,2", which loadTasks routes elsewhere. Online it sends status, page and the
     * configured page_size; offline it falls back to TaskDao.
     */
    private void loadRemoteTasks(Context context, final boolean refresh, final String status) {
        if (!"0,1,2".contains(status)) {
            if (NetworkUtils2.getInstance().isNetworkAvailable(context)) {
                HttpParams params = new HttpParams();
                params.put("status", status, new boolean[0]);
                // The page is captured before the request, so the callback knows which page its
                // answer belongs to.
                final int page = currentPage;
                params.put("page", page, new boolean[0]);
                params.put("page_size", ConfigManager.getInstance().getConfig().pageSize, new boolean[0]);
                GetRequest getRequest = OkGo.get("https://gateway.example:8443/jry-power/api/v1/task-collection/tasks")
                        .params(params);
                getRequest.execute(new ResponseCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }
                        // Refreshes can overlap (tab switch and resume both refresh), so paging
                        // goes on from the page this answer is for.
                        currentPage = page;
                        // The spinner stops on every answer to a refresh, an empty page included.
                        if (refresh) {
                            getView().showLoadState(4);
                        }
                        if (isSuccess() && !TextUtils.isEmpty(response.body())) {
                            // total_page is read as an Integer and unboxed into an int, so the
                            // answer must carry it.
                            int totalPage = JSON.parseObject(response.body()).getInteger("total_page");
                            String taskString = JSON.parseObject(response.body()).getString("tasks");
                            List<Task> list = new ArrayList<>();
                            if (!TextUtils.isEmpty(taskString)) {
                                list = JSON.parseArray(taskString, Task.class);
                                // Status -1 mixes local rows into the server page. The first page
                                // takes the ">" side of its time span in front (orientation -1),
                                // the last page takes the "<" side at the end (1), and pages in
                                // between take only the rows inside the span (0). For example,
                                // with total_page 3, page 1 uses -1, page 2 uses 0 and page 3 uses
                                // 1. With total_page 1 the first-page case wins, so the "<" side
                                // is never added.
                                if (status.equals("-1") && !list.isEmpty()) {
                                    if (currentPage == 1) {
                                        appendAdjacentTasks(list, -1);
                                    }else if (totalPage <= currentPage) {
                                        appendAdjacentTasks(list, 1);
                                    } else {
                                        appendAdjacentTasks(list, 0);
                                    }
                                }

                                // An empty page leaves the shown list as it is; on a refresh it
                                // stays at the empty state set by loadTasks.
                                if (list != null && list.size() > 0) {
                                        if (refresh) {
                                            getView().showTaskList(list);
                                        }else {
                                            getView().appendTaskList(list);
                                        }

                                }
                            }
                            // The page advances while currentPage does not exceed totalPage. After
                            // that, state 3 marks the end of the list.
                            if (totalPage >= currentPage) {
                                // For example, with total_page 2, pages 1 and 2 both report state
                                // 1 and advance, so currentPage becomes 3; the next load asks for
                                // page 3 and gets state 3.
                                getView().showLoadState(1);
                                currentPage++;
                            }else {
                                getView().showLoadState(3);
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        if (getView() == null) {
                            return;
                        }
                        // A failed request only reports state 2. currentPage is left as it was, so
                        // the next load asks for the same page again.
                        getView().showLoadState(2);
                    }
                }.setActivity((BaseActivity2) context).setLoading(false));
            }else {
                // Offline, a refresh clears the view again and the page is read from TaskDao
                // instead. Here currentPage advances even when no rows came back, unlike in
                // loadLocalTasks.
                if (refresh) {
                    getView().showEmpty();
                }
                List<Task> tasks = TaskDao.getInstance().queryByTaskStatus(currentPage, status);
                if (!tasks.isEmpty()) {
                    if (refresh) {
                        getView().showTaskList(tasks);
                    }else {
                        getView().appendTaskList(tasks);
                    }
                }
                currentPage++;
            }
        }
    }

    /**
     * A refresh resets paging to page 1 and clears the view before loading. The status test is a
     * substring match, so "0", "1", "2" and for example "1,2" all take the ready-upload and local
     * path; all other statuses go to loadRemoteTasks.
     */
    public void loadTasks(Context context,boolean isRefresh, String status) {
        if (isRefresh) {
            currentPage = 1;
            getView().showEmpty();
        }
        if ("0,1,2".contains(status)) {
            loadReadyUploadTasks(context, isRefresh, status);
        }else {
            loadRemoteTasks(context, isRefresh, status);
        }
    }

    /**
     * Drafts are reloaded from TaskDao by draftId and status, so the screen gets the stored copy.
     * Other tasks are fetched from the server by task_id. jumpFrom is passed on to showTaskAt
     * unchanged.
     */
    public void openTask(Context context, Task task, final int jumpFrom) {
        if (Const.TaskStatusEnum.isDraft(task.taskStatus)) {
            Task openTask = TaskDao.getInstance().findTask(task.draftId, task.taskStatus);
            getView().showTaskAt(openTask, jumpFrom);
        } else {
            Map<String, Object> params = RequestParams2.createBlank().getParams();
            params.put("task_id", task.taskId);
            ApiServiceManager.getApiService()
                    .getTaskDetail(params)
                    .compose(SchedulerTransformers.getIoMainTransformer())
                    .subscribe(new BaseSubscriber<BaseResponse<StructureTreeInfo>>(null) {
                        @Override
                        public void onSuccess(BaseResponse<StructureTreeInfo> response) {
                            if (getView() == null) {
                                return;
                            }
                            Gson gson = new Gson();
                            // The StructureTreeInfo payload becomes a Task by writing it to JSON
                            // with Gson and reading that back with fastjson, so only fields whose
                            // JSON names match Task's are filled.
                            Task task = JSON.parseObject(gson.toJson(response.getData()), Task.class);
                            // A detail without rules is not opened, and nothing is shown to the
                            // user in that case.
                            if (task.rule != null) {
                                getView().showTaskAt(task, jumpFrom);
                            }
                        }
                    });
        }
    }

    /**
     * Only tasks with a draftId are removed from TaskDao; others are left untouched.
     */
    public void deleteDraft(Task task) {
        if (!TextUtils.isEmpty(task.draftId)) {
            TaskDao.getInstance().delete(task);
        }
    }

    /**
     * Passes listener as the only click handler of the confirm dialog; the other two arguments are
     * null.
     */
    public void showDialog(Context context, String message, View.OnClickListener listener) {
        PowerUtils.getInstance().showConfirmDialog(context, message
                , null, null, listener, null);
    }


    @Override
    public void release() {
        super.release();
    }


}
