/*
 * Handles login and settings loading for a UserInfoView. login posts the given request body and
 * passes the returned UserInfo to showUserInfo. loadSettings fetches settings with blank
 * parameters and stores them as Gson JSON in SharedPrefs.
 */
package com.cylavik.power.presenter;

import com.google.gson.Gson;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.view.UserInfoView;
import com.cylavik.power.model.entity.SettingInfo;
import com.cylavik.power.model.entity.UserInfo;
import com.cylavik.power.model.http.ApiServiceManager;
import com.cylavik.power.model.http.BaseResponse;
import com.cylavik.power.model.http.BaseSubscriber;
import com.cylavik.power.model.http.RequestParams2;
import com.cylavik.power.model.http.SchedulerTransformers;
import com.cylavik.power.model.local.prefs.SharedPrefs;

import java.util.Map;

import okhttp3.RequestBody;

public class LoginPresenter extends BasePresenter<UserInfoView> {
    public LoginPresenter(UserInfoView view) {
        super(view);
    }

    public void login(RequestBody requestBody) {
        // The request body is sent as given; the view receives response.getData() without a null
        // check on the response.
        ApiServiceManager.getApiService().login(requestBody)
                .compose(SchedulerTransformers.<BaseResponse<UserInfo>>getIoMainTransformer())
                .subscribe(new BaseSubscriber<BaseResponse<UserInfo>>(getView(),true) {
                    @Override
                    public void onSuccess(BaseResponse<UserInfo> response) {
                        getView().showUserInfo(response.getData());
                    }
                });
    }

    /**
     * Settings are stored as "config", where ConfigManager reads them; BaseSubscriber gets false
     * here.
     */
    public void loadSettings() {
        Map<String, Object> params = RequestParams2.createBlank().getParams();
        ApiServiceManager.getApiService().getSettings(params)
                .compose(SchedulerTransformers.<BaseResponse<SettingInfo>>getIoMainTransformer())
                .subscribe(new BaseSubscriber<BaseResponse<SettingInfo>>(getView(), false) {
                    @Override
                    public void onSuccess(BaseResponse<SettingInfo> response) {
                        // A null response stores nothing, so any earlier saved config stays in
                        // place.
                        if (response != null)
                            SharedPrefs.put("config", new Gson().toJson(response.getData()));
                    }
                });
    }
}
