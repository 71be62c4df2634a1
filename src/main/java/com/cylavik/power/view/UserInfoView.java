/*
 * Adds a single showUserInfo callback taking a UserInfo to BaseView.
 */
package com.cylavik.power.view;

import com.cylavik.power.model.entity.UserInfo;

public interface UserInfoView extends BaseView {

    void showUserInfo(UserInfo userInfo);
}
