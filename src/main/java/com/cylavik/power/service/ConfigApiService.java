/*
 * Dispatches on a type code to one of two one-shot gateway loads, both run on the io scheduler
 * with results delivered on the main thread. The settings load stores the data as a JSON string
 * under the "config" key, and it is silent on failure because its subscriber has no view. The
 * company-config check reads the stored user's new company id and compares the returned version
 * with the saved one. It signals the outcome only through an EventBus Boolean, so callers must be
 * registered before calling launch.
 */
package com.cylavik.power.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.entity.CompanyConfigBean;
import com.cylavik.power.model.entity.CompanyConfigInfo;
import com.cylavik.power.model.entity.SettingInfo;
import com.cylavik.power.model.http.ApiServiceManager;
import com.cylavik.power.model.http.BaseResponse;
import com.cylavik.power.model.http.BaseSubscriber;
import com.cylavik.power.model.http.RequestParams2;
import com.cylavik.power.model.http.SchedulerTransformers;
import com.cylavik.power.model.local.prefs.SharedPrefs;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Loads configuration from the gateway. The default load keeps the app settings as "config" (read
 * by ConfigManager into AppConfig); type 1 checks the company config before a task is submitted
 * and posts a Boolean on EventBus: true when it is unchanged or could not be loaded, false when a
 * new version was saved.
 */
public class ConfigApiService {

    public static final int TYPE_COMPANY_CONFIG = 1;

    public static void launchDefault(Context context) {
        launch(context, 0);
    }

    /**
     * Any type other than TYPE_COMPANY_CONFIG, including the 0 from launchDefault, loads the
     * settings. The context is not used.
     */
    public static void launch(Context context, int type) {
        if (type == TYPE_COMPANY_CONFIG) {
            checkCompanyConfig();
        } else {
            loadSettings();
        }
    }

    private static void loadSettings() {
        ApiServiceManager.getApiService().getSettings(RequestParams2.createBlank().getParams())
                .compose(SchedulerTransformers.<BaseResponse<SettingInfo>>getIoMainTransformer())
                .subscribe(new BaseSubscriber<BaseResponse<SettingInfo>>(null) {
                    @Override
                    public void onSuccess(BaseResponse<SettingInfo> response) {
                        // A null payload leaves the previously saved config in place.
                        if (response.getData() != null) {
                            SharedPrefs.put("config", JSON.toJSONString(response.getData()));
                        }
                    }
                });
    }

    private static void checkCompanyConfig() {
        // Requires a logged-in user with an account, because the company id is read before any
        // request is made.
        ApiServiceManager.getApiService().getCompanyConfig(MyApplication.getUserInfo().getAccount().getNew_company_id())
                .compose(SchedulerTransformers.<BaseResponse<CompanyConfigInfo>>getIoMainTransformer())
                .subscribe(new Subscriber<BaseResponse<CompanyConfigInfo>>() {
                    @Override
                    public void onNext(BaseResponse<CompanyConfigInfo> response) {
                        // A non-zero code, missing data or a missing company_config all collapse
                        // to null and are treated like an unchanged version.
                        CompanyConfigInfo.CompanyConfigBean config = response.getCode() == 0 && response.getData() != null
                                ? response.getData().getCompany_config() : null;
                        if (config == null || TextUtils.equals(config.getConfig_version(), MyApplication.getConfigVersion2())) {
                            EventBus.getDefault().post(true);
                            return;
                        }
                        CompanyConfigInfo.CompanyConfigBean.PhotoConfigBean photo = config.getPhoto_config();
                        CompanyConfigBean bean = new CompanyConfigBean();
                        bean.setConfigVersion(config.getConfig_version());
                        bean.setComboVersion(config.getCombo_version());
                        bean.setComboType(config.getCombo_type());
                        // comboChange is true when the returned combo type differs from the saved
                        // one; for example, saved "A" and returned "B" gives true.
                        bean.setComboChange(!TextUtils.equals(config.getCombo_type(), MyApplication.getComboType2()));
                        // Each show flag is true only for the exact string "yes"; any other value
                        // or casing gives false.
                        bean.setCarAlbumShow("yes".equals(photo.getCar_img().getInfo().getAlbum().getEnable()));
                        bean.setCarPhotoShow("yes".equals(photo.getCar_img().getInfo().getPhoto().getEnable()));
                        bean.setCardAlbumShow("yes".equals(photo.getCard_img().getInfo().getAlbum().getEnable()));
                        bean.setCardPhotoShow("yes".equals(photo.getCard_img().getInfo().getPhoto().getEnable()));
                        MyApplication.saveCompanyConfig(bean);
                        EventBus.getDefault().post(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(true);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
