/*
 * Rewrites every outgoing request by adding the common parameters and a "sign" query parameter.
 * intercept first lets subclasses edit the builder. It then signs from the original request's
 * query, the common parameters and any form body fields, and finally swaps in the extended URL
 * before passing the request on. When getCommonParams returns null, as it does here, only the
 * request's own values are signed and none are added.
 */
package tech.cylavik.component.network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Request.Builder builder = request.newBuilder();
    // The URL set below replaces any URL chosen here, and the sign is computed from the unedited
    // request.
    customizeRequest(builder);
    Map<String, String> commonParams = getCommonParams();
    String sign = computeSign(request, commonParams);
    HttpUrl url = addSignToUrl(request, sign, commonParams);
    builder.url(url);
    return chain.proceed(builder.build());
  }

  protected void customizeRequest(Request.Builder builder) {
  }

  protected Map<String, String> getCommonParams() {
    return null;
  }

  private HttpUrl addSignToUrl(Request request, String sign, Map<String, String> commonParams) {
    HttpUrl.Builder urlBuilder = request.url().newBuilder();
    if (!TextUtils.isEmpty(sign)) {
      urlBuilder.addQueryParameter("sign", sign);
    }

    if (commonParams != null) {
      // HashMap order is not fixed, so these parameters may appear in any order in the URL.
      for (String name : commonParams.keySet()) {
        urlBuilder.addQueryParameter(name, commonParams.get(name));
      }
    }
    return urlBuilder.build();
  }

  private String computeSign(Request request, Map<String, String> commonParams) {
    HttpUrl url = request.url();
    Map<String, String> query = new HashMap<>();
    for (int i = 0; i < url.querySize(); i++) {
      query.put(url.queryParameterName(i), url.queryParameterValue(i));
    }
    if (commonParams != null && !commonParams.isEmpty()) {
      // A common parameter with the same name as an existing query parameter overwrites it in the
      // signed map.
      query.putAll(commonParams);
    }

    Map<String, String> form = new HashMap<>();
    // Only FormBody fields are signed; other bodies, such as JSON, add nothing to form.
    if (request.body() instanceof FormBody) {
      FormBody formBody = (FormBody) request.body();
      for (int i = 0; i < formBody.size(); i++) {
        form.put(formBody.name(i), formBody.value(i));
      }
    }
    return SignUtil.sign(query, form);
  }

}
