/*
 * Robolectric tests for the evaluation flow: starting an evaluation from the home tab, the
 * collection screen's tabs and grid, how text fields filter and save input, results coming back
 * from a web page and a province picker, recycled grid rows, and reconciling a draft after the
 * company config changes. Tests share state through the StandInServer data, TaskDao and the
 * TaskCollectionHelper singleton. A test edits the server data, then acts on the screen. newDraft
 * logs in and taps go_evaluate to get the intent, open builds MaterialCollectActivity from it, and
 * current() then reads the task that screen is collecting.
 */
package com.cylavik.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.model.entity.ImageModel;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.model.local.db.TaskDao;
import com.cylavik.power.ui.activity.CommonWebActivity;
import com.cylavik.power.ui.activity.LicensePlateLocationActivity;
import com.cylavik.power.ui.activity.LoginActivity;
import com.cylavik.power.ui.activity.MainActivity;
import com.cylavik.power.ui.activity.MaterialCollectActivity;
import com.cylavik.power.ui.adapter.CollectionRulesAdapter;
import com.cylavik.power.utils.PowerUtils;
import com.cylavik.power.utils.TaskCollectionHelper;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

import standin.StandInServer;

/**
 * Every test runs on a 360dp by 800dp screen unless a method overrides it, as the row-reuse test
 * does with a shorter window.
 */
@Config(qualifiers = "w360dp-h800dp")
public class CollectionTest extends AppTestCase {

    @Test
    public void newEvaluationFromHomeTab() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Task task = (Task) startEvaluation(main).getSerializableExtra("task");
        assertEquals(3, task.rule.size());
        assertEquals("3", MyApplication.getConfigVersion2());
        assertEquals("standard", MyApplication.getComboType2());
        assertNotNull(TaskDao.getInstance().findTask(task.draftId, 1));

