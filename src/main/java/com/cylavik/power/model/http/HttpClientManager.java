/*
 * Lazily builds one OkHttpClient with 30-second connect, read and write timeouts, plus an
 * interceptor that stamps each request with the current user's token. The token is read from
 * MyApplication when each request is sent, not when the client is built. Logging in or out after
 * the client exists therefore still changes the header.
 */
package com.cylavik.power.model.http;

import android.text.TextUtils;

import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.entity.UserInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one OkHttp client of the gateway calls; it sends the logged-in user's token the way
 * ResponseCallback does ("GZ-Authentication").
 */
public class HttpClientManager {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            UserInfo user = MyApplication.getUserInfo();
                            // Requests go out unchanged when no user is stored or the token is
                            // empty, such as before login.
                            if (user != null && !TextUtils.isEmpty(user.getToken())) {
                                request = request.newBuilder().header("GZ-Authentication", user.getToken()).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return client;
    }
}
