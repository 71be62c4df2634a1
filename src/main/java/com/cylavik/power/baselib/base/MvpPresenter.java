/*
 * Presenter contract bound to BaseView types: attach receives a view, detach takes none.
 */
package com.cylavik.power.baselib.base;

public interface MvpPresenter<T extends BaseView> {
    void attach(T view);
    void detach();
}
