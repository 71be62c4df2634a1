/*
 * Builds and sends API requests through the HttpClient wrapper and turns replies into ApiResult
 * callbacks. init must run first, because it creates the HttpClient that getHttpClient and
 * syncCookies use. newRequest pre-fills a RequestData with device fields, and the caller sends it
 * via getHttpClient().execute with a ResponseHandler. Being an inner class, the handler reaches
 * back into this instance to reset cookies before it passes the decoded body to the ApiResult.
 */
package com.mobile.base.http;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mobile.base.config.BaseLibInitializer;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.protocol.HttpContext;

/**
 * Description:通过组合方式使用HttpClient发送请求
 */
public abstract class ApiRequest {
    private HttpClient httpClient;
    private Context context;

    public void init(Context context) {
        this.context = context;
        httpClient = new HttpClient(context);
    }

    public HttpClient getHttpClient() {
        // Headers are pushed on every call, so getHeaders is read each time; they only take effect
        // when executeRequest builds its next AsyncHttpClient.
        httpClient.setHeaders(getHeaders());
        return httpClient;
    }

    /**
     * 将HttpClient的cookie存储替换为持久化的PersistentCookieStore
     */
    private void syncCookies() {

        HttpContext httpContext = httpClient.getHttpContext();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        // Installs a PersistentCookieStore on the client that the latest executeRequest built.
        httpClient.setCookieStore(myCookieStore);
        CookieStore oldCookieStore = (CookieStore) httpContext.getAttribute("http.cookie-store");

    }

    protected abstract Map<String, String> getHeaders();

    /**
     * onFailure codes: 1 for an HTTP failure, 2 when ApiResult.parseResponse returns false, and
     * -100 when the body cannot be decoded as UTF-8.
     */
    public interface Callback2<T extends ApiResult> {
        void onSuccess(T result);
        void onFailure(T result, int code);
    }


    public class ResponseHandler<T extends ApiResult> extends AsyncHttpResponseHandler {
        private Callback2<T> callback2;
        private T result;

        public ResponseHandler(Callback2<T> callback2, T result) {
            // Binding to the main looper makes loopj deliver onSuccess and onFailure, and so every
            // Callback2 call, on the UI thread.
            super(Looper.getMainLooper());
            this.result = result;
            this.callback2 = callback2;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            syncCookies();
            String responseText = null;
            try {
                responseText = new String(responseBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                callback2.onFailure(result, -100);
                e.printStackTrace();
            }

            boolean success = result.parseResponse(responseText);
            if (success)
                callback2.onSuccess(result);
            else
                callback2.onFailure(result, 2);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            callback2.onFailure(result, 1);
        }
    }


    public RequestData newRequest(String url) {
        RequestData requestData = new RequestData(url);
        requestData.addUrlParam("customerId", BaseLibInitializer.customerId);
        requestData.addUrlParam("deviceId", BaseLibInitializer.deviceId);
        requestData.addUrlParam("dpi",""+BaseLibInitializer.dpi);
        // Sent as width, a capital X, then height, so 1080 and 1920 give 1080X1920; any field here
        // left null makes HttpClient.executeRequest throw.
        requestData.addUrlParam("screenWH",""+BaseLibInitializer.screenWidth+"X"+BaseLibInitializer.screenHeight);
        requestData.addUrlParam("osv",""+BaseLibInitializer.osVersion);
        requestData.addUrlParam("model", BaseLibInitializer.model);
        requestData.addUrlParam("platform", BaseLibInitializer.platform);
        requestData.addUrlParam("versionId", BaseLibInitializer.versionId);
        requestData.addUrlParam("net", BaseLibInitializer.networkType);

        return requestData;
    }


}
