/*
 * Builds the LocalRepository for DaggerAppComponent. On each call it takes one XmlStoreImpl and
 * one DbStoreImpl from its providers and passes them to AppModule.provideLocalModel, and a null
 * result throws a NullPointerException. The factory caches nothing itself; DaggerAppComponent
 * wraps it in DoubleCheck so the repository is built once.
 */
package com.cylavik.power.di.module;

import com.cylavik.power.model.local.LocalRepository;
import com.cylavik.power.model.local.db.DbStoreImpl;
import com.cylavik.power.model.local.xml.XmlStoreImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLocalModelFactory implements Factory {
  private final AppModule module;

  private final Provider<XmlStoreImpl> xmlCacheProvider;

  private final Provider<DbStoreImpl> dbProvider;

  @Override
  public Object get() {
    return provideLocalModel();
  }

  public AppModule_ProvideLocalModelFactory(AppModule module, Provider<XmlStoreImpl> xmlCacheProvider, Provider<DbStoreImpl> dbProvider) {
    assert module != null;
    this.module = module;
    assert xmlCacheProvider != null;
    this.xmlCacheProvider = xmlCacheProvider;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
  }

  public LocalRepository provideLocalModel() {
    // Both store providers are asked again on every call, so a second call without the DoubleCheck
    // wrapper would build new stores and a new repository.
    return Preconditions.checkNotNull(module.provideLocalModel(xmlCacheProvider.get(), dbProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocalRepository> create(AppModule module, Provider<XmlStoreImpl> xmlCacheProvider, Provider<DbStoreImpl> dbProvider) {
    return new AppModule_ProvideLocalModelFactory(module, xmlCacheProvider, dbProvider);
  }
}
