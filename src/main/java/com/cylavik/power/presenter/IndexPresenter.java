/*
 * Feeds a TaskView from three server calls and the local draft store. loadTasksCount passes count
 * data to showCount. loadTask prefers a draft already held by DraftPrefs and fetches the structure
 * tree only when none exists. loadCompanyConfig compares the server's config version with the
 * stored one and either opens the stored draft or saves a new CompanyConfigBean and calls
 * refreshStructureTree, which replaces the draft and opens it. Every fetched tree goes to the view
 * through DraftPrefs, never directly.
 */
package com.cylavik.power.presenter;

import com.google.gson.Gson;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.view.TaskView;
import com.cylavik.power.model.entity.CompanyConfigBean;
import com.cylavik.power.model.entity.CompanyConfigInfo;
import com.cylavik.power.model.entity.StructureTreeInfo;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.model.entity.TasksCountInfo;
import com.cylavik.power.model.http.ApiServiceManager;
import com.cylavik.power.model.http.BaseResponse;
import com.cylavik.power.model.http.BaseSubscriber;
import com.cylavik.power.model.http.RequestParams2;
import com.cylavik.power.model.http.SchedulerTransformers;
import com.cylavik.power.model.local.prefs.DraftPrefs;

import java.util.Map;

public class IndexPresenter extends BasePresenter<TaskView> {

    public IndexPresenter(TaskView view) {
        super(view);
    }

    /**
     * The params map is forwarded unchanged to getTasksCount.
     */
    public void loadTasksCount(Map<String, Object> params) {
        ApiServiceManager.getApiService().getTasksCount(params)
                .compose(SchedulerTransformers.<BaseResponse<TasksCountInfo>>getIoMainTransformer())
                .subscribe(new BaseSubscriber<BaseResponse<TasksCountInfo>>(getView(),true) {
                    @Override
                    public void onSuccess(BaseResponse<TasksCountInfo> response) {
                        if (getView() != null && response != null)
                            getView().showCount(response.getData());
                    }
                });
    }

    public void loadTask() {
        // When a draft is already stored, no request is made, and that draft is shown until a
        // refresh replaces it.
        Task task = DraftPrefs.loadDraft();
        if (task != null) {
            getView().showTask(task);
        } else {
            Map<String, Object> params = RequestParams2.createBlank().getParams();
            ApiServiceManager.getApiService().getStructureTree(params)
                    .compose(SchedulerTransformers.<BaseResponse<StructureTreeInfo>>getIoMainTransformer())
                    .subscribe(new BaseSubscriber<BaseResponse<StructureTreeInfo>>(getView()) {
                        @Override
                        public void onSuccess(BaseResponse<StructureTreeInfo> response) {
                            if (getView() != null && response != null) {
                                // The tree is serialized with Gson, then read back through
                                // loadDraft, so the view gets a Task as DraftPrefs parses it
                                // rather than the StructureTreeInfo itself.
                                DraftPrefs.saveDraft(new Gson().toJson(response.getData()));
                                Task task = DraftPrefs.loadDraft();
                                getView().showTask(task);
                            }
                        }
                    });
        }
    }

    public void loadCompanyConfig() {
        // The company id is read from the logged-in user's account held by MyApplication at call
        // time.
        ApiServiceManager.getApiService().getCompanyConfig(MyApplication.getUserInfo().getAccount().getNew_company_id())
                .compose(SchedulerTransformers.<BaseResponse<CompanyConfigInfo>>getIoMainTransformer())
                .subscribe(new BaseSubscriber<BaseResponse<CompanyConfigInfo>>(getView()) {
                    @Override
                    public void onSuccess(BaseResponse<CompanyConfigInfo> response) {
                        if (response != null) {
                            // A null data object skips the rest, so neither openDraft nor
                            // refreshStructureTree is called.
                            CompanyConfigInfo data = response.getData();
                            // A null at any level of this nested chain throws inside the try and
                            // is only printed, so the draft is not opened.
                            try {
                                if (data != null) {
                                    CompanyConfigBean configBean = new CompanyConfigBean();
                                    String albumCar = response.getData().getCompany_config().getPhoto_config().getCar_img().getInfo().getAlbum().getEnable();
                                    String cameraCar = response.getData().getCompany_config().getPhoto_config().getCar_img().getInfo().getPhoto().getEnable();
                                    String albumCard = response.getData().getCompany_config().getPhoto_config().getCard_img().getInfo().getAlbum().getEnable();
                                    String cameraCard = response.getData().getCompany_config().getPhoto_config().getCard_img().getInfo().getPhoto().getEnable();
                                    String configVersion = response.getData().getCompany_config().getConfig_version();
                                    // Work is done only when the server's config version differs
                                    // from the stored one; an equal version just opens the stored
                                    // draft.
                                    if (!configVersion.equals(MyApplication.getConfigVersion2())) {
                                        configBean.setConfigVersion(configVersion);
                                        configBean.setComboType(response.getData().getCompany_config().getCombo_type());
                                        // Only the exact lowercase string "yes" turns a flag on;
                                        // "YES", "no" or null all store false. The same rule
                                        // applies to the three checks below.
                                        if ("yes".equals(albumCar)) {
                                            configBean.setCarAlbumShow(true);
                                        } else {
                                            configBean.setCarAlbumShow(false);
                                        }
                                        if ("yes".equals(cameraCar)) {
                                            configBean.setCarPhotoShow(true);
                                        } else {
                                            configBean.setCarPhotoShow(false);
                                        }
                                        if ("yes".equals(albumCard)) {
                                            configBean.setCardAlbumShow(true);
                                        } else {
                                            configBean.setCardAlbumShow(false);
                                        }
                                        if ("yes".equals(cameraCard)) {
                                            configBean.setCardPhotoShow(true);
                                        } else {
                                            configBean.setCardPhotoShow(false);
                                        }
                                        // The config is saved before the tree refresh, and that
                                        // refresh opens the draft when it succeeds.
                                        MyApplication.saveCompanyConfig(configBean);
                                        refreshStructureTree();
                                    } else {
                                        // false marks the stored draft opened without a refresh;
                                        // refreshStructureTree passes true after replacing it.
                                        getView().openDraft(false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    protected void refreshStructureTree() {
        // Blank parameters, as in loadTask's tree request.
        Map<String, Object> params = RequestParams2.createBlank().getParams();
        ApiServiceManager.getApiService().getStructureTree(params)
                .compose(SchedulerTransformers.<BaseResponse<StructureTreeInfo>>getIoMainTransformer())
                .subscribe(new BaseSubscriber<BaseResponse<StructureTreeInfo>>(getView(),true) {
                    @Override
                    public void onSuccess(BaseResponse<StructureTreeInfo> response) {
                        // Replaces the stored draft with the fresh tree, then has the view
                        // open it.
                        DraftPrefs.saveDraft(new Gson().toJson(response.getData()));
                        getView().openDraft(true);
                    }
                });
    }
}
