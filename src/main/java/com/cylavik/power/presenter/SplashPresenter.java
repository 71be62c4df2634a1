/*
 * Loads splash entries for a city id through the API and hands the list to a SplashView. The
 * request runs through getIoMainTransformer and is subscribed with a BaseSubscriber constructed
 * with the flags true and false.
 */
package com.cylavik.power.presenter;

import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.view.SplashView;
import com.cylavik.power.model.entity.SplashInfo;
import com.cylavik.power.model.http.ApiServiceManager;
import com.cylavik.power.model.http.BaseResponse;
import com.cylavik.power.model.http.BaseSubscriber;
import com.cylavik.power.model.http.SchedulerTransformers;

import java.util.List;

public class SplashPresenter extends BasePresenter<SplashView> {

    public SplashPresenter(SplashView view) {
        super(view);
    }

    public void loadSplash(int cityId) {
        ApiServiceManager.getApiService().getSplashList(cityId)
                .compose(SchedulerTransformers.<BaseResponse<List<SplashInfo>>>getIoMainTransformer())
                .subscribe(new BaseSubscriber<BaseResponse<List<SplashInfo>>>(getView(), true, false) {

                    @Override
                    public void onSuccess(BaseResponse<List<SplashInfo>> response) {
                        // Checks that a view and a response exist but forwards getData() even when
                        // it is null, so showSplashList must accept a null list.
                        if (getView() != null && response != null) {
                            getView().showSplashList(response.getData());
                        }
                    }
                });
    }
}
