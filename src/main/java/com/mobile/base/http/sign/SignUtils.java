package com.mobile.base.http.sign;

import tech.cylavik.component.upgrade.utils.Md5Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a base-library request: the upper-case hex MD5 of its url and form params, sorted by name
 * and joined as k=v&k=v.
 */
public class SignUtils {

    public static String sign(String url, HashMap<String, String> urlParams, HashMap<String, String> formParams) {
        TreeMap<String, String> sorted = new TreeMap<>();
        if (urlParams != null) {
            sorted.putAll(urlParams);
        }
        if (formParams != null) {
            sorted.putAll(formParams);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return Md5Utils.md5(sb.toString().getBytes());
    }
}
