/*
 * Builds the RemoteDataSource for DaggerAppComponent. On each call it takes one RetrofitHelper
 * from its provider, passes it to AppModule.provideRemoteModel and rejects a null result with a
 * NullPointerException. Single creation comes from the DoubleCheck wrapper applied in
 * DaggerAppComponent.
 */
package com.cylavik.power.di.module;

import com.cylavik.power.model.remote.RemoteDataSource;
import com.cylavik.power.model.remote.http.RetrofitHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideRemoteModelFactory implements Factory {
  private final AppModule module;

  private final Provider<RetrofitHelper> httpProvider;

  @Override
  public Object get() {
    return provideRemoteModel();
  }

  public AppModule_ProvideRemoteModelFactory(AppModule module, Provider<RetrofitHelper> httpProvider) {
    assert module != null;
    this.module = module;
    assert httpProvider != null;
    this.httpProvider = httpProvider;
  }

  public RemoteDataSource provideRemoteModel() {
    // The http provider is asked on every call, so without the wrapper each call would get a fresh
    // RetrofitHelper from its factory.
    return Preconditions.checkNotNull(module.provideRemoteModel(httpProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RemoteDataSource> create(AppModule module, Provider<RetrofitHelper> httpProvider) {
    return new AppModule_ProvideRemoteModelFactory(module, httpProvider);
  }
}
