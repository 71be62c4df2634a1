// Stand-in for lzyzsd JsBridge's CallBackFunction (not served): receives the answer to one bridge call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
