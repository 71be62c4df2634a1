/*
 * Collects a request's URL, query params, form params, files and optional JSON body for
 * HttpClient.executeRequest. The getters return the live maps, and getFileParams is the only shown
 * way to add files.
 */
package com.mobile.base.http;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description:辅助类，责任就是简化创建request的过程
 */
public class RequestData {
    private String url;
    private HashMap<String, String> urlParams = new HashMap<>();
    private HashMap<String, String> formParams = new HashMap<>();
    private HashMap<String, File> fileParams = new HashMap<>();
    public JSONObject json;

    public RequestData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addParam(String key, String value) {
        // These are HashMaps, so a repeated key replaces the earlier value; addIntParam(k, 42)
        // stores "42".
        formParams.put(key, value);
    }

    public void addIntParam(String key, int value) {
        addParam(key, "" + value);
    }

    public void addUrlParam(String key, String value) {
        urlParams.put(key, value);
    }

    public HashMap<String, File> getFileParams() {
        return fileParams;
    }

    public HashMap<String, String> getParams() {
        return formParams;
    }

    public HashMap<String, String> getUrlParams() {
        return urlParams;
    }
}
