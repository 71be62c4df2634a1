/*
 * Plain holder that the fastjson converter fills with the gateway's code, message and payload;
 * BaseSubscriber branches on the code before it hands the whole envelope on.
 */
package com.cylavik.power.model.http;

/**
 * The gateway's envelope {code, message, data}; code 0 is success.
 */
public class BaseResponse<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
