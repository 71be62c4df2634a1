package com.cylavik.power.ui.base;

import com.cylavik.power.baselib.base.BaseView;

/**
 * The same attach/detach presenter as BasePresenter, under the name the camera presenter uses.
 */
public class BaseUiPresenter<T extends BaseView> extends BasePresenter<T> {
}
