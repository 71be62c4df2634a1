/*
 * Drives the quick-evaluation tab end to end. openQuickTab logs in and waits for the four rows.
 * pick answers a row's web picker by sending a triggerEvent message through the page's JS bridge
 * and handing the page's result back to Main. mileage types into row 3, and evaluate builds the
 * report screen from the intent Main starts. Every helper reads main, which openQuickTab sets, so
 * each test calls it first.
 */
package com.cylavik.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylavik.power.ui.activity.CommonWebActivity;
import com.cylavik.power.ui.activity.EvaluateReportActivity;
import com.cylavik.power.ui.activity.LoginActivity;
import com.cylavik.power.ui.activity.MainActivity;
import com.cylavik.power.ui.widget.FragmentTabHost;
import com.flyco.tablayout.CommonTabLayout;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Issue 9: quick evaluation (the quick tab's rows, their web pickers, the checks) and its report. */
public class QuickEvaluateTest extends AppTestCase {

    private MainActivity main;

    @Test
    public void twoCarsGiveTwoReportsComputedFromTheirInputs() throws Exception {
        openQuickTab();
        // Row 0 takes the model; its id and three names come back from the picker, and the report
        // joins the names with spaces into the car name.
        pick(0, "brandSelected", "car_model_id", "111", "car_brand_name", "大众", "car_tag_name", "朗逸", "car_model_name", "2015款 1.6L 自动舒适版");
        pick(1, "citySelected", "city_id", "1", "city_name", "北京");
        pick(2, "approvalDateSelected", "date_year", "2016", "date_month", "6");
        mileage("5");
        EvaluateReportActivity first = evaluate();
        assertEquals("大众 朗逸 2015款 1.6L 自动舒适版", text(first, R.id.car_name));
        // A typed mileage of 5 is shown with two decimals, between the picked registration date
        // and the picked city.
        assertEquals("2016年6月上牌 5.00万公里 北京", text(first, R.id.car_dex));
        List<String> years = ReflectionHelpers.getField(first.findViewById(R.id.chartcolumn), "labels");
        // The chart keeps its labels in a private field, read here by reflection; the first label
        // is two years before the registration year (2016 gives 2014, and 2019 gives 2017 below).
        assertEquals("2014", years.get(0));
        // The three condition tabs each show their own price range and texts.
        String excellent = text(first, R.id.eva_worth);
        ((CommonTabLayout) first.findViewById(R.id.nav_tab)).getChildAt(2).performClick();
        // Prices are low ~ high ranges, so only the low ends are compared as numbers.
        assertTrue(low(excellent) > low(text(first, R.id.eva_worth)));
        assertEquals("轻微色差\n少量瑕疵", text(first, R.id.value1));

        // The city row is not picked again, so the second car keeps the first car's city.
        pick(0, "brandSelected", "car_model_id", "121", "car_brand_name", "大众", "car_tag_name", "帕萨特", "car_model_name", "2018款 330TSI 豪华版");
        pick(2, "approvalDateSelected", "date_year", "2019", "date_month", "3");
        mileage("2");
        EvaluateReportActivity second = evaluate();
        assertEquals("2019年3月上牌 2.00万公里 北京", text(second, R.id.car_dex));
        assertNotEquals(excellent, text(second, R.id.eva_worth));
        List<String> secondYears = ReflectionHelpers.getField(second.findViewById(R.id.chartcolumn), "labels");
        assertEquals("2017", secondYears.get(0));

        // A typed half cent rounds up, as its text reads.
        mileage("1.005");
        // The form still holds the second car; only its mileage changed, and 1.005 must print as
        // 1.01 rather than 1.00.
        assertEquals("2019年3月上牌 1.01万公里 北京", text(evaluate(), R.id.car_dex));
    }

    @Test
    public void theFormKeepsItsOrderAndRefusesZeroMileageAndEmptyRows() throws Exception {
        openQuickTab();
        // Row 2 is tapped before any model is picked: a toast refuses it, and no picker page
        // starts.
        row(2).performClick();
        assertEquals("请先选择车型", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        pick(0, "brandSelected", "car_model_id", "211", "car_brand_name", "丰田", "car_tag_name", "卡罗拉", "car_model_name", "2016款 1.2T 自动GL");
        pick(1, "citySelected", "city_id", "2", "city_name", "上海");
        pick(2, "approvalDateSelected", "date_year", "2017", "date_month", "1");
        mileage("0");
        main.findViewById(R.id.quick_evaluate_btn).performClick();
        assertEquals("请您输入行驶里程", toast());
        // A new car clears the registration date picked for the old one: that row is empty again.
        pick(0, "brandSelected", "car_model_id", "221", "car_brand_name", "丰田", "car_tag_name", "凯美瑞", "car_model_name", "2018款 2.5G 豪华版");
        mileage("3");
        main.findViewById(R.id.quick_evaluate_btn).performClick();
        assertEquals("请您选择上牌时间", toast());
        // A further second of looper time still brings no started report, so neither refused tap
        // reached the report screen.
        settle(1000);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Logs in, opens Main and its quick-evaluation tab, and waits for the rows. */
    private void openQuickTab() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_pwd)).setText("123456");
        login.findViewById(R.id.login).performClick();
        await(login::isFinishing);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(main.getString(R.string.qucik_evaluate));
        settle(200);
        RecyclerView rows = main.findViewById(R.id.car_info_container);
        // Waits for a view holder at position 3, because row() uses the holder without a null
        // check.
        await(() -> rows.getAdapter().getItemCount() > 0 && rows.findViewHolderForAdapterPosition(3) != null);
        assertEquals(4, rows.getAdapter().getItemCount());
        // Drops the intents started so far, so the next getNextStartedActivity in pick or evaluate
        // is the picker or report intent.
        shadowOf(main).clearNextStartedActivities();
    }

    /** Taps the row, and answers its web picker the way its page does: a triggerEvent message through the JS bridge. */
    private void pick(int row, String event, String... data) throws Exception {
        row(row).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, request).setup().get();
        // data alternates keys and values, so an odd count reads past the end; the true argument
        // keeps insertion order.
        JSONObject values = new JSONObject(true);
        for (int i = 0; i < data.length; i += 2) {
            values.put(data[i], data[i + 1]);
        }
        JSONObject message = new JSONObject(true);
        message.put("handlerName", "triggerEvent");
        // The event name and its values travel as a JSON string nested inside the bridge message.
        message.put("data", JSON.toJSONString(new JSONObject().fluentPut("name", event).fluentPut("data", values)));
        ((BridgeWebView) page.findViewById(R.id.web_view)).handlerReturnData("yy://return/"
                + URLEncoder.encode("[" + message.toJSONString() + "]", "UTF-8"));
        // The page's result code and intent go back to Main as the result of the same request, as
        // on returning from the page.
        shadowOf(main).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        settle(200);
    }

    private void mileage(String value) {
        ((EditText) row(3).findViewById(R.id.quick_item_input)).setText(value);
    }

    /** Taps evaluate and opens the report screen the fragment starts. */
    private EvaluateReportActivity evaluate() {
        main.findViewById(R.id.quick_evaluate_btn).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent report = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(EvaluateReportActivity.class, report).setup().get();
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    private static void await(BooleanSupplier condition) {
        // Stops at the first true check or after 150 rounds of 100 ms; a timeout does not fail
        // here, but the caller's next assertion does.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            settle(100);
        }
    }

    private View row(int position) {
        return ((RecyclerView) main.findViewById(R.id.car_info_container)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(EvaluateReportActivity report, int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    /** The low end of a "low ~ high" price range. */
    private static double low(String range) {
        // For example, 12.50 ~ 15.00 yields 12.5; text without " ~ " makes indexOf return -1 and
        // substring throw.
        return Double.parseDouble(range.substring(0, range.indexOf(" ~ ")));
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_beautiful_tv)).getText().toString();
    }
}
