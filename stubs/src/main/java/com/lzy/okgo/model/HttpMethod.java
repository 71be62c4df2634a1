// Stand-in for lzy OkGo's com.lzy.okgo.model.HttpMethod (not served).
package com.lzy.okgo.model;

public enum HttpMethod {
    GET, POST
}
