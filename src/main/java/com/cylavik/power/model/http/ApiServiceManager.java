/*
 * Lazily builds the single Retrofit-backed ApiService on first request and returns that same
 * instance on every later call; it reuses the shared OkHttp client, so every call carries the
 * token header that HttpClientManager adds.
 */
package com.cylavik.power.model.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

/**
 * Builds the gateway's ApiService once.
 */
public class ApiServiceManager {

    public static final String BASE_URL = "https://gateway.example:8443/jry-power/";

    private static ApiService apiService;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * services.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(HttpClientManager.getClient())
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
