/*
 * Robolectric tests that feed the app a simulated GPS fix, connectivity broadcasts and a tap on a
 * home count box, then check what it stored, reported and tracked. The location and tracking tests
 * start from a logged-in main screen. Where the app finishes work later, they poll with settle, at
 * most 50 rounds of 100 ms. fix reaches into LocationHelper by reflection and sets the geocoder's
 * answer before it simulates the platform fix. locationReport scans the requests recorded by
 * StandInServer for the location upload.
 */
package com.cylavik.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.geo.LocationHelper;
import com.cylavik.power.ui.activity.MainActivity;
import com.cylavik.statistic.StatisticAgent;
import com.cylavik.statistic.StatisticTrack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

public class LocationTrackingTest extends AppTestCase {

    /**
     * The app's LocationManager. Its shadow delivers simulated fixes and lists the update
     * listeners the app has registered, which shows whether locating is still running.
     */
    private final LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.LOCATION_SERVICE);

    /** Gives the platform a GPS fix; the geocoder of the running Baidu client answers with the city, if any. */
    private void fix(double latitude, double longitude, String city, String baiduCityCode) {
        // Walks LocationHelper's singleton through the private fields locator and then client to
        // reach the geocoder in use. getField throws if either field name no longer exists.
        Object client = ReflectionHelpers.getField(ReflectionHelpers.getField(LocationHelper.getInstance(), "locator"), "client");
        // The locality carries the city and the extras carry the code under cityCode. The address
        // is built even when city is null, but it is then not handed to the geocoder.
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        Bundle extras = new Bundle();
        extras.putString("cityCode", baiduCityCode);
        address.setExtras(extras);
        // A null city makes the geocoder return an empty list, which models a fix with no known
        // city. The answer is set before the location is simulated so that it is already in place
        // when the fix arrives.
        shadowOf((Geocoder) ReflectionHelpers.getField(client, "geocoder"))
                .setFromLocation(city == null ? Collections.<Address>emptyList() : Collections.singletonList(address));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    /**
     * Returns the first recorded request to the location upload path, or null when none was made;
     * fixWithoutCityKeepsLocatingUntilMainStops relies on the null.
     */
    private static JSONObject locationReport() {
        for (JSONObject report : StandInServer.reports()) {
            if (report.getString("path").equals("/jry-power/api/v1/location")) {
                return report;
            }
        }
        return null;
    }

    @Test
    public void firstFixIsStoredReportedAndGoesIntoTheSubmitCity() {
        logInOnScreen();
        fix(31.23, 121.47, "上海", "289");
        // The province is filled only after the city lookup completes, so this polls for up to
        // about 5 s. If it never arrives, the assertions below fail instead of the test hanging.
        for (int i = 0; i < 50 && MyApplication.getCurrentProvince().isEmpty(); i++) {
            settle(100);
        }
        assertEquals("31.23", MyApplication.getLatitude());
        assertEquals("121.47", MyApplication.getLongitude());
        assertEquals("31.23", StatisticAgent.getInstance().latitude);
        assertEquals("121.47", StatisticAgent.getInstance().longitude);
        JSONObject report = locationReport();
        // Latitude and longitude are joined into one coord parameter, latitude first: 31.23 and
        // 121.47 give 31.23,121.47.
        assertEquals("31.23,121.47", report.getJSONObject("params").getString("coord"));
        assertEquals("u1001", report.getString("user_id"));
        assertEquals("沪", MyApplication.getCurrentProvince());
        // what TaskUploadPresenter puts into the submit as city_id and city_name
        assertEquals("2", MyApplication.getCityCode());
        assertEquals("上海", MyApplication.getCityName());
        // the first fix with a city ends locating
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void fixWithoutCityKeepsLocatingUntilMainStops() {
        ActivityController<MainActivity> main = logInOnScreen();
        fix(30.27, 120.15, null, null);
        settle(1000);
        // When the geocoder returns no address, no location upload is made within the 1 s settle,
        // and the listener stays registered.
        assertEquals(null, locationReport());
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // With no city found, pausing and stopping the main screen is what removes the update
        // listener.
        main.pause().stop();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void connectivityChangeFlipsTheNetworkFlags() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is read as no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // the listener subscribes on an io thread: broadcast until it has registered
        for (int i = 0; i < 50 && MyApplication.networkAvailable; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            settle(100);
        }
        assertFalse(MyApplication.networkAvailable);
        // Without an active network the status is WIFI_NO_INTERNET; the shown code checks no
        // separate offline value.
        assertEquals(MyApplication.NetStatus.WIFI_NO_INTERNET, MyApplication.netStatus);

        connect(connectivity, ConnectivityManager.TYPE_MOBILE);
        assertTrue(MyApplication.networkAvailable);
        assertEquals(MyApplication.NetStatus.MOBILE_INTERNET, MyApplication.netStatus);

        // back on Wi-Fi, as the next tests expect
        connect(connectivity, ConnectivityManager.TYPE_WIFI);
        assertEquals(MyApplication.NetStatus.WIFI, MyApplication.netStatus);
    }

    /** Connects the network of the given type and lets the app hear of it. */
    private static void connect(ConnectivityManager connectivity, int type) {
        // The arguments are the detailed state, the type, subtype 0, available true and the state.
        // Only the type differs between the calls, and it alone decides WIFI or MOBILE_INTERNET
        // here.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // 200 ms lets the broadcast reach the app's receiver before the caller asserts the flags.
        settle(200);
    }

    @Test
    public void openedPageAndClickedStepAreTracked() {
        ActivityController<MainActivity> main = logInOnScreen();
        // The analytics SDK keeps its session times in this preferences file. A zero
        // session_start_time means no session has begun, so the loop polls up to about 5 s.
        SharedPreferences umeng = RuntimeEnvironment.getApplication().getSharedPreferences("umeng_general_config", 0);
        for (int i = 0; i < 50 && umeng.getLong("session_start_time", 0) == 0; i++) {
            settle(100);
        }
        assertEquals("YOUR_UMENG_APP_KEY", umeng.getString("appkey", null));
        assertTrue(umeng.getLong("session_start_time", 0) > 0);

        List<StatisticTrack> tracks = StatisticAgent.getInstance().tracks;
        // Counting from the size before the click isolates the single track this tap adds,
        // whatever earlier screens recorded.
        int before = tracks.size();
        main.get().findViewById(R.id.step_audited_container).performClick();
        // runs ButterKnife's posted re-enabling of clicks, which later tests need
        settle(100);
        assertEquals(before + 1, tracks.size());
        // Tracks are appended, so the new one sits at index before, the old size.
        assertEquals("98167023", tracks.get(before).getEventId());
        assertEquals("index", tracks.get(before).page.getPageName());

        // Pausing ends the session. session_end_time is polled until it is non-zero and must not
        // be earlier than the start.
        main.pause();
        for (int i = 0; i < 50 && umeng.getLong("session_end_time", 0) == 0; i++) {
            settle(100);
        }
        assertTrue(umeng.getLong("session_end_time", 0) >= umeng.getLong("session_start_time", 0));
    }
}
