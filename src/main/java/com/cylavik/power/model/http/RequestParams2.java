package com.cylavik.power.model.http;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Parameters of a gateway call: a query map (getParams) or a JSON body (toRequestBody).
 */
public class RequestParams2 {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final Map<String, Object> params = new HashMap<>();

    /**
     * Parameters for a request body.
     */
    public static RequestParams2 create() {
        return new RequestParams2();
    }

    /**
     * Empty parameters for a query map.
     */
    public static RequestParams2 createBlank() {
        return new RequestParams2();
    }

    public RequestParams2 putString(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestParams2 putInt(String key, int value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public RequestBody toRequestBody() {
        return RequestBody.create(JSON_TYPE, JSON.toJSONString(params));
    }
}
