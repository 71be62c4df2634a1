package com.cylavik.power.presenter.contract;

import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.model.entity.ImageModel;
import com.cylavik.power.model.entity.Response;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.ui.activity.PreviewActivity;
import com.cylavik.power.baselib.base.BaseView;
import com.cylavik.power.baselib.base.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Like PageContract, PreviewView is the MvpPresenter of PreviewActions, which extends the baselib
 * BaseView.
 */
public interface PreviewContract {
    interface PreviewView extends MvpPresenter<PreviewActions> {
        void runCacheAction(int action, int index, int page);

        void showRuleImage(int position);

        void onRuleEdited(List<CollectionRules> rules, int position, int operation, int taskStatus, int tab, CollectionRules editingRule);

        void submitTask(Task task);

        void trackEvent(int eventId);
    }

    /**
     * showImages takes PreviewActivity.Image, which ties this contract to that activity class.
     * showImageList takes ImageModel plus a String feeId instead.
     */
    interface PreviewActions extends BaseView {
        /**
         * 展示信息
         * @param msg 消息
         */
        void showMessage(String msg);

        /**
         * 展示结果
         * @param success 是否成功
         * @param msg 消息
         */
        void showResult(boolean success, String msg);

        /**
         * 重置
         */
        void onReset();

        /**
         * 设置保存状态
         * @param saving 是否保存状态
         */
        void setSaving(boolean saving);

        /**
         * 设置上传状态
         * @param uploading 是否上传状态
         */
        void setUploading(boolean uploading);

        /**
         * 展示图像列表
         * @param images 图像列表
         * @param index 下标
         */
        void showImages(ArrayList<PreviewActivity.Image> images, int index);
        /***
         * 展示规则
         * @param response 响应对象
         * @param rules 规则列表
         */
        void showRules(Response response, ArrayList<CollectionRules> rules);
        /**
         * 展示图像
         * @param images 图像列表
         * @param index 下标
         * @param feeId 费用类型
         */
        void showImageList(ArrayList<ImageModel> images, int index, String feeId);
        /**
         * 展示响应
         * @param response 响应对象
         */
        void showResponse(Response response);
    }
}
