/*
 * Sends one POST per executeRequest call through a newly built loopj AsyncHttpClient. The client
 * gets a persistent cookie store, the timeout, the current headers and an optional SSL factory. A
 * sign is computed over the URL and its params and appended to the URL with the encoded query
 * params. The body is either the JSON object or the form and file params.
 */
package com.mobile.base.http;

import android.content.Context;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.mobile.base.http.sign.SignUtils;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.CookieStore;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;

/** 封装的用来发送HTTP请求的HttpClient */
public class HttpClient {
    private AsyncHttpClient asyncClient;
    private Context context;
    private SSLSocketFactory sslSocketFactory;
    /**
     * In seconds; buildClient multiplies by 1000, so 30 becomes 30000 ms.
     */
    private int timeout = 30;
    private boolean legacyMode = false;
    private Map<String, String> headers = new HashMap<>();

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public HttpClient(Context context) {
        this.context = context;
        // API 14以下启用兼容模式
        legacyMode = Build.VERSION.SDK_INT < 14;
    }

    private AsyncHttpClient buildClient() {
        // A fresh client is built per request and kept in asyncClient, so getHttpContext and
        // setCookieStore act on the latest one. Headers are copied from whichever map is set at
        // this moment.
        asyncClient = new AsyncHttpClient(legacyMode, 80, 443);
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
        asyncClient.setCookieStore(persistentCookieStore);
        asyncClient.setTimeout(timeout * 1000);

        if (headers != null) {
            for (String k : headers.keySet()) {
                String v = headers.get(k);
                asyncClient.addHeader(k, v);
            }
        }

        if (sslSocketFactory != null) {
            asyncClient.setSSLSocketFactory(sslSocketFactory);
        }
        return asyncClient;
    }

    public void execute(RequestData requestData, ApiRequest.ResponseHandler handler) {
        executeRequest(requestData.getUrl(), requestData, handler);
    }

    public void executeRequest(String url, RequestData data, ApiRequest.ResponseHandler handler) {
        // A null handler means nothing is sent and nothing is reported.
        if (handler == null)
            return;

        AsyncHttpClient client = buildClient();

        // The sign covers the bare URL plus the URL and form params; files and json are not part
        // of it.
        String sign = SignUtils.sign(url, data.getUrlParams(), data.getParams());
        //添加params参数
        RequestParams postParams = new RequestParams();
        if (data.getParams().size() > 0) {
            Set<String> keys = (data.getParams()).keySet();
            for (String key : keys) {
                postParams.put(key, data.getParams().get(key));
            }
        }
        if (data.getFileParams().size() > 0) {
            Set<String> fileKeys = (data.getFileParams()).keySet();
            for (String key : fileKeys) {
                try {
                    // A missing file is logged and left out, and the request still goes ahead.
                    postParams.put(key, data.getFileParams().get(key));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        //在url地址后增加sign值
        url = url + (url.contains("?") ? ("&" + "sign=" + sign) : ("?" + "sign=" + sign));
        //增加url参数
        StringBuffer stringBuffer = new StringBuffer(url);
        if(data.getUrlParams() != null) {
            Set<String> keys = data.getUrlParams().keySet();
            for (String key : keys) {
                String value = data.getUrlParams().get(key);
                if (value == null) {
                    // This throws before anything is sent, including for fields newRequest took
                    // from BaseLibInitializer.
                    throw new IllegalArgumentException("value of "+key+" is null");
                }
                try {
                    // Only values are encoded (a space becomes +); keys are appended as given.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                stringBuffer.append("&").append(key).append("=").append(value);
            }
        }
        url = stringBuffer.toString();

        // When json is set, the body is that JSON alone, so form and file params are not sent.
        if(data.json != null){
            StringEntity entity = null;
            try {
                entity = new StringEntity(data.json.toString(), "application/json", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            client.post(context, url, entity, "application/json", handler);
        }else{
            client.post(url, postParams, handler);
        }
    }

    HttpContext getHttpContext() {
        return asyncClient.getHttpContext();
    }

    void setCookieStore(CookieStore cookieStore) {
        asyncClient.setCookieStore(cookieStore);
    }

}
