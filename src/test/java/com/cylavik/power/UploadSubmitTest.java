/*
 * Runs photo upload, auto-upload and task submission end to end under Robolectric against
 * StandInServer, checking both the screens and what the server stored. Most tests log in through
 * startMain, take a draft Intent from newDraft, and fill rules on the Task carried by that Intent.
 * They then drive the collection screen by clicks and read the outcome from dialogs, TaskDao and
 * the server's task list. Background uploads and HTTP calls are awaited with waitFor, which polls
 * a condition between settle(100) calls. Every screen opened through start is recorded in screens
 * so closeScreens can destroy it after each test.
 */
package com.cylavik.power;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.model.entity.ImageModel;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.model.http.ApiServiceManager;
import com.cylavik.power.model.http.RequestParams2;
import com.cylavik.power.model.local.db.TaskDao;
import com.cylavik.power.ui.activity.CameraActivity;
import com.cylavik.power.ui.activity.MainActivity;
import com.cylavik.power.ui.activity.MaterialCollectActivity;
import com.cylavik.power.utils.ConfigManager;
import com.cylavik.power.utils.PowerUtils;
import com.cylavik.power.utils.TaskCollectionHelper;
import com.cylavik.power.utils.upload.ImageUploader;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Issue 8: photo upload to storage, upload reports, auto-upload, and submitting a task. */
public class UploadSubmitTest extends AppTestCase {

    /**
     * Prefix that every served upload URL must start with; both httpUrl and a synced rule's
     * collectionValue are checked against it.
     */
    private static final String FILES = "https://storage.photoservice.example/files/";

    /**
     * Controllers in the order start opened them; closeScreens walks this list after each test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void mountStorage() {
        // photo() writes its files under Environment.getExternalStorageDirectory, so the storage
        // state is set to mounted before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Destroys the screens, which also takes them off the app-wide EventBus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Each controller goes through pause, stop and destroy in that lifecycle order,
            // including screens the test already finished.
            screen.pause().stop().destroy();
        }
    }

    /**
     * Checks a direct ImageUploader upload and the reports that follow it, then checks that a
     * location report still arrives when the file is deleted right after the upload returns.
     */
    @Test
    public void photoUploadIsServedBackAndReported() throws Exception {
        ImageModel image = new ImageModel();
        image.path = photo("front").getPath();
        // The upload runs on its own thread and is joined, so every assertion below sees the state
        // after uploadImage has returned.
        Thread upload = new Thread(() -> ImageUploader.getInstance().uploadImage(image));
        upload.start();
        upload.join();

        assertEquals(3, image.uploadStatus);
        assertTrue(image.isSynced);
        assertTrue(image.httpUrl.startsWith(FILES));
        // The bytes photo() wrote must come back unchanged when the served URL is downloaded.
        assertArrayEquals(Files.readAllBytes(new File(image.path).toPath()), download(image.httpUrl));

        // Reports arrive asynchronously, so the test waits until at least two are recorded. Each
        // recorded report must then carry the app id and a non-empty sign and deviceId. A location
        // report must list the uploaded URL first in its urls, and any other report must be on the
        // upload-success path.
        waitFor(() -> StandInServer.reports().size() >= 2, 5000);
        for (JSONObject report : StandInServer.reports()) {
            assertEquals("reporting.example", report.getString("host"));
            JSONObject params = report.getJSONObject("params");
            assertEquals("40", params.getString("app_id"));
            assertFalse(params.getString("sign").isEmpty());
            assertFalse(params.getString("deviceId").isEmpty());
            if (report.getString("path").equals("/cylavik/position/location")) {
                assertEquals(image.httpUrl, JSON.parseArray(params.getString("urls")).getString(0));
            } else {
                assertEquals("/cylavik/network/upload_suc", report.getString("path"));
            }
        }

        // A caller that deletes its file right after the upload, as the uploader asks, still has
        // the photo's position reported.
        ImageModel deleted = new ImageModel();
        deleted.path = photo("back").getPath();
        upload = new Thread(() -> ImageUploader.getInstance().uploadImage(deleted));
        upload.start();
        upload.join();
        // The file is deleted only after uploadImage has returned; the wait then looks for a
        // location report whose urls contain this second upload's URL.
        assertTrue(new File(deleted.path).delete());
        waitFor(() -> StandInServer.reports().stream().anyMatch(report -> report.getString("path").equals("/cylavik/position/location")
                && JSON.parseArray(report.getJSONObject("params").getString("urls")).contains(deleted.httpUrl)), 5000);
    }

