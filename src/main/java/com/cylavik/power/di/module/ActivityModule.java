/*
 * Dagger module that gives the component the activity passed to its constructor, returning that
 * same instance on every call; a null activity is caught only later, by the factory's
 * checkNotNull.
 */
package com.cylavik.power.di.module;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {
    private final Activity activity;
    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    public Activity provideActivity() {
        return activity;
    }

}
