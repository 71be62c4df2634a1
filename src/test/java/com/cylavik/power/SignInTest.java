/*
 * Covers sign-in and its neighbours through real screens and the StandInServer records. login and
 * changePassword note the toast count before tapping, then wait for a new toast or, for login, the
 * screen finishing, so one helper serves both refusals and success. The tests then check the
 * server's user records, SharedPrefs and MyApplication's user. Started activities are read from
 * the application's shadow, so screens opened by login, splash, logout or TestActivity all show up
 * in one queue.
 */
package com.cylavik.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.model.local.prefs.SharedPrefs;
import com.cylavik.power.ui.activity.ChangePassowrdActivity;
import com.cylavik.power.ui.activity.LoginActivity;
import com.cylavik.power.ui.activity.MainActivity;
import com.cylavik.power.ui.activity.SplashActivity;
import com.cylavik.power.ui.activity.TestActivity;
import com.cylavik.power.ui.widget.FragmentTabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Issue 3: splash ad, log in (and its settings), change password, log out, TestActivity's login. */
public class SignInTest extends AppTestCase {

    @Test
    public void splashShowsTheStoredUsersAdAndOpensMain() {
        // The splash ad belongs to the stored user, so that user logs in first.
        login("13800000002", "654321");
        // Drops the Main intent this login started, so the next intent read is the one the splash
        // starts.
        app().clearNextStartedActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView ad = splash.findViewById(R.id.splash_img);
        // Glide cross-fades from the placeholder to the downloaded ad; Main opens after 3 s.
        await(() -> ad.getDrawable() instanceof TransitionDrawable && app().peekNextStartedActivity() != null);
        assertTrue(((TransitionDrawable) ad.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
        // The ad's address is also kept in SharedPrefs under advertising.
        assertEquals("https://storage.photoservice.example/files/ad/splash-202.png", SharedPrefs.getString("advertising"));
        assertEquals(MainActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginSavesTheUserAndTheSettingsAndOpensMain() {
        login("13800000001", "123456");
        // The settings the login screen fetched are stored as JSON text; the check looks for one
        // known field.
        assertTrue(SharedPrefs.getString("config").contains("\"per_page_size\":10"));
        // The token in MyApplication's user must be the one the server issued to this phone
        // number.
        assertEquals(StandInServer.users().get("13800000001").getString("token"), MyApplication.getUserInfo().getToken());
        assertTrue(SharedPrefs.getString("userInfo").contains(MyApplication.getUserInfo().getToken()));
        assertEquals(MainActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggingInAgainKeepsTheTaskTreeForTheNextEvaluation() {
        login("13800000001", "123456");
        // A new main screen's evaluation task carries three rules, both before and after a fresh
        // login.
        assertEquals(3, evaluate().rule.size());
        // Clearing the user forces the second login to go to the server again.
        MyApplication.clearUserInfo();
        login("13800000001", "123456");
        assertEquals(3, evaluate().rule.size());
    }

    @Test
    public void loginRefusesBadInputAndShowsTheServersMessage() {
        // The checks run in order: empty phone, then empty password, then a malformed number; this
        // one has ten digits.
        login("", "123456");
        assertEquals("请输入手机号", toast());
        login("13800000001", "");
        assertEquals("请输入密码", toast());
        login("2380000000", "123456");
        assertEquals("请输入正确的手机号", toast());
        // None of the refused inputs reached the server, since the user record still has no token.
        assertNull(StandInServer.users().get("13800000001").get("token"));
        // Only the wrong password reaches the server, and its message is shown as the toast.
        login("13800000001", "654321");
        assertEquals("手机号或密码错误", toast());
        // A failed login leaves no user in memory and starts no screen.
        assertNull(MyApplication.getUserInfo());
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void changePasswordReplacesTheOldOne() {
        login("13800000002", "654321");
        // The helper waits only for the toast; success also finishes the screen.
        ChangePassowrdActivity change = changePassword("654321", "112233", "112233");
        assertEquals("修改登录密码成功", toast());
        assertTrue(change.isFinishing());
        assertEquals("112233", StandInServer.users().get("13800000002").getString("password"));
        // Clearing the session makes the next logins go to the server with the given passwords.
        MyApplication.clearUserInfo();
        login("13800000002", "654321");
        assertEquals("手机号或密码错误", toast());
        // The new password works; a finishing login screen means success.
        assertTrue(login("13800000002", "112233").isFinishing());
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheOldPassword() {
        login("13800000001", "123456");
        // Field checks run in this order: old password, new password, confirmation, length, then
        // match.
        changePassword("", "112233", "112233");
        assertEquals("请输入原密码", toast());
        changePassword("123456", "", "112233");
        assertEquals("请输入新密码", toast());
        changePassword("123456", "112233", "");
        assertEquals("请再次输入新密码", toast());
        // Five characters fall below the six-to-twelve rule.
        changePassword("123456", "11223", "11223");
        assertEquals("新密码长度为6到12位", toast());
        changePassword("123456", "112233", "112234");
        assertEquals("两次输入的新密码不一致", toast());
        // Only a wrong old password gets past the local checks; the server refuses it, and the
        // screen stays open.
        assertFalse(changePassword("654321", "112233", "112233").isFinishing());
        assertEquals("原密码错误", toast());
        // The server record keeps the old password after every refusal.
        assertEquals("123456", StandInServer.users().get("13800000001").getString("password"));
    }

    @Test
    public void logoutFromTheMoreTabClearsTheUserAndTheBackStack() {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag(main.getString(R.string.index_mine));
        settle(500);
        assertEquals("张三", ((TextView) main.findViewById(R.id.viewPhone)).getText().toString());
        app().clearNextStartedActivities();
        main.findViewById(R.id.viewLogout).performClick();
        // Logout asks for confirmation in a dialog; its sure button completes the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        settle(500);
        assertNull(MyApplication.getUserInfo());
        // The stored user becomes an empty string, not a missing key, so getString returns "".
        assertEquals("", SharedPrefs.getString("userInfo"));
        Intent next = app().getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Exact equality means the login intent has a new task with the back stack cleared and no
        // other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void testActivityLogsInWithItsFixedCredentials() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.btn).performClick();
        await(() -> app().peekNextStartedActivity() != null);
        // The button logs in with a fixed phone number, whose server token ends up in
        // MyApplication.
        assertEquals(StandInServer.users().get("13000000000").getString("token"), MyApplication.getUserInfo().getToken());
        assertEquals(SplashActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the login screen (it loads the settings), types phone and password and taps log in. */
    private static LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen fetches the settings on start; waiting until config is stored keeps the
        // tap from racing that load.
        await(() -> !SharedPrefs.getString("config").isEmpty());
        ((EditText) login.findViewById(R.id.user_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(password);
        // Counting toasts before the tap lets the wait below tell a new toast from an old one.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts || login.isFinishing());
        return login;
    }

    /** Taps 开始评估 on a new main screen and returns the task the collection screen opens with. */
    private static Task evaluate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app().clearNextStartedActivities();
        main.findViewById(R.id.go_evaluate).performClick();
        await(() -> app().peekNextStartedActivity() != null);
        // The collection screen receives the task as a serializable extra named task.
        return (Task) app().getNextStartedActivity().getSerializableExtra("task");
    }

    private static ChangePassowrdActivity changePassword(String old, String password, String confirm) {
        ChangePassowrdActivity change = Robolectric.buildActivity(ChangePassowrdActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.old_password_edit)).setText(old);
        ((EditText) change.findViewById(R.id.new_password_edit)).setText(password);
        ((EditText) change.findViewById(R.id.confirm_password_edit)).setText(confirm);
        int toasts = ShadowToast.shownToastCount();
        change.findViewById(R.id.ok_btn).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        return change;
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            settle(100);
        }
    }

    private static ShadowApplication app() {
        // Activities started from any screen are read through this shadow in these tests.
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The text of the latest toast (ToastUtil's own view). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_beautiful_tv)).getText().toString();
    }
}
