/*
 * Dagger module for application-wide objects. It returns the MyApplication passed to its
 * constructor, builds a LocalRepository from the XML and database stores, and builds a
 * RemoteDataSource from a RetrofitHelper. All three are marked @Singleton, and DaggerAppComponent
 * keeps that scope by caching each result.
 */
package com.cylavik.power.di.module;

import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.local.LocalRepository;
import com.cylavik.power.model.local.db.DbStoreImpl;
import com.cylavik.power.model.local.xml.XmlStoreImpl;
import com.cylavik.power.model.remote.RemoteDataSource;
import com.cylavik.power.model.remote.http.RetrofitHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {
    private final MyApplication application;

    public AppModule(MyApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public MyApplication provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    public LocalRepository provideLocalModel(XmlStoreImpl xmlCache, DbStoreImpl db) {
        return new LocalRepository(xmlCache, db);
    }

    @Provides
    @Singleton
    public RemoteDataSource provideRemoteModel(RetrofitHelper http) {
        return new RemoteDataSource(http);
    }

}
