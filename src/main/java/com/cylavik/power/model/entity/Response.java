/*
 * Wraps a status code and message around a CollectionRules payload.
 */
package com.cylavik.power.model.entity;

/**
 * Description: 图像与估值的返回体
 */
public class Response {
    public CollectionRules rule;
    public int code;
    public String msg;
}
