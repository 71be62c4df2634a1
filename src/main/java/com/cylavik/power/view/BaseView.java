package com.cylavik.power.view;

/**
 * view 通用方法
 */
public interface BaseView {

    /**
     * 显示错误
     *
     * @param msg 错误信息
     */
    void showError(String msg);

    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 隐藏加载
     */
    void hideLoading();

    /***
     * 结束页面
     */
    void finishPage();
}
