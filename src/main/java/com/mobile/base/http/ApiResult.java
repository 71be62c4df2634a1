/*
 * Base for a server reply whose JSON holds code, message and data, with subclasses decoding data
 * in parseData.
 */
package com.mobile.base.http;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class ApiResult {
    public int code;
    private String message;
    // JSON encoded data
    protected String data;

    public ApiResult() {
    }

    /**
     * 返回错误信息，为空时返回默认提示
     */
    public String getMessage() {
        return TextUtils.isEmpty(message) ? "获取数据失败，请检查网络" : message;
    }

    public boolean parseResponse(String response) {
        boolean handled = false;
        try {
            JSONObject json = new JSONObject(response);
            // A missing code reads as -1, and only code 0 calls parseData. Any other code, bad
            // JSON or a null response (caught below) returns false, which ResponseHandler reports
            // as code 2.
            code = json.optInt("code", -1);

            message = json.optString("message");
            data = json.optString("data");
            switch (code) {
                case 0:
                    handled = parseData(data);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled;
    }

    public abstract boolean parseData(String data);
}
