// Stand-in for lzy OkGo's com.lzy.okgo.request.Request (not served): one HTTP request on okhttp3, run
// synchronously (execute()) or asynchronously with a callback whose results arrive on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request> {

    protected String url;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();
    private okhttp3.Request mRequest;

    /**
     * Unlike OkGo, which copies the common headers and params set on OkGo into each new request,
     * this stub starts every request with empty ones.
     */
    public Request(String url) {
        this.url = url;
    }

    public abstract HttpMethod getMethod();

    /** The body to send, or null for a request without one. */
    protected abstract RequestBody generateRequestBody();

    protected abstract okhttp3.Request generateRequest(RequestBody requestBody);

    @SuppressWarnings("unchecked")
    public R url(String url) {
        this.url = HttpUtils.checkNotNull(url, "url == null");
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.headersMap.putAll(headers.headersMap);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params, boolean... isReplace) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.params.put(entry.getKey(), entry.getValue(), isReplace);
            }
        }
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /** The okhttp3 request built by the last getRawCall(). */
    public okhttp3.Request getRequest() {
        return mRequest;
    }

    /** Builds the okhttp3 request from the current url, headers and params, and a call for it. */
    public Call getRawCall() {
        mRequest = generateRequest(generateRequestBody());
        return OkGo.getInstance().getOkHttpClient().newCall(mRequest);
    }

    public okhttp3.Response execute() throws IOException {
        return getRawCall().execute();
    }

    public void execute(final AbsCallback<T> callback) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!callback.onStart(Request.this)) {
                    return;
                }
                getRawCall().enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliver(callback, Response.<T>error(e));
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) {
                        int code = response.code();
                        if (code == 404 || code >= 500) {
                            deliver(callback, Response.<T>error(new IOException("HTTP " + code + " " + response.message())));
                            return;
                        }
                        try {
                            deliver(callback, Response.success(callback.convertResponse(response)));
                        } catch (Throwable t) {
                            deliver(callback, Response.<T>error(t));
                        }
                    }
                });
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
