package com.cylavik.power.model.remote.http;

import javax.inject.Inject;

/**
 * The HTTP helper RemoteDataSource is built from.
 */
public class RetrofitHelper {
    @Inject
    public RetrofitHelper() {
    }
}
