/*
 * Hosts a web page in a bridged WebView and registers native handlers the page can call. These
 * cover car brand, tag and model lookups, a generic HTTP relay, a dialog, a title setter, and
 * handlers that return a choice to the calling screen as an activity result and then close. The
 * launching intent supplies the page URL, an optional "from" marker and an optional nameMapping
 * key. When the marker is "eva", a toolbar is shown and back presses are first offered to the
 * page, which may veto closing. Network calls go through OkGo, and each response body, or null on
 * failure, is passed back to the page's callback.
 */
package com.cylavik.power.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cylavik.power.R;
import com.cylavik.power.baselib.base.BaseActivity;
import com.cylavik.power.utils.PowerUtils;
import com.cylavik.power.utils.PlainResponseCallback;
import com.cylavik.power.utils.ResponseCallback;
import com.cylavik.power.utils.TaskCollectionHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

@Deprecated
public class CommonWebActivity extends BaseActivity {
    @BindView(R.id.toolbar_title)
    TextView mTitleView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.web_view)
    BridgeWebView mWebView;

    private String sourceFrom;
    // set to 1 once the page answers the "back" handler
    private int jsBackReceived = 0;
    /**
     * This key travels with every triggerEvent result and, for brand choices, names the stored
     * collection value. An empty or absent key means nothing is stored.
     */
    private String nameMapping = "";
    @Override
    protected Object getLayout() {
        return R.layout.activity_common_web;
    }

    @Override
    protected void initData() {
        // Either extra may be missing. sourceFrom is checked with isEmpty before use, and
        // nameMapping is passed on as it is.
        sourceFrom = getIntent().getStringExtra("from");
        nameMapping = getIntent().getStringExtra("nameMapping");
        // Only the "eva" source gets a visible toolbar, and its navigation button goes through the
        // same back logic as the hardware key. Every other source hides the toolbar.
        if (!TextUtils.isEmpty(sourceFrom) && sourceFrom.equals("eva")) {
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.setBackgroundColor(Color.WHITE);
            mToolbar.setNavigationIcon(R.drawable.back_pressed);
            mTitleView.setText("评估报告");
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleBackPress();
                }
            });

        } else {
            mToolbar.setVisibility(View.GONE);
        }
        // Settings, the client and all handlers are set up before the first loadUrl, so the
        // initial page can already use the bridge.
        initLayout();
        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }

    private void initLayout() {

        WebSettings settings = mWebView.getSettings();
        // File access is on for the WebView itself, while pages loaded from file URLs may not read
        // other files or cross-origin content.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE makes every load go to the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String userAgentString = settings.getUserAgentString();
        // The default user agent is kept, and a fixed marker is appended to it.
        userAgentString += " Example/jinrongyun_1.2.0$";
        settings.setUserAgentString(userAgentString);
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean ret = false;
                if(url.contains("&signature=")){
                    int index = url.indexOf("&signature=");
                    String prefix = url.substring(0, index);

                    int index2 = url.indexOf("signature=");
                    String signature = url.substring(index2 + 10, url.length());
                    signature = URLEncoder.encode(signature);
                    String newUrl = prefix + "&signature=" + signature;
                    mWebView.loadUrl(newUrl);
                    ret = true;
                }else{
                    ret = super.shouldOverrideUrlLoading(webView, url);
                }

                return ret;

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        //按照品牌ID获取车型标签
        mWebView.registerHandler("getTagByBrandId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Page data must be a JSON object. brand_id is forwarded as the only query
                // parameter, and the reply body goes straight back to the page.
                JSONObject json = JSON.parseObject(data);
                String brandId = json.getString("brand_id");
                HashMap<String, String> params = new HashMap<>();
                params.put("brand_id", brandId);
                requestJsonByGet("https://gateway.example:8443/jry-power/device/car-category/getTagByBrandId", params, function);
            }
        });
        //按照车型标签ID获取车系ID
        mWebView.registerHandler("getModelByTagId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Same pattern as the brand lookup: tag_id becomes the only query parameter.
                JSONObject json = JSON.parseObject(data);
                String tagId = json.getString("tag_id");
                HashMap<String, String> params = new HashMap<>();
                params.put("tag_id", tagId);
                requestJsonByGet("https://gateway.example:8443/jry-power/device/car-category/getModelByTagId", params, function);
            }
        });
        //获取全部的车品牌
        mWebView.registerHandler("getAllBrand", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // No parameters are sent, so the request carries no query.
                requestJsonByGet("https://gateway.example:8443/jry-power/device/car-category/getAllBrand", null, function);
            }
        });
        // Returns the chosen model name to the caller with result code 10004. The launching intent
        // is reused, so its original extras travel back as well.
        mWebView.registerHandler("receiveCarModel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = JSON.parseObject(data);
                String model_name = json.getString("model_name");
                Intent intent = getIntent();
                if (intent == null) {
                    intent = new Intent();
                }
                intent.putExtra("car_model", model_name);
                setResult(10004, intent);
                finish();
            }
        });
        // Shows the page's message text in a native dialog; nothing is sent back through the
        // callback.
        mWebView.registerHandler("alert", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = JSON.parseObject(data);
                String text = json.getString("message");
                PowerUtils.getInstance().showMessageDialog(CommonWebActivity.this, text);
            }
        });
        // Lets the page close the screen directly as a cancel, without the veto used in
        // handleBackPress.
        mWebView.registerHandler("back", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Every triggerEvent closes the screen with result code 10006 and the nameMapping extra,
        // whatever the event. Known names fill idType, id and result. City events give city_id and
        // the name; brand events give car_id and the brand, tag and model names joined by spaces;
        // approval-date events give time_id and a year-month text with no id. An unknown name or a
        // JSONException leaves only nameMapping in the result.
        mWebView.registerHandler("triggerEvent", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent resultIntent = new Intent();
                try {
                    JSONObject eventObj = JSON.parseObject(data);
                    String type = eventObj.getString("name");
                    JSONObject dataObj = eventObj.getJSONObject("data");
                    switch(type){
                        case "citySelected":{
                            String id = dataObj.getString("city_id");
                            String name = dataObj.getString("city_name");
                            resultIntent.putExtra("idType", "city_id");
                            resultIntent.putExtra("id", id);
                            resultIntent.putExtra("result", name);
                            break;
                        }
                        case "brandSelected":{
                            String id = dataObj.getString("car_model_id");
                            StringBuilder sb = new StringBuilder();
                            sb.append(dataObj.getString("car_brand_name"));
                            sb.append(" ");
                            sb.append(dataObj.getString("car_tag_name"));
                            sb.append(" ");
                            sb.append(dataObj.getString("car_model_name"));
                            resultIntent.putExtra("idType", "car_id");
                            resultIntent.putExtra("id", id);
                            resultIntent.putExtra("result", sb.toString());

                            // For brand choices, the joined text is also stored under nameMapping
                            // when that key is set.
                            if(!TextUtils.isEmpty(nameMapping)){
                                TaskCollectionHelper.getInstance().setCollectionValue(nameMapping, sb.toString(), null);
                            }
                            break;
                        }
                        case "approvalDateSelected":{
                            String year = dataObj.getString("date_year");
                            String month = dataObj.getString("date_month");
                            resultIntent.putExtra("idType", "time_id");
                            resultIntent.putExtra("result",year + "年" + month + "月");
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resultIntent.putExtra("nameMapping", nameMapping);
                setResult(10006, resultIntent);
                finish();

            }
        });
        mWebView.registerHandler("httpRequest", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects url relative to the gateway base, method, and params as a JSON string of
                // a flat object. Each value is sent as its toString text. A method of "get" gives
                // a GET and any other value gives a POST. Any exception here, such as a missing
                // method, answers the page with null.
                try{
                    JSONObject requestJson = JSON.parseObject(data);
                    String url = "https://gateway.example:8443/jry-power/" + requestJson.getString("url");
                    String method = requestJson.getString("method");
                    HashMap<String, Object> params = JSON.parseObject(requestJson.getString("params"), HashMap.class);
                    HttpParams httpParams = new HttpParams();
                    // Missing params give an empty iterator, so the request goes out with no
                    // parameters.
                    Iterator it = params != null ? params.keySet().iterator() : Collections.emptyIterator();
                    while(it.hasNext()){
                        Object key = it.next();
                        if(params.get(key) instanceof Integer){
                            httpParams.put(key.toString(), params.get(key).toString());
                        }else{
                            httpParams.put(key.toString(), params.get(key).toString());
                        }

                    }
                    sendRequest(url, method.equals("get"), httpParams, function);
                }catch(Exception e){
                    function.onCallBack(null);
                }

            }
        });
        mWebView.registerHandler("setTitleBar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The null check guards against the title view not being bound; otherwise the view
                // is made visible with the page's text.
                JSONObject titleObj = JSON.parseObject(data);
                String title = titleObj.getString("title");
                if(mTitleView != null){
                    mTitleView.setVisibility(View.VISIBLE);
                    mTitleView.setText(title);
                }
            }
        });
    }

    /**
     * For the "eva" source, the page gets 300 ms to answer the bridged "back" call, and if it has
     * not answered by then the screen closes as cancelled. A reply with preventDefault true keeps
     * the page open; any other reply, including an empty one, closes it. Other sources close at
     * once.
     */
    private void handleBackPress(){
        // The flag is reset on each press, so an answer to an earlier press cannot cancel this
        // press's timeout.
        jsBackReceived = 0;
        if (!TextUtils.isEmpty(sourceFrom) && sourceFrom.equals("eva")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(jsBackReceived == 0){
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            }, 300);
            mWebView.callHandler("back", null, new CallBackFunction() {
                @Override
                public void onCallBack(String s) {
                    // Marks the answer before anything else so the pending timeout does nothing,
                    // even when the page prevents closing.
                    jsBackReceived = 1;
                    if(!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = JSON.parseObject(s);
                        boolean preventDefault = jsonObject.getBooleanValue("preventDefault");
                        //js阻止webview关闭页面
                        if (preventDefault) {
                            return;
                        } else {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            });
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish cannot bypass
        // handleBackPress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sends a GET with the given map as query parameters. On success the body goes to the page; on
     * error the page gets null.
     */
    private void requestJsonByGet(String url, HashMap params, final CallBackFunction callback){
        GetRequest<String> request = OkGo.<String>get(url).params(params);
        request.execute(new ResponseCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                callback.onCallBack(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onCallBack(null);
            }
        });
    }

    /**
     * Chooses GET or POST from the flag and sends the same parameters either way. On success, the
     * page is called back only when a body exists, and this happens before the base callback runs.
     * On error, the page gets the body if one came back, otherwise null.
     */
    private void sendRequest(String url, boolean isSimpleGetRequest, HttpParams params, final CallBackFunction callback){
        (isSimpleGetRequest ? OkGo.<String>get(url) : OkGo.<String>post(url)).params(params).execute(new PlainResponseCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if(response != null && response.body() != null){
                    callback.onCallBack(response.body().toString());
                }
                super.onSuccess(response);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if(response != null && response.body() != null){
                    callback.onCallBack(response.body().toString());
                }else{
                    callback.onCallBack(null);
                }
            }
        });
    }
}
