/*
 * Builds one Retrofit instance per service object in the constructor, with the base URL chosen
 * from EnvironmentConfig.current and an OkHttp client from OkHttpClientProvider. Subclasses supply
 * the online and test URLs and may override hooks for the other environments, interceptors,
 * converters, DNS and an event listener; create then makes API proxies from the result. The hooks
 * run inside this constructor, before a subclass's own constructor body, so they must not depend
 * on state that body sets.
 */
package tech.cylavik.component.network;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;

import tech.cylavik.component.network.EnvironmentConfig.Environment;

public abstract class BaseRetrofitService {
  protected Retrofit retrofit;

  protected BaseRetrofitService() {
    Retrofit.Builder builder = new Retrofit.Builder()
        .baseUrl(resolveBaseUrl())
        .client(OkHttpClientProvider.buildClient(
            createInterceptors(),
            createDns(),
            createEventListener()
        ));

    // Factories are added in list order, and Retrofit asks them in that order, so the first
    // factory able to handle a type wins.
    List<Converter.Factory> converterFactories = createConverterFactories();
    for (Converter.Factory converterFactory : converterFactories) {
      builder.addConverterFactory(converterFactory);
    }
    retrofit = builder.build();
  }

  protected <T> T create(Class<T> clz) {
    return retrofit.create(clz);
  }

  private String resolveBaseUrl() {
    // A null current, the value until something assigns it, ends in the final else and uses the
    // online URL.
    Environment environment = EnvironmentConfig.current;
    String baseUrl;
    if (Environment.ONLINE == environment) {
      baseUrl = getOnlineUrl();
    } else if (Environment.TEST == environment) {
      baseUrl = getTestUrl();
    } else if (Environment.SIM == environment) {
      baseUrl = getSimUrl();
    } else if (Environment.STUB == environment) {
      baseUrl = getStubUrl();
    } else {
      baseUrl = getOnlineUrl();
    }
    return baseUrl;
  }

  protected abstract String getOnlineUrl();

  protected abstract String getTestUrl();

  protected String getSimUrl() {
    return getOnlineUrl();
  }

  protected String getStubUrl() {
    return getOnlineUrl();
  }

  protected List<Interceptor> createInterceptors() {
    return new ArrayList<>();
  }

  protected List<Converter.Factory> createConverterFactories() {
    return new ArrayList<>();
  }

  /**
   * Null keeps OkHttp's default resolver; with no interceptors, DNS or listener, the shared client
   * is reused unchanged.
   */
  protected Dns createDns() {
    return null;
  }

  protected EventListener createEventListener() {
    return null;
  }

}
