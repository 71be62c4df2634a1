package com.cylavik.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylavik.power.ui.activity.CommonWebActivity;
import com.cylavik.power.ui.activity.CommonWebActivity2;
import com.cylavik.power.ui.activity.LicensePlateLocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import standin.StandInServer;

public class WebBridgeTest extends AppTestCase {

    /**
     * Every web screen in these tests is opened on this URL, and loaded is expected to equal it
     * exactly.
     */
    private static final String PAGE = "https://gateway.example:8443/jry-power/h5/car-brand.html";
    /**
     * Prefix of the javascript: URL the app loads to pass a message to the page; toPage strips it
     * and the closing "');" to get the JSON.
     */
    private static final String TO_PAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    @Test
    public void loadsPageAndAnswersCarData() throws Exception {
        Activity web = openWeb(null);
        assertEquals(PAGE, shadowOf(webView(web)).getLastLoadedUrl());
        // names joins the field of each element in list order, so this also checks that the answer
        // keeps the server's order.
        assertEquals("大众,丰田,本田", names(call(web, "getAllBrand", null), "brand_name"));
        assertEquals("卡罗拉,凯美瑞", names(call(web, "getTagByBrandId", "{\"brand_id\":2}"), "tag_name"));
        assertEquals("2015款 1.6L 自动舒适版,2019款 1.5L 自动风尚版",
                names(call(web, "getModelByTagId", "{\"tag_id\":11}"), "model_name"));
    }

    @Test
    public void httpRequestPassesTheRawAnswer() throws Exception {
        Activity web = openWeb(null);
        // params is itself a JSON string inside the message, so its inner quotes are escaped twice
        // in the Java source.
        JSONObject got = JSON.parseObject(call(web, "httpRequest", "{\"url\":\"device/car-category/getTagByBrandId\","
                + "\"method\":\"get\",\"params\":\"{\\\"brand_id\\\":1}\"}"));
        assertEquals(0, got.getIntValue("code"));
        assertEquals("朗逸,帕萨特", names(got.getString("data"), "tag_name"));

        JSONObject report = JSON.parseObject(call(web, "httpRequest", "{\"url\":\"api/v1/quick-evaluate/report\","
                + "\"method\":\"post\",\"params\":\"{\\\"car_id\\\":111,\\\"license_year\\\":2015,"
                + "\\\"license_month\\\":6,\\\"road_haul\\\":56000}\"}"));
        // The report answer keeps the whole nested data object, here with three eval_prices.
        assertEquals(3, report.getJSONObject("data").getJSONObject("detail").getJSONArray("eval_prices").size());
    }

    @Test
    public void handlerErrorsReachThePage() throws Exception {
        Activity web = openWeb(null);
        // the gateway refuses a call without brand_id: getTagByBrandId hands the page no data,
        // httpRequest hands it the gateway's answer as it came
        assertNull(call(web, "getTagByBrandId", "{}"));
        JSONObject raw = JSON.parseObject(call(web, "httpRequest",
                "{\"url\":\"device/car-category/getTagByBrandId\",\"method\":\"get\",\"params\":\"{}\"}"));
        // The raw answer keeps the gateway's message text unchanged.
        assertEquals("缺少参数brand_id", raw.getString("message"));
    }

    @Test
    public void pickedValuesReturnAsResults() throws Exception {
        Activity web = openWeb(null);
        send(web, "receiveCarModel", "{\"model_name\":\"2016款 1.2T 自动GL\"}", null);
        assertEquals(10004, shadowOf(web).getResultCode());
        assertEquals("2016款 1.2T 自动GL", shadowOf(web).getResultIntent().getStringExtra("car_model"));
        assertTrue(web.isFinishing());

        // trigger opens a fresh screen for each event. extras joins idType, id and result with
        // "|". For brandSelected, id is car_model_id 211 and result is brand, tag and model joined
        // by spaces. approvalDateSelected has no id, so string concatenation prints null.
        Intent city = trigger("{\"name\":\"citySelected\",\"data\":{\"city_id\":\"310100\",\"city_name\":\"上海\"}}");
        assertEquals("city_id|310100|上海", extras(city));
        Intent brand = trigger("{\"name\":\"brandSelected\",\"data\":{\"car_model_id\":\"211\",\"car_brand_name\":\"丰田\","
                + "\"car_tag_name\":\"卡罗拉\",\"car_model_name\":\"2016款 1.2T 自动GL\"}}");
        assertEquals("car_id|211|丰田 卡罗拉 2016款 1.2T 自动GL", extras(brand));
        Intent date = trigger("{\"name\":\"approvalDateSelected\",\"data\":{\"date_year\":\"2015\",\"date_month\":\"6\"}}");
        assertEquals("time_id|null|2015年6月", extras(date));
    }

