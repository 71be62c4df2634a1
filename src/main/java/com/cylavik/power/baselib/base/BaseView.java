/*
 * Empty marker interface; MvpPresenter's type parameter must implement it.
 */
package com.cylavik.power.baselib.base;

public interface BaseView {

}
