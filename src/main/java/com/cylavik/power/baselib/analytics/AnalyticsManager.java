/*
 * Keeps one process-wide analytics facade that forwards each call to a single AnalyticsSink chosen
 * in setup, falling back to UmengAnalytics when none is given. Until setup runs, the delegate is
 * null and every call does nothing.
 */
package com.cylavik.power.baselib.analytics;

import android.content.Context;

import com.cylavik.power.baselib.analytics.api.AnalyticsSink;
import com.cylavik.power.baselib.analytics.umeng.UmengAnalytics;

public class AnalyticsManager implements AnalyticsSink{

    private AnalyticsSink delegate;

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        // The Holder class is loaded on the first call, and JVM class initialisation makes that
        // single creation thread-safe.
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static AnalyticsManager INSTANCE = new AnalyticsManager();
    }

    /**
     * 设置AnalyticsSink
     *
     * @param analyticsSink 为空时则默认友盟的AnalyticsSink
     */
    public void setup(Context context, AnalyticsSink analyticsSink, String channelid, String channelKey) {
        if (analyticsSink == null) {
            delegate = new UmengAnalytics();
        } else {
            delegate = analyticsSink;
        }
        // Setup initialises the chosen sink at once; calling it again swaps in a new sink and
        // initialises that one too.
        initAnalytics(context, channelid, channelKey);
    }

    @Override
    public void initAnalytics(final Context context, final String channelid, final String channelKey) {
        // Also callable directly, which re-initialises the current sink with new channel values.
        if (delegate != null) {
            delegate.initAnalytics(context, channelid, channelKey);
        }
    }

    @Override
	public void onEvent(Context context, String eventId) {
        if (delegate != null) {
            delegate.onEvent(context, eventId);
        }
    }

    @Override
    public void onPageStart(String pageName) {
        if (delegate != null) {
            delegate.onPageStart(pageName);
        }
    }

    @Override
    public void onPageEnd(String pageName) {
        if (delegate != null) {
            delegate.onPageEnd(pageName);
        }
    }

    @Override
    public void onResume(Context context) {
        if (delegate != null) {
            delegate.onResume(context);
        }
    }

    @Override
    public void onPause(Context context) {
        if (delegate != null) {
            delegate.onPause(context);
        }
    }
}
