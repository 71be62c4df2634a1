// Stand-in for lzy OkGo's com.lzy.okgo.request.GetRequest (not served): params go into the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.utils.HttpUtils;

import okhttp3.RequestBody;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody requestBody) {
        // Unlike OkGo, the url field keeps no query; only the built request carries the params.
        return HttpUtils.appendHeaders(headers).get().url(HttpUtils.createUrlFromParams(url, params.urlParamsMap)).build();
    }
}