    /**
     * Turns auto-upload on from the mine tab, then shoots and saves a car_front photo from a new
     * draft. The photo must sync to the server with no commit, and the draft stored in TaskDao
     * must hold the same URL.
     */
    @Test
    public void autoUploadSwitchUploadsSavedPhoto() {
        MainActivity main = startMain();
        main.switchTab(main.getString(R.string.index_mine), null);
        settle(300);
        SwitchButton autoUpload = main.findViewById(R.id.viewImageSwitch);
        long now = SystemClock.uptimeMillis();
        // The SwitchButton is toggled by a synthetic tap: a down event and then an up event at
        // (10,10), 50 ms apart.
        autoUpload.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        autoUpload.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        settle(1000);
        // The toggle is verified through the saved config once the tap has settled.
        assertTrue(ConfigManager.getInstance().getConfig().isUploadEnabled());

        main.switchTab(main.getString(R.string.index_main), null);
        Intent draft = newDraft(main);
        MaterialCollectActivity collect = start(MaterialCollectActivity.class, draft);
        ((CommonTabLayout) collect.findViewById(R.id.nav)).getChildAt(1).performClick();
        settle(200);
        RecyclerView grid = collect.findViewById(R.id.recycler_view);
        // The grid gets no real layout pass, so it is measured and laid out by hand at 720x1280 to
        // create the child views that getChildAt(1) reads.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        grid.getChildAt(1).findViewById(R.id.photo_item_container).performClick();
        // The camera Intent the collection screen started is taken from its shadow and launched as
        // a real CameraActivity.
        Intent camera = shadowOf(collect).getNextStartedActivity();
        CameraActivity shoot = start(CameraActivity.class, camera);
        shoot.findViewById(R.id.btn_take_photo).performClick();
        settle(500);
        shoot.findViewById(R.id.btn_save).performClick();

        // car_front is read from the Task inside the draft Intent, and its isSync is polled for up
        // to 10 s.
        CollectionRules front = rule(((Task) draft.getSerializableExtra("task")).rule, "car_front");
        waitFor(() -> front.isSync, 10000);
        assertTrue(front.collectionValue.startsWith(FILES));
        assertNotNull(StandInServer.files().get(front.collectionValue));
        // The draft is looked up in TaskDao by its draftId with 1 as the second argument, as the
        // other tests also do.
        Task stored = TaskDao.getInstance().findTask(((Task) draft.getSerializableExtra("task")).draftId, 1);
        assertEquals(front.collectionValue, rule(stored.rule, "car_front").collectionValue);
    }

    /**
     * Commits a draft whose text rules and four photo rules are filled. The success dialog must
     * show, the screen must finish and open MainActivity, and the draft must be gone from TaskDao.
     * The server's newest task must carry status 3, the owner, the VIN, and a car_front URL that
     * serves the local photo's bytes.
     */
    @Test
    public void commitSubmitsDraftAndOpensMain() throws Exception {
        Intent draft = newDraft(startMain());
        Task task = (Task) draft.getSerializableExtra("task");
        fill(task, "car_front", "car_back", "car_dashboard", "driving_license");
        MaterialCollectActivity collect = start(MaterialCollectActivity.class, draft);
        commit(collect);

        waitFor(() -> dialogShows(collect.getString(R.string.commit_success)), 15000);
        waitFor(collect::isFinishing, 3000);
        assertEquals(MainActivity.class.getName(), shadowOf(collect).getNextStartedActivity().getComponent().getClassName());
        assertNull(TaskDao.getInstance().findTask(task.draftId, 1));
        // The newest stored task is the last element of StandInServer.tasks().
        JSONObject stored = StandInServer.tasks().get(StandInServer.tasks().size() - 1);
        assertEquals(3, stored.getIntValue("status"));
        assertEquals("u1001", stored.getString("owner"));
        JSONObject values = stored.getJSONObject("values");
        assertEquals("LSVAA4182E2123456", values.getString("vin_word"));
        assertArrayEquals(Files.readAllBytes(new File(rule(task.rule, "car_front").localValue).toPath()),
                download(values.getString("car_front")));
    }

    @Test
    public void commitSubmitsForAnAccountWithoutAName() throws Exception {
        // The name field is removed from the server's user record for the login phone before
        // logging in, so the commit must succeed for an account with no name.
        StandInServer.users().get("13800000001").remove("name");
        Intent draft = newDraft(startMain());
        fill((Task) draft.getSerializableExtra("task"), "car_front", "car_back", "car_dashboard", "driving_license");
        MaterialCollectActivity collect = start(MaterialCollectActivity.class, draft);
        commit(collect);
        waitFor(() -> dialogShows(collect.getString(R.string.commit_success)), 15000);
        assertEquals(3, StandInServer.tasks().get(StandInServer.tasks().size() - 1).getIntValue("status"));
    }

