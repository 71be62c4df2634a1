/*
 * Records page navigation in two places: a ClickTrack statistic committed with the page name as
 * its event id, and an event sent through AnalyticsManager.
 */
package com.cylavik.power.utils.track;

import android.content.Context;

import com.cylavik.power.baselib.analytics.AnalyticsManager;

public class TrackHelper {
    /**
     * Page name values passed to navigate; the fields are mutable statics, so any code that
     * assigns them changes the name that every later call reports.
     */
    public static class PageName {
        public static String pageIndex = "index";
        public static String pageList = "list";
        public static String pageDetail = "detail";
        public static String pageSell = "sell";
        public static String pageIntro = "intro";
        public static String pageReport = "report";
        public static String pageConfigure = "configure";
        public static String pageAssess = "assess";
        public static String pageSearch = "search";
        public static String pageCitypage = "citypage";
        public static String pageSubscription = "subscription";
        public static String pageMy = "my";
        public static String pageToufang = "toufang";
        public static String pageYunying = "yunying";
        public static String pageArticleList = "article_list";
        public static String pageArticleDetail = "article_detail";
        public static String pageAskList = "ask_lisk";
        public static String pageAskDetail = "ask_detail";
    }

    /**
     * Both calls use the same pageName, so each navigation counts once in each system; the context
     * is used only by the analytics call.
     */
    public static void navigate(Context activity, String pageName) {
        new ClickTrack(pageName).commit();
        AnalyticsManager.getInstance().onEvent(activity, pageName);
    }
}
