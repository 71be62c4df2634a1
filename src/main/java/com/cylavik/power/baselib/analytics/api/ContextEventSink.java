/*
 * Reports a single named event, given a Context, to analytics.
 */
package com.cylavik.power.baselib.analytics.api;

import android.content.Context;

/**
 * Analytics 接口定义
 */
public  interface ContextEventSink {


    void onEvent(final Context context, final String eventId);
}
