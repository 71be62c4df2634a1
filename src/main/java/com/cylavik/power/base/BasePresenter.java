/*
 * Holds its view only through a WeakReference, so the presenter does not keep a destroyed screen
 * alive; getView returns null after release, when built with null, or once the view is collected.
 */
package com.cylavik.power.base;

import java.lang.ref.WeakReference;

/**
 * 基础Presenter
 */
public abstract class BasePresenter<T> {
    /*
    * 用于手动释放
    * */
    WeakReference<T> viewRef;

    public BasePresenter(T view) {
        if (view != null) {
            viewRef = new WeakReference<T>(view);
        }
    }

    protected void release() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }


    protected T getView() {
        return viewRef == null? null : viewRef.get();
    }
}
