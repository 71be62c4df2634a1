/*
 * Marks the start and end of a named page for analytics.
 */
package com.cylavik.power.baselib.analytics.api;

/**
 * 定义页面相关的sink
 */
public interface PageSink {
    void onPageStart(String pageName);
    void onPageEnd(String pageName);
}
