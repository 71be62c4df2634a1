/*
 * Applies the same base pattern to fragments: onCreateView inflates the layout, binds views and
 * keeps the Unbinder, then creates a presenter, while initView waits for onActivityCreated. Views
 * are unbound in onDestroyView, but the presenter is kept until the view is made again or the
 * fragment is destroyed. Error and loading callbacks do nothing here, and finishPage sends the
 * user to login and closes the host activity.
 */
package com.cylavik.power.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cylavik.power.view.BaseView;
import com.cylavik.power.ui.activity.LoginActivity;
import com.cylavik.power.utils.ToastUtil;

/**
 * 基础Fragment,
 * 方便依赖注入，Butterknife等
 */
public abstract class BaseFragment2<T extends BasePresenter> extends Fragment implements BaseView {
    /**
     * presenter
     */
    protected T presenter;

    /*
    * 依赖注入,便于解除绑定
    * */
    protected Unbinder unbinder;

    protected Bundle savedArgs;//用于保存fragment



    /**
     * Holds the runtime subclass's fully qualified name, not that of this base class.
     */
    public String tag = this.getClass().getName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        /**
         * 绑定解除依赖注入
         */
        unbinder = ButterKnife.bind(this, view);
        // A new presenter is created each time the view is created; the one made for an earlier
        // view is released first, and the last one in onDestroy.
        if (presenter != null) {
            presenter.release();
        }
        presenter = createPresenter();
        return view;
    }

    /**
     * fragment中的view被绑定后，你可以开始操作了
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point the view is bound and the host activity exists, so initView may use both.
        initView();
    }

    protected abstract int getLayoutId();
    protected abstract T createPresenter();
    protected abstract void initView();

    protected void openActivity(Class clazz, boolean isCanFinish) {
        launchIntent(new Intent(getActivity(), clazz), isCanFinish);
    }

    protected void launchIntent(Intent intent, boolean isCanFinish) {
        startActivity(intent);
        if (isCanFinish) {
            // Finishes the whole host activity, not only this fragment; getActivity() is null
            // while the fragment is detached, so call this only while it is attached.
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds views together with the view. The presenter lives on until the view is made
        // again or the fragment is destroyed.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }


    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void finishPage() {
        ToastUtil.showCenterToast(getActivity(),"为了您帐号安全考虑，请你重新登录");
        openActivity(LoginActivity.class,true);
    }


    //存储fragment
    public void setExtras(Bundle args) {
        // Keeps the given Bundle by reference for subclasses; nothing in this class reads it.
        savedArgs = args;
    }
}
