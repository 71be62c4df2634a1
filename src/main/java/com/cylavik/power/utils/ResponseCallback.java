/*
 * OkGo callback that signs outgoing requests and reduces a JSON envelope reply to its data string.
 * onStart first shows a settings dialog and returns false when the device has GPS but it is off.
 * Otherwise it adds the token, sends POST parameters as a signed JSON body and URL (or signs GET
 * parameters in place), and adds the date, digest and Authorization headers. parseResponse, called
 * from convertResponse, decrypts when needed, records message and code, and handles token expiry
 * and server-driven dialogs. isSuccess reads the code stored by the last parse.
 */
package com.cylavik.power.utils;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylavik.power.R;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.base.BaseActivity2;
import com.cylavik.power.model.local.prefs.SharedPrefs;
import com.cylavik.power.ui.activity.LoginActivity;
import com.cylavik.power.utils.crypto.TripleDes;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.Request;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Response;

/**
 * 响应Callback
 */

public class ResponseCallback extends AbsCallback<String> {

  /**
   * Set before the request when the server sends the body 3DES-encrypted; both parseResponse and
   * PlainResponseCallback read it.
   */
  public boolean encrypted = false;
  private BaseActivity2 activity;
  private String errorMessage;
  /**
   * Sentinel value that makes isSuccess false until a reply has been parsed.
   */
  private int responseCode = -10000;
  private boolean loading = false;

  public ResponseCallback() {

  }

  @Override public String convertResponse(Response response) throws Throwable {
    return parseResponse(response);
  }

  /**
   * 设置activity属性
   */
  public ResponseCallback setActivity(BaseActivity2 activity) {
    this.activity = activity;
    return this;
  }

  public ResponseCallback setLoading(boolean loading) {
    this.loading = loading;
    return this;
  }

  /**
   * 请求前回调方法,请求实际发送前的url与参数
   * 主要处理需要签名的请求的验证问题
   */
  @Override public boolean onStart(final Request request) {
    if (activity != null && PowerUtils.getInstance().hasGpsProvider(activity) && !PowerUtils
        .getInstance().isGpsEnabled(activity)) {
      PowerUtils.getInstance().showConfirmDialog(activity, activity.getString(R.string.gps_tip),
          activity.getString(R.string.gps_set), activity.getString(R.string.cancle),
          new View.OnClickListener() {
            @Override public void onClick(View v) {
              final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
              activity.startActivity(intent);
            }
          }, null);
      // Returning here skips the token and signing steps below.
      return false;
    }
    //添加token信息
    String token = MyApplication.getUserInfo().getToken();
    if (!TextUtils.isEmpty(token)) {
      request.getHeaders().put("GZ-Authentication", token);
    }
    // For POST, the parameter map is serialized to JSON and sent as the body, and the URL is
    // re-signed from the same parameters and JSON so that body and signature agree; other methods
    // have their parameters signed in place.
    if (HttpMethod.POST == request.getMethod()) {
      String params = PowerUtils.getInstance().paramsToJson(request.getParams());
      if (params != null && request instanceof PostRequest) {
        LogUtils.debug("fuck params:" + params);
        ((PostRequest) request).upJson(params);
      }
      String url =
          PowerUtils.getInstance().buildSignedUrl(false, request.getUrl(), null, request.getParams(), params);
      request.url(url);
    } else {
      PowerUtils.getInstance().signParams(request.getParams());
    }

    // Builds the okhttp request after the URL and body changes above, so the digest and signature
    // cover the final values.
    request.getRawCall();
    Date requestTime = new Date();
    final Calendar c = Calendar.getInstance();
    c.setTime(requestTime);
    // This one value is both signed and sent in the date header, so the two always agree.
    final String formatdt = RequestSigner.HTTP_DATE_FORMAT.format(c.getTime());
    String bodyhex = RequestSigner.bodyHex(request.getRequest());
    String authorization =
        String.format("hmac username=\"%s\", algorithm=\"hmac-sha1\", headers=\"date request-line digest\", signature=\"%s\"",
            "YOUR_CLIENT_ID", RequestSigner.sign(request.getRequest(), formatdt, bodyhex));
    request.getHeaders().put("date", formatdt);
    request.getHeaders().put("digest", bodyhex);
    request.getHeaders().put("Authorization", authorization);
    return true;
  }

