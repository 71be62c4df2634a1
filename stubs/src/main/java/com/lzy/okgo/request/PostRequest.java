// Stand-in for lzy OkGo's com.lzy.okgo.request.PostRequest (not served): sends a JSON body when upJson was
// given, else the params as a form (multipart when files are among them).
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.utils.HttpUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (json != null) {
            return RequestBody.create(MEDIA_TYPE_JSON, json);
        }
        return HttpUtils.generateMultipartRequestBody(params, false);
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody requestBody) {
        return HttpUtils.appendHeaders(headers).post(requestBody).url(url).build();
    }
}
