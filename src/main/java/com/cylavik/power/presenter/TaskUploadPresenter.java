package com.cylavik.power.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.model.entity.HttpResponse;
import com.cylavik.power.model.entity.ImageModel;
import com.cylavik.power.model.entity.Response;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.presenter.contract.PreviewContract;
import com.cylavik.power.ui.activity.PreviewActivity;
import com.cylavik.power.ui.base.BasePresenter;
import com.cylavik.power.utils.ApiClient;
import com.cylavik.power.utils.ConfigManager;
import com.cylavik.power.utils.Const;
import com.cylavik.power.utils.LogUtils;
import com.cylavik.power.utils.PowerUtils;
import com.cylavik.power.utils.TaskCollectionHelper;
import com.cylavik.power.utils.track.ClickTrack;
import com.cylavik.power.utils.upload.ImageUploader;
import com.cylavik.power.baselib.analytics.AnalyticsManager;
import com.cylavik.power.model.local.db.TaskDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for the task upload and preview screen. The view is only touched on the thread that
 * owns the handler; background work reports back through handler messages.
 */
public class TaskUploadPresenter extends BasePresenter<PreviewContract.PreviewActions> implements PreviewContract.PreviewView {

    /**
     * Handler() binds to the Looper of the constructing thread, so this presenter must be built on
     * a Looper thread (normally main) for messages to reach the view there.
     */
    private MessageHandler handler = new MessageHandler();
    // cache actions read and rewrite the stored drafts, so they run one after another
    private static final Scheduler CACHE_WORKER = Schedulers.from(Executors.newSingleThreadExecutor());

    @Inject
    public TaskUploadPresenter() {
        // Field initializers run before the constructor body, so listener is already assigned
        // here. handleMessage calls it without a null check.
        handler.setListener(listener);
    }

