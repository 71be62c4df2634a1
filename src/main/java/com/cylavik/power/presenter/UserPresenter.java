/*
 * Fetches user info with a caller-built request body through getIoMainTransformer and passes the
 * result to a UserView in onSuccess.
 */
package com.cylavik.power.presenter;

import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.view.UserView;
import com.cylavik.power.model.entity.UserInfo;
import com.cylavik.power.model.http.ApiServiceManager;
import com.cylavik.power.model.http.BaseResponse;
import com.cylavik.power.model.http.BaseSubscriber;
import com.cylavik.power.model.http.SchedulerTransformers;

import okhttp3.RequestBody;

public class UserPresenter extends BasePresenter<UserView> {

    public UserPresenter(UserView view) {
        super(view);
    }

    public void loadUser(RequestBody body) {
        ApiServiceManager.getApiService().getUserInfo(body)
                .compose(SchedulerTransformers.<BaseResponse<UserInfo>>getIoMainTransformer())
                .subscribe(new BaseSubscriber<BaseResponse<UserInfo>>(getView(), true) {
                    @Override
                    public void onSuccess(BaseResponse<UserInfo> response) {
                        // Neither the response nor the view is checked, so a null response raises
                        // NullPointerException inside onSuccess and null data reaches showUser
                        // unchanged.
                        getView().showUser(response.getData());
                    }
                });
    }
}
