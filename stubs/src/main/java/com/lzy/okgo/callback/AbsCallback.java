// Stand-in for lzy OkGo's com.lzy.okgo.callback.AbsCallback (not served): the callback an async request reports to.
// Unlike OkGo 3.x, onStart returns whether the request may go on (false vetoes it), as the app's callers expect.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

public abstract class AbsCallback<T> {

    /** Runs on the main thread before the call is built; false cancels the request. */
    public boolean onStart(Request<T, ? extends Request> request) {
        return true;
    }

    /** Runs on the network thread: turns the raw response into the body handed to onSuccess. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }
}
