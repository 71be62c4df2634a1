/*
 * A screen with one button that sends a login request through UserPresenter. When the presenter
 * delivers a UserInfo through showUser, its token is shown in a toast, the user is saved in
 * MyApplication, and SplashActivity is started. SplashActivity reads MyApplication's stored user,
 * so saving first makes it take the logged-in path.
 */
package com.cylavik.power.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cylavik.power.R;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.base.BaseActivity2;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.model.entity.UserInfo;
import com.cylavik.power.model.http.RequestParams2;
import com.cylavik.power.presenter.UserPresenter;
import com.cylavik.power.view.UserView;

import okhttp3.RequestBody;

public class TestActivity extends BaseActivity2 implements UserView {
   private Button loginButton;
    @Override
    protected BasePresenter createPresenter() {
        return createTestPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.test;
    }

    protected UserPresenter createTestPresenter() {
        return new UserPresenter(this);
    }
    @Override
    protected void initView() {
        // findViewById returns null if the layout has no R.id.btn, and the next line then throws.
        loginButton= (Button) findViewById(R.id.btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserPresenter) presenter).loadUser(buildLoginBody());
            }
        });
    }

    /**
     * Builds the body from fixed phone, password and method fields through RequestParams2's
     * chained puts.
     */
    private RequestBody buildLoginBody() {
        return RequestParams2.create()
                .putString("phone","13000000000")
                .putString("password", "<password>")
                .putString("method","app")
                .toRequestBody();
    }

    @Override
    public void showUser(UserInfo userInfoResult) {
        Toast.makeText(this,userInfoResult.getToken(),Toast.LENGTH_LONG).show();
                // Saving must come before the next line, because SplashActivity decides between
                // login and main from the stored user.
                MyApplication.saveUserInfo(userInfoResult);
        startActivity(new Intent(TestActivity.this,SplashActivity.class));
    }
}
