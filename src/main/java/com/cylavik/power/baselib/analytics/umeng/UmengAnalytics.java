/*
 * Maps each AnalyticsSink call one-to-one onto a static MobclickAgent method; only initAnalytics
 * does more, turning on encryption, starting Umeng with the given channel id and key, and
 * switching off its crash capture.
 */
package com.cylavik.power.baselib.analytics.umeng;

import android.content.Context;

import com.cylavik.power.baselib.analytics.api.AnalyticsSink;
import com.umeng.analytics.MobclickAgent;

public class UmengAnalytics implements AnalyticsSink{

	@Override
	public void initAnalytics(Context context, String channelId, String channelKey) {
		// Log encryption is turned on.
		MobclickAgent.enableEncrypt(true);

		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, channelId, channelKey));
		// With this set to false, uncaught exceptions are left to the app's own handlers instead
		// of being collected by Umeng.
		MobclickAgent.setCatchUncaughtExceptions(false);
	}

	@Override
	public void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	@Override
	public void onPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	public void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
}