  @Override public void onSuccess(com.lzy.okgo.model.Response<String> response) {
  }

  @Override public void onError(com.lzy.okgo.model.Response<String> response) {
    Throwable exception = response.getException();
    LogUtils.debug("de: " + exception.toString() + "   ");
    if (exception instanceof UnknownHostException
        || exception instanceof UnknownServiceException
        || exception instanceof ConnectException) {

    } else if (exception instanceof SocketTimeoutException) {

    }
  }

  @Override public void onFinish() {
    if (loading && activity != null) {
    }
  }

  /**
   * Consumes the body once. Returns null for an empty body, a token-expired code, a failing code
   * with no suggestion, or error level -9. In every other case it returns the raw text of the data
   * field, including for other failing codes.
   */
  public String parseResponse(Response response) throws Throwable {
    LogUtils.debug(" response:header" + response.body().toString());
    String json = response.body().string();

    if (TextUtils.isEmpty(json)) {
      return null;
    }

    // 处理返回值加密
    if (encrypted) {
      json = TripleDes.decryptString(json, "YOUR_3DES_KEY");
    }

    //获取data字段

    LogUtils.debug("de: " + json + "  " + response.request().toString());

    JSONObject o = JSON.parseObject(json);
    // Stored on the instance so that the posted dialog runnables and isSuccess can read them after
    // this method returns.
    errorMessage = o.getString("message");
    responseCode = o.getIntValue("code");
    String dataString = o.getString("data");
    if (responseCode != 0) {// 操作失败
      //token 失效
      if (responseCode == 150001002) {
        if (activity != null) {
          MyApplication.clearUserInfo();
          Intent intent = new Intent(activity, LoginActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          activity.startActivity(intent);
        }
        return null;
      }

      JSONObject suggestion = o.getJSONObject("suggestion");
      if (suggestion == null) {
        return null;
      }
      switch (suggestion.getInteger("error_level")) {
        case -1:
          // UI work is posted through OkGo's delivery handler, which runs on the main thread,
          // because convertResponse runs on OkGo's worker thread.
          OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override public void run() {
              if (activity != null) {
              }
            }
          });
          break;

        case -3:
          OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override public void run() {// 显示对话框消息
              if (activity != null) {
                PowerUtils.getInstance().showConfirmDialog(activity, errorMessage, null, null, null, null);
              }
            }
          });
          break;

        // Level -9 clears the stored token and user and restarts the task at login; null is
        // returned even when there is no activity.
        case -9:// 跳转登录，并退出登录
          if (activity != null) {
            SharedPrefs.put("token", "");
            SharedPrefs.put("user", "");
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
          }
          return null;
      }
    } else if (!TextUtils.isEmpty(dataString)) {
      // data may be an object or an array; only an object is checked for a success_message.
      Object dataObj = JSON.parse(dataString);
      //处理成功提示
      if (dataObj instanceof JSONObject) {
        JSONObject successMessage = ((JSONObject) dataObj).getJSONObject("success_message");
        if (successMessage != null) {
          int messageLevel = successMessage.getInteger("message_level");
          final String message = successMessage.getString("message");
          if (!TextUtils.isEmpty(message)) {
            // Only message_level 2 shows the message, in a confirm dialog; other levels show
            // nothing here.
            switch (messageLevel) {
              case 1:
                OkGo.getInstance().getDelivery().post(new Runnable() {
                  @Override public void run() {
                    if (activity != null) {
                    }
                  }
                });
                break;
              case 2: // 弹窗提示，点击确定后无操作
                OkGo.getInstance().getDelivery().post(new Runnable() {
                  @Override public void run() {// 显示对话框消息
                    if (activity != null) {
                      PowerUtils.getInstance().showConfirmDialog(activity, message, null, null, null, null);
                    }
                  }
                });
                break;
            }
          }
        }
      }
    }
    LogUtils.debug("onResponse data: " + dataString);

    return dataString;
  }

  public boolean isSuccess() {
    // Codes 0, 1 and 2 count as success here. The value comes from the last parseResponse call, so
    // it means something only after a reply has been parsed.
    return responseCode == 2 || responseCode == 1 || responseCode == 0;
  }
}
