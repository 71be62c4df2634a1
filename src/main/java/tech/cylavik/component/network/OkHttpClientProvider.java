/*
 * Keeps one base OkHttp client with 30-second read and connect timeouts and a disk cache, and
 * derives per-service clients from it. The static initializer reads AppInfo.app, so AppInfo.init
 * must run before this class is first used.
 */
package tech.cylavik.component.network;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

class OkHttpClientProvider {

  private static OkHttpClient client;

  private static final String cacheDir = AppInfo.app.getCacheDir().getAbsolutePath() + "/net_cache";

  static {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS);

    File cacheFile = new File(cacheDir);
    if (!cacheFile.exists()) {
      cacheFile.mkdirs();
    }
    // 30 * 1024 * 1024 is 31,457,280 bytes.
    builder.cache(new Cache(cacheFile, 30 * 1024 * 1024));

    client = builder.build();
  }

  static OkHttpClient buildClient(List<Interceptor> interceptors, Dns dns, EventListener eventListener) {
    if (interceptors.isEmpty() && dns == null && eventListener == null) {
      return client;
    }

    // newBuilder shares the base client's connection pool, dispatcher and cache, so derived
    // clients reuse them; interceptors are added in list order.
    OkHttpClient.Builder builder = client.newBuilder();
    for (Interceptor interceptor : interceptors) {
      builder.addInterceptor(interceptor);
    }
    if (dns != null) {
      builder.dns(dns);
    }
    if (eventListener != null) {
      builder.eventListener(eventListener);
    }
    return builder.build();
  }

}
