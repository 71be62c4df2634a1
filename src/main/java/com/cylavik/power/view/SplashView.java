/*
 * Receives the splash list from SplashPresenter, which may pass null data.
 */
package com.cylavik.power.view;

import com.cylavik.power.model.entity.SplashInfo;

import java.util.List;

public interface SplashView extends BaseView {

    void showSplashList(List<SplashInfo> splashInfoList);
}
