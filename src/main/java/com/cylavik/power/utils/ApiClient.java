/*
 * Sends signed HTTP requests synchronously through OkGo and turns the JSON reply into an
 * HttpResponse. post builds a signed URL from the parameters and sends the same parameters as a
 * JSON body. sendRequest attaches the stored token, then computes a GMT date, a SHA-256 body
 * digest and an HMAC signature from the built okhttp request, and sends them as headers. A reply
 * whose code field is 150001002 clears the saved user and restarts the app at the login screen
 * before the reply is parsed.
 */
package com.cylavik.power.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.entity.HttpResponse;
import com.cylavik.power.ui.activity.LoginActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.Request;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Response;

@Deprecated public class ApiClient {

  private ApiClient() {
  }

  /**
   * Created lazily through the holder class, which the JVM initializes on the first call, so no
   * locking is needed.
   */
  public static ApiClient getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * 发起一个带参数的post请求(参数需要进行签名)
   *
   * @param path 请求路径,不要携带参数
   * @param params 请求参数
   */
  public HttpResponse post(String path, HashMap<String, Object> params) {
    // The same params map is used twice: once for the URL signature here, and once serialized as
    // the body below.
    String url = PowerUtils.getInstance().buildSignedUrl(false, path, params, null, null);
    String body = JSON.toJSONString(params);
    return sendRequest(false, url, body);
  }

  /**
   * 发送http请求
   *
   * @param isGet 是否为GET请求
   * @param url 请求链接
   * @param body post请求的body内容,get请求可以为空
   */
  public HttpResponse sendRequest(boolean isGet, String url, String body) {
    HttpResponse response = new HttpResponse();
    // Starts as code -2 and is returned unchanged when the status is not successful or when any
    // exception is thrown, so callers can tell a local failure from a server code.
    response.code = -2;
    try {
      // 配置公共的请求头
      HttpHeaders headers = new HttpHeaders();

      String token = ConfigManager.getInstance().getToken();
      if (!TextUtils.isEmpty(token)) {
        headers.put("GZ-Authentication", token);
      }

      // 请求前的签名
      Date requestTime = new Date();
      final Calendar c = Calendar.getInstance();
      c.setTime(requestTime);

      Request request = isGet ? OkGo.get(url) : OkGo.post(url).upJson(body);
      // Builds the okhttp request now so that getRequest returns it for the digest and signature
      // below.
      request.getRawCall();
      // This one date string is both signed and sent in the date header, so the two always match.
      String formatdt = RequestSigner.HTTP_DATE_FORMAT.format(c.getTime());
      String bodyhex = RequestSigner.bodyHex(request.getRequest());
      String authorization = String.format(
          "hmac username=\"%s\", algorithm=\"hmac-sha1\", headers=\"date request-line digest\", signature=\"%s\"",
          "YOUR_CLIENT_ID", RequestSigner.sign(request.getRequest(), formatdt, bodyhex));

      headers.put("date", formatdt);
      headers.put("digest", bodyhex);
      headers.put("Authorization", authorization);
      // execute blocks the calling thread until the reply arrives, so on Android this must run off
      // the main thread.
      Response httpResponse =
          request.headers(headers).execute();
      if (httpResponse.isSuccessful()) {
        String json = httpResponse.body().string();
        //token 失效, 跳到登陆
        if (!TextUtils.isEmpty(json) && JSON.parseObject(json).getIntValue("code") == 150001002) {
          Context context = MyApplication.getInstance();
          if (context != null) {
            ConfigManager.getInstance().setUserJson("");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
          }
        }

        // Parsed even after the login redirect, so the caller still gets the server's code and
        // message.
        response = JSON.parseObject(json, HttpResponse.class);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // 网络异常
    } catch (Exception e) {
      e.printStackTrace();
      // 数据解析错误
    }

    return response;
  }

  private static class SingletonHolder {
    private static ApiClient instance = new ApiClient();
  }

}
