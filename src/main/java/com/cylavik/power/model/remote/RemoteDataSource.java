package com.cylavik.power.model.remote;

import com.cylavik.power.model.remote.http.RetrofitHelper;

/**
 * The remote side of AppComponent's graph, beside LocalRepository; the gateway calls themselves go
 * through ApiServiceManager.
 */
public class RemoteDataSource {

    public RemoteDataSource(RetrofitHelper http) {
    }
}
