/*
 * Sends a password change request body through the API's changePassword call and, on success,
 * shows the response's data string to the MessageView as a toast.
 */
package com.cylavik.power.presenter;

import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.view.MessageView;
import com.cylavik.power.model.http.ApiServiceManager;
import com.cylavik.power.model.http.BaseResponse;
import com.cylavik.power.model.http.BaseSubscriber;
import com.cylavik.power.model.http.SchedulerTransformers;

import okhttp3.RequestBody;

public class ChangePasswordPresenter extends BasePresenter<MessageView> {

    public ChangePasswordPresenter(MessageView view) {
        super(view);
    }

    public void changePassword(RequestBody requestBody) {
        // The request body is passed through unchanged; building its fields is left to the caller.
        ApiServiceManager.getApiService().changePassword(requestBody)
                .compose(SchedulerTransformers.<BaseResponse<String>>getIoMainTransformer())
                .subscribe(new BaseSubscriber<BaseResponse<String>>(getView(), true) {
                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        getView().showToast(data.getData());
                    }
                });
    }
}
