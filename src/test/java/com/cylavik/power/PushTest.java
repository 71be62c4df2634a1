/*
 * Robolectric tests for push handling: PushManager start, device registration on StandInServer,
 * messages from both push clients, their arrival and launch reports, MessageStore records and the
 * notifications shown. Messages come in through MiPushClient.deliver or a JPush broadcast. until
 * then polls for up to about 10 s and asserts, so a wait that never succeeds fails at once. device
 * insists on exactly one registered device, reports filters the recorded requests by path, and
 * notifications reads what the shadow NotificationManager posted.
 */
package com.cylavik.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.ui.activity.LoginActivity;
import com.cylavik.power.ui.activity.MainActivity;
import com.cylavik.power.ui.fragment.MoreFragment;
import com.cylavik.power.utils.ConfigManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import tech.cylavik.component.push.PushManager;
import tech.cylavik.component.push.receiver.MiPushReceiver;
import tech.cylavik.component.push.store.MessageStore;
import tech.cylavik.component.push.store.PushMessageRecord;

/** Issue 11: push start, token registration, pass-through messages and their notifications. */
public class PushTest extends AppTestCase {

    /**
     * One day in milliseconds, used to date the message records 8 days and 1 day back.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void startRegistersBothSdksAndPurgesOldMessageIds() {
        Application app = RuntimeEnvironment.getApplication();
        MessageStore store = new MessageStore(app);
        // Records carry their time as an epoch-millisecond string: this one is 8 days old, the
        // next one 1 day old.
        store.saveMessage(new PushMessageRecord(0, "old", String.valueOf(System.currentTimeMillis() - 8 * DAY)));
        store.saveMessage(new PushMessageRecord(0, "recent", String.valueOf(System.currentTimeMillis() - DAY)));
        // Within the interval since the purge at the app's start: nothing is purged.
        PushManager.getInstance().clearExpiredMessagesIfDue(app);
        // The old record survives because the purge interval has not yet passed.
        assertEquals(1, store.countMessages("old"));

        // A time_interval of 0 makes the purge due at the next init. commit writes synchronously,
        // so init sees the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("time_interval", 0).commit();
        // The 40 passed here is what StandInServer records as app_id.
        PushManager.getInstance().init(app, false, 40, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY", (MyApplication) app);
        // Both tokens arrive later, so this waits for a single device that has mi_token and
        // j_token.
        until(() -> StandInServer.devices().size() == 1 && device().containsKey("mi_token") && device().containsKey("j_token"));

        // The 8-day record is purged and the 1-day record kept, so the cutoff lies between the two
        // ages.
        assertEquals(0, store.countMessages("old"));
        assertEquals(1, store.countMessages("recent"));
        JSONObject device = device();
        assertEquals("40", device.getString("app_id"));
        assertEquals(MiPushReceiver.registrationId, device.getString("mi_token"));
        assertEquals(JPushInterface.getRegistrationID(app), device.getString("j_token"));
    }

    @Test
    public void loginRegistersTheUserAndLogoutUnregistersTheDevice() {
        MainActivity main = logInOnScreen().get();
        // Logging in adds the user id to the device that is already registered.
        until(() -> StandInServer.devices().size() == 1 && device().containsKey("user_id"));
        JSONObject device = device();
        assertEquals("1001", device.getString("user_id"));
        assertEquals(MiPushReceiver.registrationId, device.getString("mi_token"));

        // switchTab with the mine title shows MoreFragment, which is found under the same title
        // tag.
        main.switchTab(main.getString(R.string.index_mine), null);
        settle(500);
        Fragment more = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.index_mine));
        assertTrue(more instanceof MoreFragment);
        more.getView().findViewById(R.id.viewLogout).performClick();
        // Confirming logout must remove the device from StandInServer and open LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        until(() -> StandInServer.devices().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passThroughMessageIsReportedStoredOnceAndNotifiedInTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        MiPushMessage message = miMessage("m-1", "{\"status\":\"pass\"}");
        // No activity is resumed, so the app counts as in the background and the first delivery
        // posts a notification.
        MiPushClient.deliver(app, MiPushClient.ACTION_RECEIVE_MESSAGE, message);
        until(() -> notifications().size() == 1);
        // The repeat delivery is still reported as an arrival, giving 2 reports, but it is stored
        // once and not notified again.
        MiPushClient.deliver(app, MiPushClient.ACTION_RECEIVE_MESSAGE, message);
        until(() -> reports("/cylavik/device/pusharrive").size() == 2);
        settle(500);

        List<JSONObject> arrivals = reports("/cylavik/device/pusharrive");
        assertEquals(2, arrivals.size());
        assertEquals("m-1", arrivals.get(0).getJSONObject("params").getString("message_id"));
        // Messages delivered through MiPushClient report provider_id 2; the JPush broadcast in the
        // next test reports 3.
        assertEquals("2", arrivals.get(0).getJSONObject("params").getString("provider_id"));
        assertEquals(1, new MessageStore(app).countMessages("m-1"));
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        // Title and text come from the message that miMessage builds.
        assertEquals("评估结果", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的订单已评估完成", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void jpushMessageInTheForegroundIsStoredButNotNotified() {
        Application app = RuntimeEnvironment.getApplication();
        // A resumed LoginActivity puts the app in the foreground, where a message is stored and
        // reported but not notified.
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle(1000);
        // The message id travels inside the EXTRA_EXTRA JSON as push_message_id, and its content
        // is an escaped JSON string. setPackage limits the broadcast to this app.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "评估结果")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "您的订单被驳回")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"push_message_id\":\"j-1\",\"content\":\"{\\\"status\\\":\\\"reject\\\"}\"}"));
        until(() -> new MessageStore(app).countMessages("j-1") == 1 && reports("/cylavik/device/pusharrive").size() == 1);
        settle(500);

        List<JSONObject> arrivals = reports("/cylavik/device/pusharrive");
        assertEquals(1, arrivals.size());
        assertEquals("3", arrivals.get(0).getJSONObject("params").getString("provider_id"));
        assertEquals(1, new MessageStore(app).countMessages("j-1"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void tappingTheNotificationReportsLaunchAndOpensOrdersAtItsStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user leaves the app; then a rejected task's message arrives.
        logInOnScreen().pause().stop();
        // Delivered after the main screen has stopped, so it posts a notification.
        MiPushClient.deliver(app, MiPushClient.ACTION_RECEIVE_MESSAGE, miMessage("m-2", "{\"status\":\"reject\"}"));
        until(() -> notifications().size() == 1);

        // Sending the notification's PendingIntent must report a push launch and start
        // MainActivity with task_status 5 for this reject message.
        notifications().get(0).contentIntent.send();
        until(() -> reports("/cylavik/device/pushlaunch").size() == 1);

        List<JSONObject> launches = reports("/cylavik/device/pushlaunch");
        assertEquals(1, launches.size());
        assertEquals("m-2", launches.get(0).getJSONObject("params").getString("message_id"));
        assertEquals("2", launches.get(0).getJSONObject("params").getString("provider_id"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5, open.getIntExtra("task_status", -1));

        // Built from that intent, MainActivity must select the orders tab and the pager page whose
        // configured orderTabs status is 5.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        settle(1500);
        assertEquals(main.getString(R.string.index_order), ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTabTag());
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals("5", ConfigManager.getInstance().getConfig().orderTabs.get(pager.getCurrentItem()).status);
    }

    /**
     * The text depends on content: content containing pass gets one text and anything else the
     * other. The extras carry push_message_id and badge.
     */
    private static MiPushMessage miMessage(String id, String content) {
        Map<String, String> extra = new HashMap<>();
        extra.put("push_message_id", id);
        extra.put("badge", "1");
        String text = content.contains("pass") ? "您的订单已评估完成" : "您的订单被驳回";
        return new MiPushMessage("评估结果", text, content, extra, false);
    }

    private static void until(BooleanSupplier condition) {
        // Polls up to 100 times at 100 ms, about 10 s, then asserts once more so that a timeout
        // fails here.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static JSONObject device() {
        // Fails unless exactly one device is registered, then returns its record.
        assertEquals(1, StandInServer.devices().size());
        return StandInServer.devices().values().iterator().next();
    }

    private static List<JSONObject> reports(String path) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : StandInServer.reports()) {
            if (path.equals(r.getString("path"))) {
                found.add(r);
            }
        }
        return found;
    }

    private static List<Notification> notifications() {
        // Lists every notification posted through the shadow manager, which is how tests check
        // both presence and absence.
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(nm).getAllNotifications();
    }
}
