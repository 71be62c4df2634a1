/*
 * Combines event, page and lifecycle reporting with an init step that takes a channel id and key.
 */
package com.cylavik.power.baselib.analytics.api;

import android.content.Context;

/**
 * 定义Analytics的抽象Sink
 */
public interface AnalyticsSink extends ContextEventSink, PageSink, LifecycleSink{

    void initAnalytics(Context context, String channelid, String channelKey);
}