        // Raising config_version on the server makes the second evaluation load version 4, while
        // the first draft stays stored, so two active tasks are counted.
        company().put("config_version", "4");
        Task second = (Task) startEvaluation(main).getSerializableExtra("task");
        assertEquals("4", MyApplication.getConfigVersion2());
        assertNotNull(TaskDao.getInstance().findTask(second.draftId, 1));
        assertEquals(2, TaskDao.getInstance().countActiveTasks());
    }

    @Test
    public void expiredSessionOnNewEvaluationSendsTheUserToLogin() {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(500);
        StandInServer.users().get("13800000001").put("token", "expired");
        main.findViewById(R.id.go_evaluate).performClick();
        Intent next = null;
        // Polls at most 100 rounds of settle(100), stopping once an activity start is recorded;
        // assertNotNull fails if none comes.
        for (int i = 0; i < 100 && next == null; i++) {
            settle(100);
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(MyApplication.getUserInfo());
    }

    @Test
    public void collectionScreenTabsGridAndNext() {
        MaterialCollectActivity screen = open(newDraft());
        CommonTabLayout nav = screen.findViewById(R.id.nav);
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        TextView next = screen.findViewById(R.id.commit_evaluate);
        assertEquals(3, nav.getTabCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Rule names are joined with "|" in adapter order, so the first tab holds these eight rows
        // in this order.
        assertEquals("车型|车牌号|VIN码|行驶里程|贷款金额|上牌时间|车主姓名|备注", names(screen));
        assertEquals("下一步", next.getText().toString());

        next.performClick();
        settle(200);
        assertEquals(1, nav.getCurrentTab());
        // On the photo tabs, group header rows show a taken/required count, e.g. 0 of 3 required
        // photos, ahead of their rules.
        assertEquals("必拍照片（0/3）|左前45度|右后45度|仪表盘|选拍照片（0/1）|中控台|补充照片", names(screen));
        tab(screen, 2);
        assertEquals("必拍照片（0/1）|行驶证|选拍照片（0/1）|登记证书|补充照片", names(screen));
        // The bottom button's label differs on the last tab from the earlier ones.
        assertEquals("提交评估", next.getText().toString());
    }

    @Test
    public void textRulesSavedAndShownOnReopen() {
        MaterialCollectActivity screen = open(newDraft());
        // The VIN is typed as 18 lowercase characters and saved as 17 uppercase ones, so the
        // trailing "x" never reaches the task.
        type(field(screen, "vin_word"), "lsvab2180f2012345x");
        // Typed "123.456" leaves "12.45" in the field (shown on reopen) and saves "124500", the
        // shown value times 10000.
        type(field(screen, "haul"), "123.456");
        // Typed "1234.567" ends as "123.56" both in the field and in the saved wantedPrice.
        type(field(screen, "loan_price"), "1234.567");
        Task saved = TaskDao.getInstance().findTask(current().draftId, 1);
        assertEquals("LSVAB2180F2012345", saved.carVin);
        assertEquals("124500", saved.roadHaul);
        assertEquals("123.56", saved.wantedPrice);
        // The rule's collectionValue holds the same stored form as roadHaul, not the text on
        // screen.
        assertEquals("124500", PowerUtils.getInstance().findRuleByName("haul", saved.rule).collectionValue);

        screen.finish();
        // Reopening from the stored task with jump_from 1 turns the stored 124500 back into the
        // shown 12.45.
        MaterialCollectActivity reopened = open(new Intent().putExtra("task", saved).putExtra("jump_from", 1));
        assertEquals("LSVAB2180F2012345", field(reopened, "vin_word").getText().toString());
        assertEquals("12.45", field(reopened, "haul").getText().toString());
        assertEquals("123.56", field(reopened, "loan_price").getText().toString());

        // Deleting all digits around the point leaves a lone "." and no mileage.
        field(reopened, "haul").getText().delete(3, 5);
        // The first delete leaves "12."; removing the two digits leaves ".", which clears the
        // stored value.
        field(reopened, "haul").getText().delete(0, 2);
        assertEquals("", PowerUtils.getInstance().findRuleByName("haul", current().rule).collectionValue);
    }

    @Test
    public void pickerResultsSavedToDraft() throws Exception {
        MaterialCollectActivity screen = open(newDraft());
        // Tapping the car_name row starts CommonWebActivity, passing the rule's nameMapping so the
        // page result goes back to that rule.
        row(screen, "car_name").performClick();
        Intent toWeb = shadowOf(screen).getNextStartedActivity();
        assertEquals("car_name", toWeb.getStringExtra("nameMapping"));
        Activity web = Robolectric.buildActivity(CommonWebActivity.class, toWeb).setup().get();
        // A brandSelected event sets the row to the brand, tag and model names joined by single
        // spaces.
        pageSends(web, "triggerEvent", "{\"name\":\"brandSelected\",\"data\":{\"car_model_id\":\"211\","
                + "\"car_brand_name\":\"丰田\",\"car_tag_name\":\"卡罗拉\",\"car_model_name\":\"2016款 1.2T 自动GL\"}}");
        // Delivers the web activity's result code and intent to the collection screen, as
        // returning from it would.
        shadowOf(screen).receiveResult(toWeb, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        settle(200);
        assertEquals("丰田 卡罗拉 2016款 1.2T 自动GL", ((TextView) row(screen, "car_name").findViewById(R.id.item_value)).getText().toString());

        row(screen, "car_name").performClick();
        toWeb = shadowOf(screen).getNextStartedActivity();
        web = Robolectric.buildActivity(CommonWebActivity.class, toWeb).setup().get();
        // A second pick through the receiveCarModel handler replaces the first one; the saved
        // carName checked below is this model_name.
        pageSends(web, "receiveCarModel", "{\"model_name\":\"大众 朗逸 2019款 1.5L 自动风尚版\"}");
        shadowOf(screen).receiveResult(toWeb, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        settle(200);

        type(field(screen, "car_license"), "京A12345");
        // The province icon opens the plate location picker for the plate typed just before.
        row(screen, "car_license").findViewById(R.id.rule_icon_province).performClick();
        Intent toPicker = shadowOf(screen).getNextStartedActivity();
        LicensePlateLocationActivity picker = Robolectric.buildActivity(LicensePlateLocationActivity.class, toPicker).setup().get();
        settle(200);
        RecyclerView provinces = picker.findViewById(R.id.all_cities);
        // Picking the province at adapter position 8 swaps only the plate's first character, so
        // "A12345" is kept.
        provinces.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.city_value).performClick();
        shadowOf(screen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle(200);
        assertEquals("沪A12345", field(screen, "car_license").getText().toString());

        Task saved = TaskDao.getInstance().findTask(current().draftId, 1);
        assertEquals("大众 朗逸 2019款 1.5L 自动风尚版", saved.carName);
        assertEquals("沪A12345", saved.carLicense);
    }

    @Test
    @Config(qualifiers = "w360dp-h270dp")
    public void rowsReusedWhileScrollingShowOnlyTheirOwnRule() throws Exception {
        MaterialCollectActivity screen = open(newDraft());
        row(screen, "car_name").performClick();
        Intent toWeb = shadowOf(screen).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(CommonWebActivity.class, toWeb).setup().get();
        pageSends(web, "receiveCarModel", "{\"model_name\":\"大众 朗逸 2019款 1.5L 自动风尚版\"}");
        shadowOf(screen).receiveResult(toWeb, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        settle(200);

        // In this small window the rows scrolled off the top are reused for the rows below.
        drag(screen, 10);
        // A VIN holds letters, so its keyboard is the text one, not the phone pad.
        assertEquals(InputType.TYPE_CLASS_TEXT, field(screen, "vin_word").getInputType() & InputType.TYPE_MASK_CLASS);
        drag(screen, 50);
        type(field(screen, "remark"), "left door repainted, no scratches");
        assertEquals("left door repainted, no scratches", field(screen, "remark").getText().toString());
        drag(screen, -10);
        // The register_date row may now be a recycled view that showed another rule, such as the
        // picked car name or the remark; it must show only its own empty value.
        assertEquals("", ((TextView) row(screen, "register_date").findViewById(R.id.item_value)).getText().toString());
    }

    @Test
    public void draftReconciledAfterConfigChange() {
        MaterialCollectActivity screen = open(newDraft());
        // Records album photos for two rules without the camera screen.
        fromAlbum("car_front");
        fromAlbum("driving_license");
        String draftId = current().draftId;
        screen.finish();
        // Edits the live server data: a new version, another combo type, and album use turned off
        // in the car_img info config.
        JSONObject company = company();
        company.put("config_version", "4");
        company.put("combo_type", "premium");
        company.getJSONObject("photo_config").getJSONObject("car_img").getJSONObject("info")
                .getJSONObject("album").put("enable", "no");

        MaterialCollectActivity reopened = open(new Intent()
                .putExtra("task", TaskDao.getInstance().findTask(draftId, 1)).putExtra("jump_from", 1));
        tab(reopened, 2);
        // Submitting makes the app fetch the newer config; the loop polls up to 100 rounds until
        // the stored draft reports the premium combo.
        reopened.findViewById(R.id.commit_evaluate).performClick();
        Task stored = null;
        for (int i = 0; i < 100 && (stored == null || !"premium".equals(stored.comboType)); i++) {
            settle(100);
            stored = TaskDao.getInstance().findTask(draftId, 1);
        }
        assertEquals("premium", stored.comboType);
        // The album photo for car_front is cleared after the change, while driving_license keeps
        // its path; the screen returns to the first tab.
        assertEquals("", PowerUtils.getInstance().findRuleByName("car_front", stored.rule).localValue);
        assertEquals("/sdcard/driving_license.webp", PowerUtils.getInstance().findRuleByName("driving_license", stored.rule).localValue);
        assertEquals(0, ((CommonTabLayout) reopened.findViewById(R.id.nav)).getCurrentTab());
    }

    private static JSONObject company() {
        return StandInServer.data().getJSONObject("companies").getJSONObject("201");
    }

    /** Taps go_evaluate on the home tab and returns the intent that opens the collection screen. */
    private static Intent startEvaluation(MainActivity main) {
        // Polls up to 100 rounds of settle(100) for the start, since the app answers the tap only
        // after its config request.
        main.findViewById(R.id.go_evaluate).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            settle(100);
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(MaterialCollectActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent newDraft() {
        // Logs in and builds a fresh MainActivity each time, so every call adds one new draft.
        logIn();
        return startEvaluation(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static MaterialCollectActivity open(Intent intent) {
        // Runs the full lifecycle through setup, then settles 200 so the grid is laid out before
        // rows are looked up.
        MaterialCollectActivity screen = Robolectric.buildActivity(MaterialCollectActivity.class, intent).setup().get();
        settle(200);
        return screen;
    }

    private static Task current() {
        // The helper singleton's task, which the most recently opened collection screen works on.
        return TaskCollectionHelper.getInstance().getCurrentTask();
    }

    /** What the camera screen records for a photo picked from the album. */
    private static void fromAlbum(String nameMapping) {
        ImageModel photo = new ImageModel();
        // The photo id is the rule's nameMapping and the path follows it, e.g. driving_license
        // gives /sdcard/driving_license.webp, as asserted in draftReconciledAfterConfigChange.
        photo.id = nameMapping;
        photo.path = "/sdcard/" + nameMapping + ".webp";
        photo.method = 1;
        TaskCollectionHelper.getInstance().onImageUploaded(photo);
    }

    private static void tab(MaterialCollectActivity screen, int index) {
        ((CommonTabLayout) screen.findViewById(R.id.nav)).getChildAt(index).performClick();
        settle(200);
    }

    private static String names(MaterialCollectActivity screen) {
        StringBuilder out = new StringBuilder();
        for (CollectionRules rule : adapter(screen).getData()) {
            // Adds the separator only before a name that follows another one, so there is no
            // leading or trailing "|".
            out.append(out.length() > 0 ? "|" : "").append(rule.name);
        }
        return out.toString();
    }

    private static CollectionRulesAdapter adapter(MaterialCollectActivity screen) {
        return (CollectionRulesAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static View row(MaterialCollectActivity screen, String nameMapping) {
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // Looks the rule up by nameMapping in adapter order; its row must be laid out, since
        // findViewHolderForAdapterPosition returns null for positions that are not.
        for (int i = 0; i < adapter(screen).getData().size(); i++) {
            if (nameMapping.equals(adapter(screen).getData().get(i).nameMapping)) {
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // An unknown nameMapping fails the test here instead of giving a null row.
        throw new AssertionError("no row " + nameMapping);
    }

    private static EditText field(MaterialCollectActivity screen, String nameMapping) {
        return row(screen, nameMapping).findViewById(R.id.rule_text_value);
    }

    /** Drags the grid 10 px at a time, this many times (down when positive). */
    private static void drag(MaterialCollectActivity screen, int steps) {
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < Math.abs(steps); i++) {
            // A negative count scrolls up, e.g. -10 moves the grid 100 px toward the top.
            grid.scrollBy(0, steps > 0 ? 10 : -10);
            // Settles after each step so the RecyclerView rebinds recycled rows before the next
            // scroll.
            settle(0);
        }
    }

    /** Types one character at a time, as the keyboard does, so the field's filters see each key. */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // Each single-character append goes through the Editable's input filters and text
            // watchers on its own.
            field.getText().append(String.valueOf(c));
        }
    }

    /** The page's bridge call, fetched by the web view as a yy://return/ URL. */
    private static void pageSends(Activity web, String handler, String data) throws Exception {
        WebView view = web.findViewById(R.id.web_view);
        // The data string is JSON-encoded again, so the page payload arrives as a string value,
        // e.g. [{"handlerName":"receiveCarModel","data":"{...}"}].
        String queue = "[{\"handlerName\":\"" + handler + "\",\"data\":" + JSONObject.toJSONString(data) + "}]";
        // Passes the encoded queue to the web view client the activity installed, as if the page
        // had loaded that URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "yy://return/" + URLEncoder.encode(queue, "UTF-8"));
    }
}
