/*
 * Exercises the upgrade component against the version entry that StandInServer announces. A check
 * runs either by hand from the more tab or silently when the login screen opens, and either shows
 * UpgradeDialog or a toast. The dialog's state lives in the upgrade_pref SharedPreferences: the
 * stored version info, the don't-remind flag, the count of times notified and the local APK path.
 * Accepting the update downloads the APK under external storage and starts the installer through
 * FileProvider. Tests change StandInServer's version entry between steps to steer the flow. A
 * waited condition that never holds fails the test in until.
 */
package com.cylavik.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylavik.power.ui.activity.LoginActivity;
import com.cylavik.power.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import tech.cylavik.component.upgrade.utils.UpgradePrefs;
import tech.cylavik.component.upgradeui.ProgressDialog;
import tech.cylavik.component.upgradeui.UpgradeDialog;

/** Issue 10: the upgrade check (manual and silent), "don't remind", download and install. */
public class UpgradeTest extends AppTestCase {

    private Application app;

    @Before
    public void mountStorage() {
        // Each test keeps its own application, so the helpers' prefs, package manager and
        // notifications all come from it.
        app = RuntimeEnvironment.getApplication();
        // The upgrade folder is on the external storage, which a phone has mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Process-wide state that Robolectric keeps between tests: the upgrade prefs of an earlier
        // test's application and FileProvider's roots in an earlier test's storage folder.
        ReflectionHelpers.setStaticField(UpgradePrefs.class, "instance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void manualCheckToastsUpToDateOrShowsTheNewVersion() {
        // The app's version name equals the version the server announces, so the check finds
        // nothing newer.
        setAppVersion("1.7.0");
        MainActivity main = logInOnScreen().get();
        main.switchTab(main.getString(R.string.index_mine), null);
        settle(500);
        Fragment more = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.index_mine));
        more.getView().findViewById(R.id.upgrade_version).performClick();
        // The check needs looper time for the request and its answer.
        settle(1500);
        assertEquals("已是最新版本", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_beautiful_tv)).getText());
        // Only the toast appears; no upgrade dialog is shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);

        // Lowering the installed version name makes the same server answer count as an update.
        setAppVersion("1.6.0");
        more.getView().findViewById(R.id.upgrade_version).performClick();
        settle(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog && dialog.isShowing());
        assertEquals("发现新版本", text(dialog, R.id.tv_title));
        assertEquals(StandInServer.data().getJSONObject("version").getString("text"), text(dialog, R.id.tv_content));
        // The server's answer is stored as JSON text, and its update_version is the announced
        // 1.7.0.
        assertEquals("1.7.0", JSONObject.parseObject(prefs().getString("new_version_info", "")).getString("update_version"));
    }

    @Test
    public void silentCheckShowsTheDialogUntilDontRemindIsTickedForThatVersion() {
        // Opening the login screen runs the silent check with no tap.
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog && dialog.isShowing());
        CheckBox tip = dialog.findViewById(R.id.cb_disable_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        dialog.findViewById(R.id.cancel_button).performClick();
        // The default false means this passes only if the flag was written as true.
        assertTrue(prefs().getBoolean("new_version_notify_disabled", false));

        Robolectric.buildActivity(LoginActivity.class).setup();
        settle(1500);
        // The latest dialog is still the first one, so the second check showed nothing new; it
        // still counted as a second notification.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(2, prefs().getInt("new_version_notify_times", 0));

        // A newer version announced by the server is shown again.
        StandInServer.data().getJSONObject("version").put("version", "1.8.0");
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle(1500);
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        // The default true means this passes only if the flag was stored as false for the new
        // version.
        assertFalse(prefs().getBoolean("new_version_notify_disabled", true));
    }

    @Test
    public void optionalUpdateDownloadsWithNotificationAndStartsTheInstaller() {
        Intent install = acceptUpdate();

        File apk = new File(prefs().getString("new_version_local_url", ""));
        // The whole file arrived: its length equals the file_size the server announced.
        assertEquals(StandInServer.data().getJSONObject("version").getLongValue("file_size"), apk.length());
        assertEquals(apk.getParentFile(), new File(Environment.getExternalStorageDirectory(), "cylavik/upgrade"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI under the fileprovider authority's upgrade root, not a
        // file path.
        assertEquals("content://com.cylavik.power.fileprovider/upgrade/" + apk.getName(), install.getData().toString());
        // An optional download keeps its notification, id 1001, after finishing.
        assertNotNull(shadowOf(notifications()).getNotification(1001));
    }

    @Test
    public void forcedUpdateDownloadsUnderANonCancelableProgressDialog() {
        StandInServer.data().getJSONObject("version").put("force", true);
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A forced update hides both the cancel button and the don't-remind box.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_button).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cb_disable_tip).getVisibility());
        dialog.findViewById(R.id.ok_button).performClick();
        Intent install = awaitInstaller();

        // The loop keeps the last ProgressDialog among all dialogs shown.
        Dialog progress = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            progress = shown instanceof ProgressDialog ? shown : progress;
        }
        assertFalse(shadowOf(progress).isCancelable());
        assertTrue(install.getData().toString().endsWith(new File(prefs().getString("new_version_local_url", "")).getName()));
        assertFalse(progress.isShowing());
        assertEquals("更新完成", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        // After a forced download, no 1001 notification remains.
        assertNull(shadowOf(notifications()).getNotification(1001));
    }

    @Test
    public void cancelFromTheNotificationStopsTheDownload() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle(1500);
        // The server holds its answer until the cancel has been handled.
        synchronized (StandInServer.class) {
            // Taps download while holding the lock, so the server's answer waits until the cancel
            // below has been handled.
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
            until(() -> shadowOf(notifications()).getNotification(1001) != null);
            app.sendBroadcast(new Intent("com_upgrade_notification_cancel_action"));
            // Idling the main looper runs the broadcast receiver before the lock is released.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "cylavik/upgrade");
        // list() returns null while the folder does not exist, so the null check comes first.
        until(() -> folder.list() != null && folder.list().length == 1);
        settle(1000);
        // The only file in the folder is shorter than the announced size, because the download
        // stopped partway.
        assertTrue(folder.listFiles()[0].length() < StandInServer.data().getJSONObject("version").getLongValue("file_size"));
        assertNull(shadowOf(notifications()).getNotification(1001));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A cancelled download leaves the stored local path empty and starts no installer.
        assertEquals("", prefs().getString("new_version_local_url", null));
    }

    @Test
    public void aDownloadShorterThanFileSizeIsNotInstalled() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle(1500);
        // The file served is smaller than the file_size the check announced.
        StandInServer.data().getJSONObject("version").put("file_size", 1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // The download ends with this toast instead of the installer.
        until(() -> "升级异常[apk损坏]".equals(ShadowToast.getTextOfLatestToast()));
        settle(500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aStoredApkIsInstalledAgainOnlyWhenItIsNewerThanTheApp() {
        acceptUpdate();
        // The first download's path is reused below to give that file a chosen version code.
        String apk = prefs().getString("new_version_local_url", "");
        // The stored APK is no newer than the app: the update is downloaded again.
        apkVersionCode(apk, 160);
        acceptUpdate();
        // With the stored APK at 160, the update is downloaded again, and the latest dialog is no
        // longer showing afterwards.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A newer stored APK is installed as it is; "去安装" opens the installer again under the same dialog.
        apkVersionCode(apk, 170);
        // With the APK at 170, no download happens and the finished dialog appears at once.
        acceptUpdate();
        Dialog installed = ShadowDialog.getLatestDialog();
        assertEquals("更新完成", text(installed, R.id.tv_title));
        installed.findViewById(R.id.ok_button).performClick();
        assertTrue(awaitInstaller().getData().toString().endsWith(new File(apk).getName()));
        // Opening the installer again leaves the same dialog in front and still showing.
        assertSame(installed, ShadowDialog.getLatestDialog());
        assertTrue(installed.isShowing());
    }

    @Test
    public void aFailedForcedDownloadClosesItsProgressDialogAndAsksAgain() {
        StandInServer.data().getJSONObject("version").put("force", true);
        Robolectric.buildActivity(LoginActivity.class).setup();
        settle(1500);
        // The server has moved on to a newer version, so the announced file is gone.
        StandInServer.data().getJSONObject("version").put("version", "1.8.0");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("升级异常[404]"));

        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Every ProgressDialog shown has been closed after the failure.
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof UpgradeDialog && again.isShowing());
        assertEquals("发现新版本", text(again, R.id.tv_title));
    }

    /** Opens the login screen, whose silent check shows the dialog, and accepts the update. */
    private Intent acceptUpdate() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Gives the silent check time to answer and show its dialog before ok is tapped.
        settle(1500);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        return awaitInstaller();
    }

    private Intent awaitInstaller() {
        // peek leaves the intent queued, and the next line removes and returns it.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void until(BooleanSupplier condition) {
        // Up to 100 rounds of 100 ms, then the assertion fails the test if the condition still
        // does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The version code the package manager reads from the APK file at path. */
    private void apkVersionCode(String path, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.versionCode = versionCode;
        // Registers the PackageInfo the shadow package manager returns when asked for the archive
        // at this path.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, info);
    }

    private void setAppVersion(String version) {
        // Changes the installed package's version name in place, so the next check reads the new
        // value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("upgrade_pref", Context.MODE_PRIVATE);
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
