/*
 * Holds the attached view between attach and detach; subclasses read view, which is null before
 * attach and after detach.
 */
package com.cylavik.power.ui.base;

import com.cylavik.power.baselib.base.BaseView;
import com.cylavik.power.baselib.base.MvpPresenter;

public class BasePresenter<T extends BaseView> implements MvpPresenter<T> {

    protected T view;

    @Override
    public void attach(T view) {
        this.view = view;
    }

    @Override
    public void detach() {
        this.view = null;
    }
}
