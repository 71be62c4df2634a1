// Stand-in for lzyzsd JsBridge's BridgeWebView (not served): a WebView that carries messages between the page
// and native handlers. Page -> native: the page queues messages and signals yy://__QUEUE_MESSAGE__/; the view
// fetches the queue, which arrives as yy://return/<url-encoded JSON array> through handlerReturnData (also the
// entry a test uses, since Robolectric runs no JavaScript). Native -> page: javascript: calls of
// WebViewJavascriptBridge._handleMessageFromNative with one JSON message. A message holds handlerName, data and
// callbackId (a call), or responseId and responseData (an answer).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String SCHEME = "yy://";
    static final String RETURN_DATA = "yy://return/";
    /** The page side, installed after each page load. */
    static final String PAGE_BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var q=[],cbs={},hs={},n=0,f=document.createElement('iframe');f.style.display='none';"
            + "document.documentElement.appendChild(f);"
            + "function send(m,cb){if(cb){var id='cb_'+(n++)+'_'+Date.now();cbs[id]=cb;m.callbackId=id;}"
            + "q.push(m);f.src='yy://__QUEUE_MESSAGE__/';}"
            + "window.WebViewJavascriptBridge={registerHandler:function(name,h){hs[name]=h;},"
            + "callHandler:function(name,data,cb){send({handlerName:name,data:data},cb);},"
            + "_fetchQueue:function(){var s=JSON.stringify(q);q=[];f.src='yy://return/'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var cb=cbs[m.responseId];if(cb){delete cbs[m.responseId];cb(m.responseData);}return;}"
            + "var h=hs[m.handlerName];if(h)h(m.data,function(r){if(m.callbackId)send({responseId:m.callbackId,responseData:r});});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler; its answer comes back to responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.putOpt("data", data);
            if (responseCallback != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        dispatchMessage(message);
    }

    /** Asks the page for its queued messages. */
    public void flushMessageQueue() {
        runJs("WebViewJavascriptBridge._fetchQueue();");
    }

    /** Delivers the page's queued messages, given as the yy://return/ URL the page navigates to. */
    public void handlerReturnData(String url) {
        try {
            JSONArray messages = new JSONArray(URLDecoder.decode(url.substring(RETURN_DATA.length()), "UTF-8"));
            for (int i = 0; i < messages.length(); i++) {
                handleMessage(messages.getJSONObject(i));
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void handleMessage(JSONObject message) {
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(message.optString("responseData", null));
            }
            return;
        }
        BridgeHandler handler = messageHandlers.get(message.optString("handlerName"));
        if (handler == null) {
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        handler.handler(message.optString("data", null), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.putOpt("responseData", data);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                dispatchMessage(response);
            }
        });
    }

    private void dispatchMessage(JSONObject message) {
        String json = message.toString().replace("\\", "\\\\").replace("'", "\\'");
        runJs("WebViewJavascriptBridge._handleMessageFromNative('" + json + "');");
    }

    private void runJs(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl("javascript:" + script);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl("javascript:" + script);
                }
            });
        }
    }
}
