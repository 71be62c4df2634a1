/*
 * Base for API clients that share fixed online and test hosts, add CommonParamsInterceptor to
 * every call and parse responses with FastJson. SIM and STUB fall back to the online host through
 * the parent's defaults. Concrete subclasses build their API interfaces through create.
 */
package tech.cylavik.component.network;

import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

import retrofit2.Converter;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public abstract class WuxianApiClient extends BaseRetrofitService {

  private final String onlineUrl = "https://mobile.example";
  private final String testUrl = "https://mobile-test.example";

  @Override
  protected String getOnlineUrl() {
    return onlineUrl;
  }

  @Override
  protected String getTestUrl() {
    return testUrl;
  }

  @Override
  protected List<Interceptor> createInterceptors() {
    List<Interceptor> interceptors = new ArrayList<>();
    interceptors.add(new CommonParamsInterceptor());
    return interceptors;
  }

  @Override
  protected List<Converter.Factory> createConverterFactories() {
    List<Converter.Factory> factories = new ArrayList<>();
    // InitStringFieldAsEmpty makes FastJson start String fields as empty strings rather than null.
    Feature[] features = new Feature[]{
        Feature.InitStringFieldAsEmpty
    };
    factories.add(FastJsonConverterFactory.create().setParserFeatures(features));
    return factories;
  }
}
