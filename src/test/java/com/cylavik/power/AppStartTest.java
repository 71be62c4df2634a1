/*
 * Robolectric checks of app start-up. The launcher intent must resolve to SplashActivity, which,
 * with no logged-in user, goes on to start LoginActivity after its timed wait. An application
 * subclass that denies the phone-state permission before the app's own onCreate must still end
 * with a device id saved in "device_id_prefs" and equal to AppInfo.deviceId.
 */
package com.cylavik.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cylavik.power.app.MyApplication;
import com.cylavik.power.ui.activity.LoginActivity;
import com.cylavik.power.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tech.cylavik.component.network.AppInfo;

public class AppStartTest extends AppTestCase {

    @Test
    public void launcherOpensLoginWithoutStoredUser() {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), main.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        // Runs the looper and its clock for 3.5 s, so the splash's timed hop to the next screen
        // has happened before the started intent is read.
        settle(3500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Building the login screen from that exact intent checks that it starts without throwing.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    /** Without the phone-state permission the app starts, on a generated device id. */
    @Test
    @Config(application = NoPhoneStateApplication.class)
    public void startsWithoutPhoneStatePermission() {
        Context app = RuntimeEnvironment.getApplication();
        // Read straight after start-up with no activity built, so the id must already be stored by
        // the application's onCreate.
        String generated = app.getSharedPreferences("device_id_prefs", Context.MODE_PRIVATE).getString("device_id", null);
        assertNotNull(generated);
        assertEquals(generated, AppInfo.deviceId);
    }

    public static class NoPhoneStateApplication extends MyApplication {
        @Override
        public void onCreate() {
            // Denied before super.onCreate(), so everything the app does while starting runs
            // without the permission.
            shadowOf(getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
            super.onCreate();
        }
    }
}
