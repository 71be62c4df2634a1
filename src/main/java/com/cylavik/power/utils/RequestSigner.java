/*
 * Builds the HMAC request signature that ApiClient and ResponseCallback both use. bodyHex gives
 * the hex SHA-256 of the request body. sign runs HMAC-SHA1 over three lines (date, request line,
 * digest) and Base64-encodes the result. HTTP_DATE_FORMAT supplies the GMT date that the signature
 * and the date header must share.
 */
package com.cylavik.power.utils;

import com.loopj.android.http.Base64;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

import okio.Buffer;

/**
 * 请求参数参与签名
 */
public class RequestSigner {
  /**
   * Locale.US keeps day and month names in English whatever the device language is, as HTTP dates
   * require.
   */
  public static final SimpleDateFormat HTTP_DATE_FORMAT = new SimpleDateFormat(
      "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

  static {
    HTTP_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  private static byte[] hmacSha1(String value, String secretKey) {
    // If any step fails, this empty array is returned and the signature comes out as an empty
    // string.
    byte[] byteResult = "".getBytes();
    try {
      byte[] k = secretKey.getBytes("UTF-8");
      SecretKeySpec signingKey = new SecretKeySpec(k, "HmacSHA1");
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(signingKey);
      byteResult = mac.doFinal(value.getBytes("UTF-8"));
    } catch (Exception e) {
    }
    return byteResult;
  }

  public static String bodyHex(Request request) {
    final Buffer buffer = new Buffer();
    String body;
    if (request.body() == null) {
      // With no body, the digest is the SHA-256 of the empty buffer, so GET requests still send a
      // digest header.
      body = buffer.sha256().hex();
    } else {
      body = "";
      try {
        if (request == null) {
          body = "";
        } else {
          request.body().writeTo(buffer);
          body = buffer.sha256().hex();
        }
      } catch (final IOException e) {
      }
    }

    return body;
  }

  public static String sign(Request request, String datetime, String bodyHex) {
    LogUtils.debug(" fucklssss:" + request.url().encodedPath());
    // Line order and format must match what the server recomputes: the date, then METHOD
    // path?query HTTP/1.1, then the digest, joined by newlines; e.g. a POST to /a/b?x=1 gives POST
    // /a/b?x=1 HTTP/1.1.
    final String headers = "date: " + datetime
        + "\n" + String.format("%s %s?%s HTTP/1.1", request.method(),
        request.url().encodedPath(),
        request.url().encodedQuery())
        + "\n" + "digest: " + bodyHex;
    final byte[] sig = hmacSha1(headers, "YOUR_HMAC_SECRET");

    // NO_WRAP keeps the signature on one line so it fits inside the Authorization header.
    return Base64.encodeToString(sig, Base64.NO_WRAP);
  }
}
