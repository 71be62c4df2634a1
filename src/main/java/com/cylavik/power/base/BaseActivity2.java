/*
 * Gives every screen the same start-up order: onCreate sets the layout from getLayoutId, binds
 * views with ButterKnife, asks the subclass for its presenter and only then calls initView, so
 * initView can use both the bound views and the presenter. The loading calls show and dismiss a
 * shared LoadingDialog, and finishPage sends the user to the login screen. The presenter is
 * released in onDestroy, and resume and pause are reported to Umeng.
 */
package com.cylavik.power.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.cylavik.power.view.BaseView;
import com.cylavik.power.ui.activity.LoginActivity;
import com.cylavik.power.ui.widget.loading.LoadingDialog;
import com.cylavik.power.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础父类
 */
public abstract class BaseActivity2<T extends BasePresenter> extends AppCompatActivity implements BaseView{
    public T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding has to follow setContentView, since the annotated views only exist once the
        // layout is inflated.
        ButterKnife.bind(this);
        presenter = createPresenter();
        initView();
    }

    /**
     * be used to replace with id deal with Butterknife
     */
    protected abstract int getLayoutId();

    /**
     * 初始化presenter
     */
    protected abstract T createPresenter();

    protected abstract void initView();

    /**
     * 方便activity跳转
     */
    protected void openActivity(Class clazz, boolean isCanFinish) {
        launchIntent(new Intent(this,clazz), isCanFinish);
    }
    protected void launchIntent(Intent intent, boolean isCanFinish) {
        startActivity(intent);
        if (isCanFinish) {
            finish();
        }
    }
    @Override
    public void showError(String errorMsg) {
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss();
    }

    @Override
    public void finishPage() {
        ToastUtil.showCenterToast(this,"为了您帐号安全考虑，请你重新登录");
        openActivity(LoginActivity.class,true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Clears the presenter's weak reference, so its getView returns null for any work that
            // finishes after this screen is gone.
            presenter.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