    @Test
    public void alertAndTitleFromThePage() throws Exception {
        Activity web = openWeb(null);
        send(web, "setTitleBar", "{\"title\":\"选择车型\"}", null);
        assertEquals("选择车型", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        send(web, "alert", "{\"message\":\"请先选择品牌\"}", null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        assertEquals("请先选择品牌", message.getText().toString());
    }

    @Test
    public void backKeyAsksThePageFirst() throws Exception {
        Activity web = openWeb("eva");
        assertEquals("评估报告", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        // A back key first sends a back message to the page. An answer with preventDefault true
        // keeps the screen open; false finishes it with RESULT_CANCELED.
        pressBack(web);
        JSONObject asked = toPage(web);
        assertEquals("back", asked.getString("handlerName"));
        answer(web, asked.getString("callbackId"), "{\"preventDefault\":true}");
        settle(500);
        assertFalse(web.isFinishing());

        pressBack(web);
        answer(web, toPage(web).getString("callbackId"), "{\"preventDefault\":false}");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());

        // A page that never answers does not block closing. The screen is still open after the
        // first settle(200) and finishing after the second.
        Activity silent = openWeb("eva");
        pressBack(silent);
        settle(200);
        assertFalse(silent.isFinishing());
        settle(200);
        assertTrue(silent.isFinishing());

        // an answer without preventDefault lets the screen close; other keys go on to the system
        Activity plain = openWeb("eva");
        // dispatchKeyEvent returning false means the volume key was not consumed.
        assertFalse(plain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        pressBack(plain);
        answer(plain, toPage(plain).getString("callbackId"), "{}");
        assertTrue(plain.isFinishing());
    }

    @Test
    public void olderWebScreenStaysRegisteredAndAnswers() throws Exception {
        logIn();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), CommonWebActivity2.class.getName())
                .putExtra("url", PAGE);
        // A non-null resolve shows that CommonWebActivity2 is still declared as an activity of the
        // app.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity web = Robolectric.buildActivity(CommonWebActivity2.class, intent).setup().get();
        assertEquals(PAGE, shadowOf(webView(web)).getLastLoadedUrl());
        // The older screen answers with the whole server envelope, so its data field is parsed.
        // CommonWebActivity's getAllBrand answer in loadsPageAndAnswersCarData is the list itself.
        assertEquals("大众,丰田,本田", names(JSON.parseObject(call(web, "getAllBrand", null)).getString("data"), "brand_name"));
        assertEquals("2015款 1.6L 自动舒适版,2019款 1.5L 自动风尚版",
                names(JSON.parseObject(call(web, "getModelByTagId", "{\"tag_id\":11}")).getString("data"), "model_name"));
        // params may be left empty, as the handler's comment shows
        assertEquals("大众,丰田,本田", names(JSON.parseObject(call(web, "httpRequest",
                "{\"url\":\"device/car-category/getAllBrand\",\"method\":\"get\",\"params\":\"\"}")).getString("data"), "brand_name"));
        assertFalse(web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void failedRequestsStillAnswerThePage() throws Exception {
        Activity web = openWeb(null);
        // Both screens are opened before the server goes down, so only the handler calls run
        // offline.
        Activity older = Robolectric.buildActivity(CommonWebActivity2.class, new Intent(RuntimeEnvironment.getApplication(),
                CommonWebActivity2.class).putExtra("url", PAGE)).setup().get();
        offline(() -> {
            // call throws when no answer arrives, so a null here means each screen still answered
            // its callback, only without data.
            assertNull(call(older, "getAllBrand", null));
            assertNull(call(web, "getAllBrand", null));
            assertNull(call(web, "httpRequest", "{\"url\":\"device/car-category/getAllBrand\",\"method\":\"get\",\"params\":\"{}\"}"));
            return null;
        });
    }

    @Test
    public void plateProvincePicked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LicensePlateLocationActivity.class)
                .putExtra("rule_id", "car_license").putExtra("provinceName", "京");
        LicensePlateLocationActivity picker = Robolectric.buildActivity(LicensePlateLocationActivity.class, intent).setup().get();
        settle(200);
        RecyclerView grid = picker.findViewById(R.id.all_cities);
        // Clicking item 8 must update selected_city and finish the picker with result 10005,
        // carrying the picked value in car_city and the rule_id passed in.
        assertEquals(34, grid.getAdapter().getItemCount());
        assertEquals("京", ((TextView) picker.findViewById(R.id.selected_city)).getText().toString());
        grid.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.city_value).performClick();
        assertEquals("沪", ((TextView) picker.findViewById(R.id.selected_city)).getText().toString());
        assertEquals(10005, shadowOf(picker).getResultCode());
        assertEquals("沪", shadowOf(picker).getResultIntent().getStringExtra("car_city"));
        assertEquals("car_license", shadowOf(picker).getResultIntent().getStringExtra("rule_id"));
        assertTrue(picker.isFinishing());
    }

