package com.cylavik.power.baselib.analytics.umeng;

import android.content.Context;
import android.os.Build;

import com.cylavik.power.baselib.analytics.api.AnalyticsSink;
import com.umeng.analytics.MobclickAgent;

/**
 * Sink that passes every call on to MobclickAgent.
 */
public class UmengAnalytics implements AnalyticsSink{

	@Override
	public void initAnalytics(Context context, String channelId, String channelKey) {
		// Set through a different call depending on whether the device runs below Android M.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			com.umeng.analytics.a.h = true;
		}else{
			MobclickAgent.a(true);
		}

		// The channel id and key from setup go straight into the start configuration.
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, channelId, channelKey));
		MobclickAgent.b(false);
	}

	@Override
	public void onEvent(Context context, String eventId) {
		MobclickAgent.a(context, eventId);
	}

	@Override
	public void onPageStart(String pageName) {
		MobclickAgent.a(pageName);
	}

	@Override
	public void onPageEnd(String pageName) {
		MobclickAgent.b(pageName);
	}

	@Override
	public void onResume(Context context) {
		MobclickAgent.b(context);
	}

	@Override
	public void onPause(Context context) {
		MobclickAgent.a(context);
	}
}