    @Override
    public void runCacheAction(final int action, final int index, final int page) {
        // Action 1 refreshes drafts, 2 clears drafts for index/page, and 3 updates draft records.
        // Any other value does no work but still emits "finish", so the view is reset anyway.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (action == 1) {
                    TaskCollectionHelper.getInstance().refreshDrafts();
                }
                if (action == 2) {
                    TaskCollectionHelper.getInstance().clearAllDrafts(index, page);
                }
                if (action == 3) {
                    TaskCollectionHelper.getInstance().updateDraftRecords(index, page);
                }
                subscriber.onNext("finish");
            }
        }).subscribeOn(CACHE_WORKER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onReset();
                    }

                    @Override
                    public void onNext(String s) {
                        onFinished(s);
                    }

                    void onFinished(String result) {
                        view.onReset();
                    }
                });
    }

    @Override
    public void showRuleImage(int position) {
        CollectionRules rule = TaskCollectionHelper.getInstance()
                .findEmptySupplyRule(TaskCollectionHelper.getInstance().getCurrentTask().rule.get(position).subRules);

        ImageModel imageModel = new ImageModel();
        imageModel.status = rule.collectionStatus;
        imageModel.imageType = PowerUtils.getInstance().indexOfRuleGroup(rule, TaskCollectionHelper.getInstance().getCurrentTask());
        imageModel.imageQuality = 70;
        imageModel.required = rule.required;
        imageModel.placeholder = rule.placeholder;
        imageModel.placeholderTip = rule.tip;
        imageModel.imgDesc = rule.name;

        imageModel.isSynced = rule.isSync;
        try {
            // imageSize is "W*H", e.g. "800*600" gives 480000. Any other number of parts leaves
            // the default. A null or non-numeric value throws and falls back to the configured
            // value.
            String[] size = rule.imageSize.split("\\*");
            if (size.length == 2) {
                imageModel.imageSize = Long.valueOf(size[0]) * Long.valueOf(size[1]);
            }
        } catch (Exception e) {
            imageModel.imageSize = ConfigManager.getInstance().getConfig().imageSize;
        }

        imageModel.id = rule.nameMapping;

        ArrayList<ImageModel> userInfoImages = new ArrayList<>();
        userInfoImages.add(imageModel);
        view.showImageList(userInfoImages, 0, null);

    }

    @Override
    public void onRuleEdited(List<CollectionRules> emptyRules, int position, int operation, int taskStatus
            , int dialogType, CollectionRules editingRule) {
        // Editing opens the image editor on the whole rule path. Otherwise only the collected
        // images are previewed (type 3).
        if (Const.TaskStatusEnum.canEdit(taskStatus) && operation != 0) {
            int selectPosition = 0;

            List<CollectionRules> path = new ArrayList<>();
            // Reject tasks only let the user revisit refused rules, so the path is limited to
            // those.
            if (Const.TaskStatusEnum.isRejectTask(TaskCollectionHelper.getInstance().getCurrentTask().taskStatus)) {
                path.addAll(TaskCollectionHelper.getInstance().getRefusedRules(TaskCollectionHelper.getInstance().getCurrentTask()));
            }else {
                path.addAll(TaskCollectionHelper.getInstance().getLeafRulesOfTask(TaskCollectionHelper.getInstance().getCurrentTask()));
            }
            // Positions the editor on the edited rule. If it is not in the path, the editor starts
            // at index 0.
            for (int i = 0; i < path.size(); i++) {
                if (path.get(i).nameMapping.equals(editingRule.nameMapping)) {
                    selectPosition = i;
                    break;
                }
            }
            showImages(path, editingRule.nameMapping, selectPosition);
        } else {
            showPreview(emptyRules, position, 3);
        }
    }

    @Override
    public void submitTask(Task task) {
        uploadTask(task);
    }

    @Override
    public void trackEvent(int eventId) {
        String id = "";
        // Only ids 0 to 2 map to a click event. Any other id sends nothing.
        switch (eventId) {
            case 0:
                id = "98833590";
                break;
            case 1:
                id = "98867993";
                break;
            case 2:
                id = "98909413";
                break;
            default:break;
        }
        if (!TextUtils.isEmpty(id)) {
            new ClickTrack(id).send();
        }
    }

    /**
     * what codes: 1 = single image upload failed (Response), 2 = rule check failed ([Response,
     * rules]), 3 = submit finished (HttpResponse), 4 = progress text, 5 = submit request failed.
     */
    MessageHandler.MessageListener listener = new MessageHandler.MessageListener() {
        @Override
        public void onMessage(Message msg) {
            if (view == null) return;
            // Progress messages keep saving disabled. Every other message ends the upload and
            // turns saving back on.
            if (msg.what != 4) {
                view.setSaving(true);
            }
            switch (msg.what) {
                case 1:
                    Response info = (Response) msg.obj;
                    view.showResponse(info);
                    break;
                case 2:
                    Object[] array = (Object[]) msg.obj;
                    Response data = (Response) array[0];
                    ArrayList<CollectionRules> rules = (ArrayList<CollectionRules>) array[1];
                    view.showRules(data, rules);
                    break;
                case 3:
                    HttpResponse response = (HttpResponse) msg.obj;
                    view.showResult(response.isSuccess(), response.msg);
                    break;
                case 4:
                    String tips = (String) msg.obj;
                    view.showMessage(tips);
                    break;
                case 5:
                    // A failed submit frees the screen and shows the server's message if it sent one.
                    view.setUploading(false);
                    String error = ((HttpResponse) msg.obj).msg;
                    view.showMessage(TextUtils.isEmpty(error) ? "上传图片失败，请您稍后重试" : error);
                    break;
                default:
                    break;

            }
        }
    };

    private void uploadTask(final Task task) {
        final HashMap<String, String> params = new HashMap<>();
        // Saving stays off until the listener receives a message other than progress (what 4).
        view.setSaving(false);
        view.setUploading(true);
        params.put("id", String.valueOf(task.taskId));
        // Rule checks, image uploads and the HTTP submit block, so they run on a worker thread.
        // Results go back only via handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (task == null || task.rule == null) return;
                Response data;
                if (Const.TaskStatusEnum.isRejectTask(task.taskStatus)) {
                    data = PowerUtils.getInstance().checkAllChanged(task);
                }else {
                    data = PowerUtils.getInstance().validateRules(task.rule);
                }

                // Code -3 means the rule check failed. The task is not uploaded, and the rules are
                // sent back so the view can show which ones failed.
                if (data.code == -3) {
                    Object[] array = new Object[2];
                    array[0] = data;
                    array[1] = task.rule;
                    handler.obtainMessage(2, array).sendToTarget();
                    return;
                }

                List<CollectionRules> unsyncedItems = PowerUtils.getInstance().getUnsyncedRules(task);
                //先上传所有本地图片
                if (!unsyncedItems.isEmpty()) {
                    // Uploads are sequential. The status is read right after uploadImage, so this
                    // loop relies on that call finishing the upload before it returns.
                    for (int i = 0; i < unsyncedItems.size(); i++) {
                        ImageModel imageModel = new ImageModel();
                        imageModel.id = unsyncedItems.get(i).nameMapping;
                        imageModel.path = unsyncedItems.get(i).localValue;
                        imageModel.status = unsyncedItems.get(i).collectionStatus;
                        ImageUploader.getInstance().uploadImage(imageModel);

                        // Status 3 is treated as uploaded. The returned URL replaces the rule
                        // value, so the submit below sends server URLs.
                        if (imageModel.uploadStatus == 3) {
                            unsyncedItems.get(i).collectionValue = imageModel.httpUrl;
                            imageModel.isSynced = true;
                            imageModel.isChanged = true;
                            TaskCollectionHelper.getInstance().onImageUploaded(imageModel);
                            // Progress tops out at 99% until the server answers. With 3 images the
                            // messages read 33%, 66% and 99%.
                            String tips2 = "提交中…(" + 99 * (i + 1) / unsyncedItems.size() + "%)";
                            Message msg = handler.obtainMessage(4, tips2);
                            handler.sendMessage(msg);
                        } else {
                            Response info = new Response();
                            info.code = -3;
                            // The first failed image stops the whole submit. Images already
                            // uploaded keep their new URLs.
                            info.msg = unsyncedItems.get(i).name + "上传失败";
                            info.rule = unsyncedItems.get(i);
                            LogUtils.debug("upload fail: ".concat(JSON.toJSONString(unsyncedItems.get(i))));
                            handler.obtainMessage(1, info).sendToTarget();
                            return;
                        }
                    }
                }
                HttpResponse response;
                // Reject tasks resubmit only the refused items. Other tasks send the full submit
                // body.
                if (Const.TaskStatusEnum.isRejectTask(task.taskStatus)) {
                    HashMap<String, Object> bodyParams = new HashMap<>();
                    bodyParams.put("task_id", task.taskId);
                    bodyParams.put("update_collection_item", buildCollectionJson(task));
                    response = ApiClient.getInstance().post("https://gateway.example:8443/jry-power/api/v1/device/task/resubmit", bodyParams);
                } else {
                    // A positive ready_upload_task_id submits against that server task. Otherwise
                    // task_id 0 is sent.
                    if (task.ready_upload_task_id > 0) {
                        HashMap<String, Object> bodyParams = TaskCollectionHelper.getInstance().buildSubmitParams(task);
                        bodyParams.put("task_id", task.ready_upload_task_id);
                        bodyParams.put("city_id", MyApplication.getCityCode());
                        bodyParams.put("city_name", MyApplication.getCityName());
                        response = ApiClient.getInstance().post("https://gateway.example:8443/jry-power/api/v1/device/task/submit"
                                , bodyParams);
                    }else {
                        HashMap<String, Object> bodyParams = TaskCollectionHelper.getInstance().buildSubmitParams(task);
                        bodyParams.put("task_id", 0);
                        bodyParams.put("city_id", MyApplication.getCityCode());
                        bodyParams.put("city_name", MyApplication.getCityName());
                        response = ApiClient.getInstance().post("https://gateway.example:8443/jry-power/api/v1/device/task/submit"
                                , bodyParams);
                    }
                }
                if (response.isSuccess()) {
                    // The local draft row is removed only after the server reports success. On
                    // failure it stays for a retry.
                    TaskDao.getInstance().delete(task);
                    handler.obtainMessage(3, response).sendToTarget();
                }else {
                    handler.obtainMessage(5, response).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Builds the resubmit payload: one {new_id, value} object per refused rule, in refused-rule
     * order.
     */
    private JSONArray buildCollectionJson(Task task) {
        JSONArray array = new JSONArray();
        List<CollectionRules> refusedRules;
        refusedRules = TaskCollectionHelper.getInstance().getRefusedRules(task);
        for (int j = 0; j < refusedRules.size(); j++) {
            CollectionRules tempRule = refusedRules.get(j);
            JSONObject object = new JSONObject();
            object.put("new_id", tempRule.newId);
            object.put("value", tempRule.collectionValue);
            array.add(object);
        }
        return array;
    }

    // type: 1 reject tip images, 2 placeholder guide images, 3 collected images
    private void showPreview(List<CollectionRules> rules, int selectPosition, int type) {
        // Skipped rules are dropped from the list. Each one dropped before the selected position
        // shifts that position down by one. Example: selected 3 with rule 1 skipped gives 2. If
        // the selected rule itself is dropped, the index then lands on the next kept image.
        if (rules == null || rules.isEmpty()) return;
        ArrayList<PreviewActivity.Image> result = new ArrayList<>();
        for (int i = 0; i < rules.size(); i++) {
            PreviewActivity.Image image = new PreviewActivity.Image();
            image.id = rules.get(i).id;
            image.des = rules.get(i).name;
            switch (type) {
                case 3:
                    // A local file is preferred over the uploaded URL. A rule with neither has
                    // nothing to preview.
                    if (!TextUtils.isEmpty(rules.get(i).localValue)) {
                        image.url = rules.get(i).localValue;
                    } else if (!TextUtils.isEmpty(rules.get(i).collectionValue)) {
                        image.url = rules.get(i).collectionValue;
                    } else {
                        if (selectPosition > i) {
                            selectPosition--;
                        }
                        continue;
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(rules.get(i).placeholder)) {
                        image.url = rules.get(i).placeholder;
                    } else {
                        if (selectPosition > i) {
                            selectPosition--;
                        }
                        continue;
                    }
                    break;
                case 1:
                    CollectionRules.CollectionItem item = rules.get(i).collectionItem;
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.rejectReasonImageTip)) {
                            image.url = item.rejectReasonImageTip;
                        }else {
                            if (selectPosition > i) {
                                selectPosition--;
                            }
                            continue;
                        }
                    }else {
                        if (selectPosition > i) {
                            selectPosition--;
                        }
                        continue;
                    }
                    break;
            }
            result.add(image);
        }

        // If nothing survives the filter, the preview is not opened at all.
        if (!result.isEmpty()) {
            view.showImages(result, selectPosition);
        }
    }

    private void showImages(List<CollectionRules> rules, String imageId, int selectPosition) {
        ArrayList<ImageModel> result = new ArrayList<>();
        if (rules == null || rules.size() == 0) {
            return;
        }
        for (CollectionRules CollectionRules : rules) {
            ImageModel model = new ImageModel();
            // Path, URL and reject details are copied only when the rule has a local or remote
            // value. Empty strings are not copied, so they stay unset.
            if (CollectionRules.collectionValue != null || CollectionRules.localValue != null) {
                if (!TextUtils.isEmpty(CollectionRules.localValue)) {
                    model.path = CollectionRules.localValue;
                }

                if (!TextUtils.isEmpty(CollectionRules.collectionValue)) {
                    model.httpUrl = CollectionRules.collectionValue;
                }
                model.outlineUrl = CollectionRules.outLineUrl;
                model.rejectReason = CollectionRules.rejectReason;
                model.rejectReasonImageTip = CollectionRules.rejectReasonImageTip;
                model.isChanged = CollectionRules.isChanged;
            }

            model.status = CollectionRules.collectionStatus;
            model.imageType = PowerUtils.getInstance().indexOfRuleGroup(CollectionRules, TaskCollectionHelper.getInstance().getCurrentTask());
            model.imageQuality = 70;
            model.required = CollectionRules.required;
            model.placeholder = CollectionRules.placeholder;
            model.placeholderTip = CollectionRules.tip;
            model.imgDesc = CollectionRules.name;

            try {
                String[] size = CollectionRules.imageSize.split("\\*");
                if (size.length == 2) {
                    model.imageSize = Long.valueOf(size[0]) * Long.valueOf(size[1]);
                }
            } catch (Exception e) {
                model.imageSize = ConfigManager.getInstance().getConfig().imageSize;
            }

            model.id = CollectionRules.nameMapping;
            result.add(model);
        }
        // imageId is passed with the index so the view can locate the edited image by id as well.
        view.showImageList(result, selectPosition, imageId);
    }

    /**
     * 统计订单信息的状态
     */
    public void trackOrderStatus(int orderStatus) {
        // For 0 to 2, exactly one of the three page names is started and the other two are ended.
        // -1 starts a single page. Other values track nothing.
        switch (orderStatus) {
            case 0:
                AnalyticsManager.getInstance().onPageStart("\u672a\u63d0\u4ea4\u8ba2\u5355\u8be6\u60c5_\u57fa\u672c\u4fe1\u606f");
                AnalyticsManager.getInstance().onPageEnd("\u672a\u63d0\u4ea4\u8ba2\u5355\u8be6\u60c5_\u8f66\u8f86\u7167\u7247UV");
                AnalyticsManager.getInstance().onPageEnd("\u672a\u63d0\u4ea4\u8ba2\u5355\u8be6\u60c5_\u8bc1\u4ef6\u7167\u7247");
                break;
            case 1:
                AnalyticsManager.getInstance().onPageEnd("\u672a\u63d0\u4ea4\u8ba2\u5355\u8be6\u60c5_\u57fa\u672c\u4fe1\u606f");
                AnalyticsManager.getInstance().onPageStart("\u672a\u63d0\u4ea4\u8ba2\u5355\u8be6\u60c5_\u8f66\u8f86\u7167\u7247UV");
                AnalyticsManager.getInstance().onPageEnd("\u672a\u63d0\u4ea4\u8ba2\u5355\u8be6\u60c5_\u8bc1\u4ef6\u7167\u7247");
                break;
            case 2:
                AnalyticsManager.getInstance().onPageEnd("\u672a\u63d0\u4ea4\u8ba2\u5355\u8be6\u60c5_\u57fa\u672c\u4fe1\u606f");
                AnalyticsManager.getInstance().onPageEnd("\u672a\u63d0\u4ea4\u8ba2\u5355\u8be6\u60c5_\u8f66\u8f86\u7167\u7247UV");
                AnalyticsManager.getInstance().onPageStart("\u672a\u63d0\u4ea4\u8ba2\u5355\u8be6\u60c5_\u8bc1\u4ef6\u7167\u7247");
                break;
            case -1:
                AnalyticsManager.getInstance().onPageStart("\u8ba2\u5355\u5217\u8868_\u5df2\u8bc4\u4f30");
                break;
        }
    }

    /**
     * A Handler that forwards every message to one listener. setListener must run before the first
     * message arrives.
     */
    static class MessageHandler extends Handler {
        public interface MessageListener {
            void onMessage(Message msg);
        }

        MessageListener listener;

        public MessageHandler setListener(MessageListener listener) {
            this.listener = listener;
            return new MessageHandler();
        }

        @Override
        public void handleMessage(Message msg) {
            listener.onMessage(msg);
        }
    }


}
