// Stand-in for lzy OkGo's com.lzy.okgo.utils.HttpUtils (not served).
package com.lzy.okgo.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** 请求工具类 */
public class HttpUtils {

    /** 将参数经UTF-8编码后拼接到url后 */
    public static String createUrlFromParams(String url, Map<String, List<String>> params) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            // Index 0 is not counted, so a url that only has '?' or '&' as its first character
            // still gets a new '?'.
            int pos = url.indexOf('&');
            int wen = url.indexOf('?');
            if (pos > 0 || wen > 0)
                sb.append("&");
            else
                sb.append("?");
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    // Only values are encoded; keys are appended exactly as given.
                    String encodedValue = URLEncoder.encode(value, "UTF-8");
                    sb.append(entry.getKey()).append("=").append(encodedValue).append("&");
                }
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            OkLogger.printStackTrace(e);
        }
        // Reached only on encoding failure; none of the params are appended.
        return url;
    }

    /** 添加请求头 */
    public static Request.Builder appendHeaders(HttpHeaders headers) {
        Request.Builder requestBuilder = new Request.Builder();
        //添加请求头
        if (!headers.headersMap.isEmpty()) {
            Headers.Builder builder = new Headers.Builder();
            // If add throws for one entry, the remaining entries are skipped, but the headers
            // added before it are still applied.
            try {
                for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }

            } catch (Exception e) {
                OkLogger.printStackTrace(e);
            }
            requestBuilder.headers(builder.build());
        }
        return requestBuilder;
    }

    /** 添加请求参数 */
    public static RequestBody generateMultipartRequestBody(HttpParams params, boolean isMultipart) {
        RequestBody requestBody;
        // A form-encoded body is used only when there are no files and multipart was not
        // requested. Otherwise the body is multipart.
        if (params.fileParamsMap.isEmpty() && !isMultipart) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (String key : params.urlParamsMap.keySet()) {
                for (String value : params.urlParamsMap.get(key)) {
                    bodyBuilder.add(key, value);
                }
            }
            requestBody = bodyBuilder.build();
        } else {
            MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

            // Text parts come before file parts. A key with several values becomes several parts
            // with the same name.
            if (!params.urlParamsMap.isEmpty()) {
                for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                    for (String v : entry.getValue()) {
                        multipartBody.addFormDataPart(entry.getKey(), v);
                    }
                }
            }
            for (Map.Entry<String, List<HttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
                for (HttpParams.FileWrapper fileWrapper : entry.getValue()) {
                    RequestBody requestFileBody = RequestBody.create(fileWrapper.contentType, fileWrapper.file);
                    multipartBody.addFormDataPart(entry.getKey(), fileWrapper.fileName, requestFileBody);
                }
            }
            requestBody = multipartBody.build();
        }
        return requestBody;
    }

    /** 根据文件名获取文件的MIME类型 */
    public static MediaType guessMimeType(String url) {
        // '#' is removed before the lookup. An unknown extension falls back to
        // application/octet-stream.
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(url.replace("#", ""));
        if (contentType == null) contentType = "application/octet-stream";
        return MediaType.parse(contentType);
    }

    /** 对象为null时抛出带有指定信息的NullPointerException */
    public static <T> T checkNotNull(T obj, String message) {
        if (obj == null) throw new NullPointerException(message);
        return obj;
    }

    /** 将任务投递到OkGo提供的Handler上执行 */
    public static void runOnUiThread(Runnable runnable) {
        // Returns right after posting and does not wait for the runnable to run.
        OkGo.getInstance().getDelivery().post(runnable);
    }
}