    /**
     * The first commit lacks a car_front photo and must be refused. Then each bad text value in
     * refusals must be refused with its own message. No refused commit may add a task, so the
     * server's list must still hold 3 entries.
     */
    @Test
    public void commitRefusesUntilEveryRulePasses() throws Exception {
        Intent draft = newDraft(startMain());
        Task task = (Task) draft.getSerializableExtra("task");
        fill(task, "car_back", "car_dashboard", "driving_license");
        MaterialCollectActivity collect = start(MaterialCollectActivity.class, draft);
        commit(collect);
        waitFor(() -> dialogShows("请您拍摄左前45度图片"), 10000);

        rule(task.rule, "car_front").localValue = photo("front").getPath();
        // Each row holds a rule name, a bad value and the expected refusal text. For example, the
        // VIN here has 16 characters, one fewer than the 17 that fill writes.
        String[][] refusals = {{"vin_word", "LSVAA4182E212345", "请您输入正确的VIN码"},
                {"haul", "99", "输入行驶里程需在0.01——99.99万公里之间"},
                {"loan_price", "1000", "输入贷款金额需在0.01——999.99万元之间"},
                {"loan_price", ".", "输入贷款金额需在0.01——999.99万元之间"}};
        // The flow is already on the last tab, so one click on commit_evaluate retries the commit.
        // The good value is restored after each row, so the next row fails only on its own rule.
        for (String[] refusal : refusals) {
            String good = rule(task.rule, refusal[0]).collectionValue;
            rule(task.rule, refusal[0]).collectionValue = refusal[1];
            // The previous refusal dialog is dismissed first, because dialogShows inspects only
            // the latest showing dialog.
            ShadowDialog.getLatestDialog().dismiss();
            collect.findViewById(R.id.commit_evaluate).performClick();
            waitFor(() -> dialogShows(refusal[2]), 10000);
            rule(task.rule, refusal[0]).collectionValue = good;
        }
        assertEquals(3, StandInServer.tasks().size());
    }

    /**
     * Points the draft's Task at ready_upload_task_id 3, which the server rejects. The server's
     * message must show in the global tip, and the server's third task must hold status 6. The
     * draft must stay in TaskDao, and the screen must stay usable and close on back.
     */
    @Test
    public void failedSubmitShowsServerMessageAndKeepsScreenUsable() throws Exception {
        Intent draft = newDraft(startMain());
        Task task = (Task) draft.getSerializableExtra("task");
        fill(task, "car_front", "car_back", "car_dashboard", "driving_license");
        task.ready_upload_task_id = 3;
        MaterialCollectActivity collect = start(MaterialCollectActivity.class, draft);
        commit(collect);

        waitFor(() -> tip(collect).equals("任务不存在或已提交"), 15000);
        assertEquals(6, StandInServer.tasks().get(2).getIntValue("status"));
        assertNotNull(TaskDao.getInstance().findTask(task.draftId, 1));
        assertTrue(collect.findViewById(R.id.commit_evaluate).isClickable());
        collect.onBackPressed();
        assertTrue(collect.isFinishing());
    }

    /**
     * Opens server task 2 in the collection screen with jump_from 2 and its own taskStatus. The
     * first commit must be refused with a message naming the front photo while the server holds
     * status 5. After a retaken photo is marked changed, the next commit must move the task to
     * status 3 and store a car_front URL serving the new bytes.
     */
    @Test
    public void rejectedTaskResubmitsOnceRefusedPhotoIsRetaken() throws Exception {
        newDraft(startMain());
        Map<String, Object> params = RequestParams2.createBlank().getParams();
        params.put("task_id", 2);
        // The detail is fetched blocking on the test thread. Its untyped data goes through Gson to
        // JSON text and is then parsed by fastjson into a Task.
        Object detail = ApiServiceManager.getApiService().getTaskDetail(params).toBlocking().first().getData();
        Task task = JSON.parseObject(new Gson().toJson(detail), Task.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaterialCollectActivity.class)
                .putExtra("task", task).putExtra("jump_from", 2).putExtra("task_status", task.taskStatus);
        MaterialCollectActivity collect = start(MaterialCollectActivity.class, open);
        collect.findViewById(R.id.commit_evaluate).performClick();
        waitFor(() -> dialogShows("左前45度"), 10000);
        assertEquals(5, StandInServer.tasks().get(1).getIntValue("status"));

        CollectionRules front = rule(task.rule, "car_front");
        front.localValue = photo("retaken").getPath();
        front.isChanged = true;
        ShadowDialog.getLatestDialog().dismiss();
        collect.findViewById(R.id.commit_evaluate).performClick();
        waitFor(() -> StandInServer.tasks().get(1).getIntValue("status") == 3, 15000);
        String url = StandInServer.tasks().get(1).getJSONObject("values").getString("car_front");
        assertArrayEquals(Files.readAllBytes(new File(front.localValue).toPath()), download(url));
    }

