/*
 * Target of UserPresenter, whose showUser may receive null user data.
 */
package com.cylavik.power.view;

import com.cylavik.power.model.entity.UserInfo;

public interface UserView extends BaseView{

    void showUser(UserInfo userInfo);
}
