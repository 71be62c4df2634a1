package com.cylavik.power.model.entity;

/**
 * Holds the raw response: data stays an unparsed String, and msg carries the server message.
 */
public class HttpResponse {

    public int code;
    public String msg;
    public String data;

    public boolean isSuccess() {
        // A code from 0 to 99 counts as success. For example, 0 and 99 pass, while -1 and 100
        // fail.
        return code >= 0 && code < 100;
    }

}