    /**
     * setup() takes the activity through create, start and resume so it is visible. The controller
     * is kept for closeScreens.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Logs in as the login screen does, then starts the main screen. */
    private MainActivity startMain() {
        // Login runs blocking on the test thread, and saveUserInfo stores its data before
        // MainActivity starts.
        MyApplication.saveUserInfo(ApiServiceManager.getApiService().login(RequestParams2.create().putString("phone", "13800000001")
                .putString("password", "123456").putString("method", "app").toRequestBody()).toBlocking().first().getData());
        MainActivity main = start(MainActivity.class, null);
        settle(500);
        return main;
    }

    /** The home tab's new evaluation: it loads the company config and opens the collection screen on a new draft. */
    private static Intent newDraft(MainActivity main) {
        main.findViewById(R.id.go_evaluate).performClick();
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity consumes each started Intent, so Intents for other screens are
        // dropped while waiting. The list exists because the lambda cannot assign a local
        // variable; the first MaterialCollectActivity Intent found is returned.
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(MaterialCollectActivity.class.getName())) {
                started.add(next);
            }
            return !started.isEmpty();
        }, 10000);
        return started.get(0);
    }

    /** Fills the draft's text rules and gives the named photo rules a saved photo. */
    private static void fill(Task task, String... photos) throws IOException {
        // These text values, with four photos, pass a commit in commitSubmitsDraftAndOpensMain.
        // The VIN is 17 characters, and refusal rows in commitRefusesUntilEveryRulePasses change
        // one of them at a time.
        String[][] values = {{"car_name", "大众 朗逸 2018款"}, {"vin_word", "LSVAA4182E2123456"}, {"haul", "35000"},
                {"loan_price", "8.5"}, {"register_date", "2018年5月"}, {"owner_name", "王五"}};
        for (String[] value : values) {
            rule(task.rule, value[0]).collectionValue = value[1];
        }
        for (String name : photos) {
            // Each photo rule gets its own file named after the rule, for example car_front.jpg.
            rule(task.rule, name).localValue = photo(name).getPath();
        }
    }

    /** Steps through the tabs with the bottom button; on the last tab it commits. */
    private static void commit(MaterialCollectActivity collect) {
        View button = collect.findViewById(R.id.commit_evaluate);
        for (int i = 0; i < 3; i++) {
            button.performClick();
            settle(100);
        }
    }

    private static CollectionRules rule(List<CollectionRules> rules, String name) {
        return PowerUtils.getInstance().findRuleByName(name, rules);
    }

    private static File photo(String name) throws IOException {
        // The content is plain text, not image data: photo("front") writes front.jpg holding
        // "photo front". A second call with the same name overwrites the file.
        File file = new File(Environment.getExternalStorageDirectory(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("photo " + name).getBytes());
        }
        return file;
    }

    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // Reads until read returns -1; with an 8192-byte buffer a read before end of stream
            // returns at least one byte.
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // Returns false when there is no latest dialog or it is hidden. findViewsWithText matches
        // case-insensitively on text that contains the argument, so a short fragment matches a
        // longer message.
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    private static String tip(Activity activity) {
        TextView tip = activity.findViewById(R.id.global_tip);
        // A screen without a global_tip view yields "", so a waitFor on the tip keeps polling
        // instead of failing on null.
        return tip == null ? "" : tip.getText().toString();
    }

    /** Runs the main looper until the condition holds (background uploads and HTTP calls finish on their own threads). */
    private static void waitFor(BooleanSupplier condition, long millis) {
        // Waited time is counted as 100 per round, whatever time actually passes. For millis 5000
        // the condition is checked at waited 0, 100 and so on up to 5000, 51 checks in all, before
        // the assertion fails.
        for (long waited = 0; !condition.getAsBoolean(); waited += 100) {
            assertTrue("timed out", waited < millis);
            settle(100);
        }
    }
}