    private static Activity openWeb(String from) {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("url", PAGE).putExtra("from", from);
        return Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
    }

    /** Runs the calls with the stand-in server down, as with no connectivity, then brings it back. */
    private static void offline(Callable<Void> calls) throws Exception {
        ((Runnable) System.getProperties().remove("standin.server.stop")).run();
        ReflectionHelpers.setStaticField(StandInServer.class, "started", false);
        try {
            calls.call();
        } finally {
            StandInServer.start();
        }
    }

    private static Intent trigger(String event) throws Exception {
        Activity web = openWeb(null);
        send(web, "triggerEvent", event, null);
        // Every event passed to trigger must end the screen with result code 10006.
        assertEquals(10006, shadowOf(web).getResultCode());
        return shadowOf(web).getResultIntent();
    }

    private static String extras(Intent result) {
        return result.getStringExtra("idType") + "|" + result.getStringExtra("id") + "|" + result.getStringExtra("result");
    }

    private static void pressBack(Activity web) {
        // onKeyDown is called directly with a back key-down, skipping dispatchKeyEvent.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static WebView webView(Activity web) {
        return web.findViewById(R.id.web_view);
    }

    private static String names(String list, String field) {
        StringBuilder out = new StringBuilder();
        for (Object o : JSON.parseArray(list)) {
            out.append(out.length() > 0 ? "," : "").append(((JSONObject) o).getString(field));
        }
        return out.toString();
    }

    /** The page queues its messages and the bridge fetches them as one yy://return/ URL. */
    private static void deliver(Activity web, JSONObject message) throws Exception {
        // The bridge reads a JSON array of queued messages, so one message is wrapped in a
        // one-element array and URL-encoded as UTF-8. shouldOverrideUrlLoading on the WebView's
        // client is called directly, as the WebView would when the page navigates to that URL.
        JSONArray queue = new JSONArray();
        queue.add(message);
        WebView view = webView(web);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "yy://return/" + URLEncoder.encode(queue.toJSONString(), "UTF-8"));
    }

    private static void send(Activity web, String handler, String data, String callbackId) throws Exception {
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        message.put("data", data);
        // With a null callbackId, fastjson leaves the key out of toJSONString by default, so the
        // message asks for no reply.
        message.put("callbackId", callbackId);
        deliver(web, message);
    }

    /**
     * An answer to a message the app sent: responseId echoes the callbackId the app put on that
     * message.
     */
    private static void answer(Activity web, String responseId, String data) throws Exception {
        JSONObject message = new JSONObject();
        message.put("responseId", responseId);
        message.put("responseData", data);
        deliver(web, message);
    }

    /** The last message the app sent to the page, or null. */
    private static JSONObject toPage(Activity web) {
        // Only the last loaded URL is read, so an earlier message that was followed by another one
        // cannot be seen.
        String url = shadowOf(webView(web)).getLastLoadedUrl();
        if (url == null || !url.startsWith(TO_PAGE)) {
            return null;
        }
        // Between the prefix and the closing "');" the JSON is unescaped, \' back to ' and \\ back
        // to \. For example, a URL ending in {"a":"it\'s"}'); gives {"a":"it's"}.
        return JSON.parseObject(url.substring(TO_PAGE.length(), url.length() - "');".length())
                .replace("\\'", "'").replace("\\\\", "\\"));
    }

    /** Calls a handler as the page does and waits for the answer sent back to its callback. */
    private static String call(Activity web, String handler, String data) throws Exception {
        // nanoTime makes each id unique, so an answer to an earlier call still in the last loaded
        // URL cannot match.
        String id = "cb_" + handler + "_" + System.nanoTime();
        send(web, handler, data, id);
        // Polls up to 100 times with settle(100) between checks, then fails with the handler's
        // name.
        for (int i = 0; i < 100; i++) {
            settle(100);
            JSONObject message = toPage(web);
            if (message != null && id.equals(message.getString("responseId"))) {
                return message.getString("responseData");
            }
        }
        throw new AssertionError("no answer to " + handler);
    }
}
