package com.cylavik.power.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Holds the raw response: data stays an unparsed String, and msg carries the server's "message".
 */
public class HttpResponse {

    public int code;
    @JSONField(name = "message")
    public String msg;
    public String data;

    public boolean isSuccess() {
        // A code from 0 to 99 counts as success. For example, 0 and 99 pass, while -1 and 100
        // fail.
        return code >= 0 && code < 100;
    }

}
