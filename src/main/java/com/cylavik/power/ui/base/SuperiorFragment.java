/*
 * Base fragment that gets its presenter through the subclass's initInjector, attaches it once the
 * view exists and detaches it when the view is destroyed. The presenter therefore follows the view
 * lifecycle rather than the fragment's, and can be attached again for a new view. The host is kept
 * as a SuperiorActivity.
 */
package com.cylavik.power.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavik.power.baselib.base.BaseFragment;
import com.cylavik.power.baselib.base.MvpPresenter;

import javax.inject.Inject;

public abstract class SuperiorFragment<T extends MvpPresenter> extends BaseFragment {

    @Inject
    protected T presenter;
    protected SuperiorActivity activity;

    protected abstract void initInjector();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a SuperiorActivity throws ClassCastException here.
        activity = (SuperiorActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initInjector();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadingOnCreate = true;
        // No null check here, unlike onDestroyView, so initInjector, run from onCreateView, must
        // have set presenter by now.
        presenter.attach(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detach();
        }
    }
}
