/*
 * ResponseCallback variant whose parsing returns the raw response body, decrypted with 3DES when
 * encrypted is set. It does not read code, message or data, so the base class's login redirect and
 * message dialogs never run.
 */
package com.cylavik.power.utils;

import android.text.TextUtils;

import com.cylavik.power.utils.crypto.TripleDes;

import okhttp3.Response;

/**
 * 响应Callback
 */

public class PlainResponseCallback extends ResponseCallback{

  @Override public String convertResponse(Response response) throws Throwable {
    return parseResponse(response);
  }

  @Override public String parseResponse(Response response) throws Throwable {
    LogUtils.debug(" response:header" + response.body().toString());
    // The body can be read only once, so this string is the only copy; an empty body yields null.
    String json = response.body().string();

    if (TextUtils.isEmpty(json)) {
      return null;
    }

    // 处理返回值加密
    if (encrypted) {
      json = TripleDes.decryptString(json, "YOUR_3DES_KEY");
    }

    return json;
  }
}
