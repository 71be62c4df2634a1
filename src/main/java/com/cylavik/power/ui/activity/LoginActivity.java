/*
 * Login screen that checks the phone and password input locally and sends them through
 * LoginPresenter. On success it stores the user, registers for push and opens MainActivity.
 * initView asks the presenter to load settings, may show an upgrade dialog, and attaches a
 * phone-number watcher to the phone field. The presenter reports back through showUserInfo, the
 * UserInfoView callback.
 */
package com.cylavik.power.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.cylavik.power.R;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.base.BaseActivity2;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.view.UserInfoView;
import com.cylavik.power.model.entity.UserInfo;
import com.cylavik.power.model.http.RequestParams2;
import com.cylavik.power.model.remote.service.UpdateStructure;
import com.cylavik.power.presenter.LoginPresenter;
import com.cylavik.power.utils.PhoneNumberWatcher;
import com.cylavik.power.utils.PowerUtils;
import com.cylavik.power.utils.ToastUtil;

import okhttp3.RequestBody;

import tech.cylavik.component.push.PushManager;
import tech.cylavik.component.push.receiver.MiPushReceiver;

public class LoginActivity extends BaseActivity2 implements UserInfoView {

    @BindView(R.id.login)
    Button mLogin;
    @BindView(R.id.user_phone)
    EditText mUserPhone;
    @BindView(R.id.user_pwd)
    EditText mUserPassword;
    @BindView(R.id.phone_layout)
    LinearLayout mPhoneLayout;
    @BindView(R.id.pwd_layout)
    LinearLayout mPwdLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPresenter2();
    }

    protected LoginPresenter createPresenter2() {

        return new LoginPresenter(this);
    }

    @Override
    protected void initView() {

        ((LoginPresenter) presenter).loadSettings();

        PowerUtils.getInstance().showUpgradeDialog(this);

        new PhoneNumberWatcher(mUserPhone);
    }

    @OnClick(R.id.login)
    public void onViewClicked() {
        // Checks run in order and only the first failure is shown: empty phone, then empty
        // password, then phone format. For example, an empty phone with an empty password shows
        // only the name tip, and no request is sent.
        if (TextUtils.isEmpty(mUserPhone.getText())) {
            ToastUtil.showCenterToast(this, getString(R.string.input_tips_name));
        } else if (TextUtils.isEmpty(mUserPassword.getText())) {
            ToastUtil.showCenterToast(this, getString(R.string.input_tips_pass));
        } else if (!PowerUtils.getInstance().isPhoneNumber(mUserPhone.getText().toString())) {
            ToastUtil.showCenterToast(this, getString(R.string.input_tips_phone));
        } else {
            //登录请求
            ((LoginPresenter) presenter).login(buildRequestBody());
        }
    }

    private RequestBody buildRequestBody() {
        // The phone is trimmed but the password is sent as typed, so spaces in a password are
        // kept. The method field is fixed to app.
        return RequestParams2.create()
                .putString("phone", mUserPhone.getText().toString().trim())
                .putString("password", mUserPassword.getText().toString())
                .putString("method", "app")
                .toRequestBody();
    }


    @Override
    public void showUserInfo(UserInfo user) {
        // A null user leaves the screen open with no message. Only a non-null user is saved,
        // registered for push, and moved on to MainActivity.
        if (null != user) {
            MyApplication.saveUserInfo(user);
            registerPush(this, String.valueOf(user.getAccount().getNew_user_id()));
            startService(new Intent(this, UpdateStructure.class));
            openActivity(MainActivity.class, true);
        }
    }

    private void registerPush(Context context, String userId) {
        // Sends both push registration ids, MiPushReceiver's static registrationId and the JPush
        // id for this context, with the account's new_user_id as a string.
        PushManager.getInstance().updateTokensDefault(MiPushReceiver.registrationId, JPushInterface.getRegistrationID(context), userId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
