/*
 * Dagger implementation of AppComponent. The Builder requires an AppModule. initialize wraps each
 * of the module's three provide methods in DoubleCheck, so each object is created at most once per
 * component, which gives the @Singleton scope its effect. The local repository is built from the
 * XmlStoreImpl and DbStoreImpl factories and the remote source from a RetrofitHelper factory.
 */
package com.cylavik.power.di.component;

import com.cylavik.power.app.MyApplication;
import com.cylavik.power.di.module.AppModule;
import com.cylavik.power.di.module.AppModule_ProvideApplicationFactory;
import com.cylavik.power.di.module.AppModule_ProvideLocalModelFactory;
import com.cylavik.power.di.module.AppModule_ProvideRemoteModelFactory;
import com.cylavik.power.model.local.LocalRepository;
import com.cylavik.power.model.local.db.DbStoreImpl_Factory;
import com.cylavik.power.model.local.xml.XmlStoreImpl_Factory;
import com.cylavik.power.model.remote.RemoteDataSource;
import com.cylavik.power.model.remote.http.RetrofitHelper_Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent
    implements AppComponent {
  private Provider<MyApplication> applicationProvider;

  private Provider<LocalRepository> localModelProvider;

  private Provider<RemoteDataSource> remoteModelProvider;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.applicationProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));

    // DoubleCheck defers the wrapped factory until the first get, so the store factories run only
    // when the repository is first requested.
    this.localModelProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideLocalModelFactory.create(builder.appModule, XmlStoreImpl_Factory.create(), DbStoreImpl_Factory.create()));

    this.remoteModelProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideRemoteModelFactory.create(builder.appModule, RetrofitHelper_Factory.create()));
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // Throws IllegalStateException when appModule was never set; MyApplication.init sets it
      // before calling build.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
