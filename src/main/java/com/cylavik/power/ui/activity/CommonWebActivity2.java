/*
 * Hosts a web page in a jsbridge web view and registers native handlers that the page's script can
 * call. Some handlers send GET requests through the shared OkHttp client and return the response
 * text to the page's callback. Others update the title view or show a dialog, and the rest close
 * the activity with a result Intent. initView reads the "url" and "from" extras, sets up the
 * toolbar and web view, loads the page, and then registers every handler. Both the back key and
 * the toolbar arrow go through exitActivity, which shares backCallbackState with the page's reply
 * and with a 300 ms timeout.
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
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.cylavik.power.R;
import com.cylavik.power.base.BaseActivity2;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.model.http.HttpClientManager;
import com.cylavik.power.utils.LogUtils;
import com.cylavik.power.utils.PowerUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class CommonWebActivity2 extends BaseActivity2 {
    @BindView(R.id.toolbar_title)
    TextView mTitleView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.web_view)
    BridgeWebView mWebView;

    /**
     * Holds the "from" extra. Only the value "eva" changes behaviour: the toolbar is shown and the
     * back action is first offered to the page.
     */
    private String source;
    // 0 为未处理  1为已经返回
    private int backCallbackState = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        String url = getIntent().getStringExtra("url");
        source = getIntent().getStringExtra("from");

        setupToolbar();
        setupWebView();
        mWebView.loadUrl(url);

        registerHttpRequestHandler();
        registerGetTagByBrandIdHandler();
        registerGetAllBrandHandler();
        registerGetModelByTagIdHandler();
        registerReceiveCarModelHandler();
        registerAlertHandler();
        registerBackHandler();
        registerSetTitleBarHandler();
        registerTriggerEventHandler();
    }

    /**
     * Only source "eva" shows the white toolbar, with the fixed title and a back arrow that routes
     * to exitActivity. Any other value, including a missing extra, hides the toolbar. The isEmpty
     * check runs first so that equals is never called on a null source.
     */
    private void setupToolbar() {
        if (!TextUtils.isEmpty(source) && source.equals("eva")) {
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.setBackgroundColor(Color.WHITE);
            mToolbar.setNavigationIcon(R.drawable.back_pressed);
            mTitleView.setText("评估报告");
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitActivity();
                }
            });
        } else {
            mToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * JavaScript and DOM storage stay on because the page talks to the bridge through script.
     * Cross-origin access from file URLs stays off. LOAD_NO_CACHE makes every load go to the
     * network. The user agent keeps the default string and appends a fixed marker.
     */
    private void setupWebView() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowUniversalAccessFromFileURLs(false);

        // 设置允许进行Java与js交互
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");

        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setUserAgentString(webSetting.getUserAgentString()+" ExampleCo/jinrongyun_1.2.0$");

        // Each override only calls super, so the bridge's own URL handling in BridgeWebViewClient
        // runs unchanged. Any logic added here must keep the super calls.
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            /**
             * 在网页加载结束时调用
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * Sends an asynchronous GET and switches back to the UI thread before calling the bridge
     * callback. A failure delivers null. A response delivers its body as text whatever its HTTP
     * status, so an error page's body also reaches the page. A null callback simply drops the
     * result.
     */
    public void httpGet(String url, CallBackFunction callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        HttpClientManager.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCallBack(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp worker thread, so the network read does not block
                // the UI thread.
                final String result = new String(response.body().bytes());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCallBack(result);
                        }
                    }
                });
            }
        });
    }

    // json name=领域订阅(citySelected,brandSelected) data
    private void registerTriggerEventHandler() {
        // Expects {"name":..., "data":{...}} and turns each known name into the extras idType, id
        // and result. For example, brandSelected with brand "A", tag "B" and model "C" gives
        // result "A B C" and id = car_model_id. approvalDateSelected sets no "id" extra and builds
        // "Y年M月" from the year and month. An unknown name, or a JSONException, still finishes the
        // activity, but with an empty Intent.
        mWebView.registerHandler("triggerEvent", (data, callBack) -> {
            Intent intent = new Intent();
            try {
                JSONObject jsonObject = JSON.parseObject(data);
                String name = jsonObject.getString("name");
                JSONObject subObject = jsonObject.getJSONObject("data");
                switch (name) {
                    case "citySelected":
                        String cityId = subObject.getString("city_id");
                        String cityName = subObject.getString("city_name");
                        intent.putExtra("idType", "city_id");
                        intent.putExtra("id", cityId);
                        intent.putExtra("result", cityName);
                        break;

                    case "brandSelected":
                        String modelId = subObject.getString("car_model_id");
                        StringBuilder sb = new StringBuilder();
                        String brandName = subObject.getString("car_brand_name");
                        String tagName = subObject.getString("car_tag_name");
                        String modelName = subObject.getString("car_model_name");
                        sb.append(brandName).append(" ").append(tagName).append(" ").append(modelName);
                        intent.putExtra("idType", "car_id");
                        intent.putExtra("id", modelId);
                        intent.putExtra("result", sb.toString());
                        break;

                    case "approvalDateSelected":
                        String dateYear = subObject.getString("date_year");
                        String dateMonth = subObject.getString("date_month");
                        intent.putExtra("idType", "time_id");
                        intent.putExtra("result", dateYear+"年"+dateMonth+"月");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result code 10006 lets the caller tell this result apart from 10004
            // (receiveCarModel) and RESULT_CANCELED.
            CommonWebActivity2.this.setResult(10006, intent);
            CommonWebActivity2.this.finish();
        });
    }

    /**
     * Makes the title view visible and sets its text to the page's "title". The null check skips
     * the update once the view bindings have been cleared.
     */
    private void registerSetTitleBarHandler() {
        mWebView.registerHandler("setTitleBar", (data, callBack) -> {
            JSONObject jsonObject = JSON.parseObject(data);
            String title = jsonObject.getString("title");
            if (mTitleView != null) {
                mTitleView.setVisibility(View.VISIBLE);
                mTitleView.setText(title);
            }
        });
    }

    /**
     * Consumes the back key and sends it through exitActivity instead of the default finish.
     * Returning true stops the system from closing the activity directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The state is reset on every attempt, so a reply from an earlier back press cannot stop this
     * attempt's timeout. For "eva", the page's reply sets the state to 1 and finishes the activity
     * unless the reply is JSON with preventDefault true. For example, {"preventDefault":true}
     * keeps the page open, while an empty reply or {"preventDefault":false} closes it. If no reply
     * arrives within 300 ms, the posted runnable closes the activity.
     */
    private void exitActivity() {
        backCallbackState = 0;
        // 先交给网页处理 back 事件，300ms 内网页未响应则直接退出
        if (!TextUtils.isEmpty(source) && source.equals("eva")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (backCallbackState == 0) {
                        CommonWebActivity2.this.setResult(RESULT_CANCELED);
                        CommonWebActivity2.this.finish();
                    }
                }
            }, 300);
            mWebView.callHandler("back", null, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    backCallbackState = 1;
                    if (TextUtils.isEmpty(data) || !Boolean.TRUE.equals(JSON.parseObject(data).getBoolean("preventDefault"))) {
                        CommonWebActivity2.this.setResult(RESULT_CANCELED);
                        CommonWebActivity2.this.finish();
                    }
                }
            });
        } else {
            CommonWebActivity2.this.setResult(RESULT_CANCELED);
            CommonWebActivity2.this.finish();
        }
    }

    /**
     * This is the page-to-native "back", the opposite direction of the call made in exitActivity.
     * It always cancels and finishes, ignoring data, and never answers the callback.
     */
    private void registerBackHandler() {
        mWebView.registerHandler("back", (data, callBack)  -> {
            this.setResult(RESULT_CANCELED);
            finish();
        });
    }

    /**
     * Shows the page's "message" in a native dialog. The page's callback is never called.
     */
    private void registerAlertHandler() {
        mWebView.registerHandler("alert", (data, callBack) -> {
            JSONObject jsonObject = JSON.parseObject(data);
            String message = jsonObject.getString("message");
            PowerUtils.getInstance().showMessageDialog(this, message);
        });
    }

    /**
     * Returns the launching Intent, with all of its extras, plus "car_model" as the result under
     * code 10004. A new Intent is used only if getIntent returns null.
     */
    private void registerReceiveCarModelHandler() {
        mWebView.registerHandler("receiveCarModel", (data, callBack) -> {
            JSONObject jsonObject = JSON.parseObject(data);
            String modelName = jsonObject.getString("model_name");
            Intent intent = CommonWebActivity2.this.getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("car_model", modelName);
            CommonWebActivity2.this.setResult(10004, intent);
            finish();
        });
    }

    /**
     * Ignores data and requests the fixed brand list. The page receives the body text, or null on
     * failure, through callBack.
     */
    private void registerGetAllBrandHandler() {
        mWebView.registerHandler("getAllBrand", (data, callBack) -> {
            String url = "https://api.example:8443/jry-power/device/car-category/getAllBrand";
            httpGet(url, callBack);
        });
    }

    /**
     * Appends the page's tag_id as the only query parameter. For example, tag_id 12 gives
     * "...getModelByTagId?tag_id=12".
     */
    private void registerGetModelByTagIdHandler() {
        mWebView.registerHandler("getModelByTagId", (data, callBack) -> {
            String url;
            JSONObject jsonObject = JSON.parseObject(data);
            String tagId = jsonObject.getString("tag_id");
            url = "https://api.example:8443/jry-power/device/car-category/getModelByTagId?" + "tag_id=" + tagId;
            httpGet(url, callBack);
        });
    }

    /**
     * Builds its query the same way from brand_id. For example, brand_id 7 gives
     * "...getTagByBrandId?brand_id=7".
     */
    private void registerGetTagByBrandIdHandler() {
        mWebView.registerHandler("getTagByBrandId", (data, callBack) -> {
            String url;
            JSONObject jsonObject = JSON.parseObject(data);
            String brandId = jsonObject.getString("brand_id");
            url = "https://api.example:8443/jry-power/device/car-category/getTagByBrandId?" + "brand_id=" + brandId;
            httpGet(url, callBack);
        });
    }

    /**
     * Joins the page's relative "url" onto a fixed base path. Whatever "method" holds, the request
     * always goes out through httpGet.
     */
    private void registerHttpRequestHandler() {
        mWebView.registerHandler("httpRequest", (data, callBack) -> {
            LogUtils.info("httpRequest = " + data);
            // data {"method":"get", "params":"", "url":""}
            JSONObject jsonObject = JSON.parseObject(data);

            String url = "https://api.example:8443/jry-power/" + jsonObject.getString("url");
            jsonObject.getString("method");
            // "params" is read as a string and parsed into a map. A null result leaves the query
            // part empty.
            HashMap params = JSON.parseObject(jsonObject.getString("params"), HashMap.class);

            StringBuilder stringBuilder = new StringBuilder();
            if (params != null) {
                for (Object key :params.keySet()) {
                    // Each value is URL-encoded and followed by "&". For example, {"x":"1 2"} with
                    // url "a/b" gives "a/b?x=1+2&", and with no params the result is "a/b?".
                    stringBuilder.append(key.toString() + "=" + URLEncoder.encode(params.get(key).toString()) + "&");
                }
            }

            url = url + "?" + stringBuilder.toString();
            LogUtils.info("jsWorkReportWebView = " + url);
            httpGet(url, callBack);
        });
    }

}
