// Stand-in for lzy OkGo's com.lzy.okgo.utils.OkLogger (not served).
package com.lzy.okgo.utils;

public class OkLogger {

    public static void printStackTrace(Throwable t) {
        if (t != null) {
            t.printStackTrace();
        }
    }
}
