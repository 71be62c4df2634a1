/*
 * Adapts ActivityModule.provideActivity to Dagger's provider interface. get delegates to
 * provideActivity, which calls the module and throws a NullPointerException with the given message
 * if the module returns null.
 */
package com.cylavik.power.di.module;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideActivityFactory implements Factory {
  private final ActivityModule module;

  @Override
  public Object get() {
    return provideActivity();
  }

  public ActivityModule_ProvideActivityFactory(ActivityModule module) {
    assert module != null;
    this.module = module;
  }

  public Activity provideActivity() {
    return Preconditions.checkNotNull(module.provideActivity(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Activity> create(ActivityModule module) {
    return new ActivityModule_ProvideActivityFactory(module);
  }
}
