/*
 * Wraps an Rx subscriber so that each gateway call reports to a BaseView: loading is shown in
 * onStart and hidden in onNext or onError, and then the envelope's code picks the outcome. A null
 * view is allowed. In that case only the toast and the subclass's onSuccess have any effect, which
 * is how background loads use it.
 */
package com.cylavik.power.model.http;

import com.cylavik.power.app.MyApplication;
import com.cylavik.power.utils.ToastUtil;
import com.cylavik.power.view.BaseView;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;
import rx.Subscriber;

/**
 * Drives the view around a gateway call: loading while it runs, onSuccess for code 0, the login
 * page for an expired token, and showError (with a toast when asked) for any other result.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    public static final String NETWORK_ERROR = "网络貌似出问题了，请您检查网络";
    /**
     * Gateway code for a token that is no longer valid. It clears the stored user and closes the
     * page instead of showing an error.
     */
    private static final int TOKEN_EXPIRED = 150001002;

    private final BaseView view;
    private final boolean showToast;
    private final boolean showLoading;

    public BaseSubscriber(BaseView view) {
        this(view, false);
    }

    /**
     * A call that reports its errors also shows the loading state.
     */
    public BaseSubscriber(BaseView view, boolean showToast) {
        this(view, showToast, showToast);
    }

    public BaseSubscriber(BaseView view, boolean showToast, boolean showLoading) {
        this.view = view;
        this.showToast = showToast;
        this.showLoading = showLoading;
    }

    public abstract void onSuccess(T response);

    @Override
    public void onStart() {
        if (view != null && showLoading) {
            view.showLoading();
        }
    }

    @Override
    public void onNext(T t) {
        if (view != null && showLoading) {
            view.hideLoading();
        }
        // T must be a BaseResponse subtype for this cast to hold.
        BaseResponse response = (BaseResponse) t;
        if (response.getCode() == 0) {
            onSuccess(t);
        } else if (response.getCode() == TOKEN_EXPIRED) {
            MyApplication.clearUserInfo();
            if (view != null) {
                view.finishPage();
            }
        } else {
            fail(response.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (view != null && showLoading) {
            view.hideLoading();
        }
        // Network and HTTP-status failures get the network message. Anything else, such as a
        // conversion failure, gets the parsing message.
        fail(e instanceof IOException || e instanceof HttpException ? NETWORK_ERROR : "数据解析失败");
    }

    @Override
    public void onCompleted() {
    }

    private void fail(String message) {
        if (showToast) {
            ToastUtil.showCenterToast(MyApplication.getInstance(), message);
        }
        if (view != null) {
            view.showError(message);
        }
    }
}
