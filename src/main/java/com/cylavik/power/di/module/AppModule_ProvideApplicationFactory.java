/*
 * Adapts AppModule.provideApplication to Dagger's provider interface. get delegates to
 * provideApplication, which returns the module's application or throws a NullPointerException with
 * the given message when it is null.
 */
package com.cylavik.power.di.module;

import com.cylavik.power.app.MyApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationFactory implements Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideApplication();
  }

  public AppModule_ProvideApplicationFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public MyApplication provideApplication() {
    return Preconditions.checkNotNull(module.provideApplication(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MyApplication> create(AppModule module) {
    return new AppModule_ProvideApplicationFactory(module);
  }
}
