package com.cylavik.power;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bumptech.glide.request.target.ViewTarget;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.http.ApiServiceManager;
import com.cylavik.power.model.http.RequestParams2;
import com.cylavik.power.ui.activity.LoginActivity;
import com.cylavik.power.ui.activity.MainActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.StandInServer;

/**
 * Base of the app's tests: the stand-in server runs with its seed data, and the app's process-wide
 * state that Robolectric keeps between tests (Glide's view tag id, the logged-in user held in a
 * static field, ButterKnife's click debounce that only the next looper run turns back on, the
 * EventBus that screens of earlier tests stay registered on) is cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.reset();
    }

    @After
    public void clearProcessState() {
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(MyApplication.class, "userInfo", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Logs the first stand-in user in through the app's login call and keeps it as the login screen does. */
    protected static void logIn() {
        MyApplication.saveUserInfo(ApiServiceManager.getApiService().login(RequestParams2.create()
                .putString("phone", "13800000001").putString("password", "123456").putString("method", "app")
                .toRequestBody()).toBlocking().first().getData());
    }

    /** Logs the first stand-in user in on the login screen, which the main screen then replaces. */
    protected static ActivityController<MainActivity> logInOnScreen() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.user_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_pwd)).setText("123456");
        login.findViewById(R.id.login).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())); i++) {
            settle(100);
            next = shadowOf(login).getNextStartedActivity();
        }
        controller.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        controller.stop().destroy();
        settle(1500);
        return main;
    }

    /** Runs the main looper, with its clock, while background work (timers, HTTP) finishes. */
    protected static void settle(long millis) {
        for (long step = 0; step < millis; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
