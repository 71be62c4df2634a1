/*
 * Tracks whether the app has a visible activity by listening to activity lifecycle callbacks
 * registered on the Application. init must run before getInstance, which otherwise returns null.
 */
package com.cylavik.power.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static ForegroundTracker instance;

    private boolean foreground;
    /**
     * A count rather than a flag is needed because, when switching screens, the next activity
     * starts before the previous one stops.
     */
    private int startedCount;

    private ForegroundTracker(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public static void init(Application application) {
        instance = new ForegroundTracker(application);
    }

    public static ForegroundTracker getInstance() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foreground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Clamping to zero keeps the count usable if stops outnumber starts, such as when init
        // runs while an activity is already started.
        if (startedCount <= 0) {
            startedCount = 0;
            foreground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public boolean isForeground() {
        return foreground;
    }
}
