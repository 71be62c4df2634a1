/*
 * Reports a screen's resume and pause, each with its Context.
 */
package com.cylavik.power.baselib.analytics.api;

import android.content.Context;

/**
 * 定义与生命周期相关的方法
 */
public interface LifecycleSink {

    void onResume(Context context);

    void onPause(Context context);

}
