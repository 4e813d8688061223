/*
 * Checks ZSWSdk's one-time setup, the JSON from clientInfo, and LocationCache's fallback and
 * failure logging. Robolectric shadows supply the permissions, ANDROID_ID, the active network and
 * the location manager. initialize starts locating, so a fix simulated on the shadow
 * LocationManager and delivered by idling the main looper shows up both in LocationCache and in
 * the next clientInfo geo block.
 */
package com.velrebex.libzspinwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.velrebex.libstat.util.DisplayUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ZSWSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the manager the SDK reads, so fixes and provider settings set on its shadow reach
     * the SDK.
     */
    private final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void initializeLocatesAndClientInfoReportsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow NetworkInfo has no type name of its own; setting the field gives the device
        // block its network value of WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // No instance exists before initialize, and a second call keeps the first instance.
        assertNull(ZSWSdk.getInstance());
        ZSWSdk.initialize(app);
        ZSWSdk sdk = ZSWSdk.getInstance();
        ZSWSdk.initialize(app);
        assertSame(sdk, ZSWSdk.getInstance());

        JSONObject info = new JSONObject(sdk.clientInfo());
        JSONObject geo = info.getJSONObject("geo");
        // Before any fix, the geo block reports a latitude of 0.0, still labelled gcj02.
        assertEquals(0.0, geo.getDouble("lat"), 0);
        assertEquals("gcj02", geo.getString("coor"));

        shadowOf(manager).simulateLocation(fix(30.5, 114.3));
        // Idling the main looper delivers the simulated fix to the listener that initialize
        // registered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.5, LocationCache.getInstance().getLatitude(), 0);

        info = new JSONObject(sdk.clientInfo());
        geo = info.getJSONObject("geo");
        assertEquals(30.5, geo.getDouble("lat"), 0);
        assertEquals(114.3, geo.getDouble("lon"), 0);
        JSONObject dev = info.getJSONObject("device");
        assertEquals("android", dev.getString("os"));
        assertEquals(Build.MODEL, dev.getString("device_model"));
        assertEquals(Build.BRAND, dev.getString("device_brand"));
        assertEquals("phone", dev.getString("device_type"));
        // The screen size must match DisplayUtils, and app_id is the test package with version
        // 1.0.
        assertEquals(DisplayUtils.getScreenWidth(), dev.getDouble("screen_width"), 0);
        assertEquals(DisplayUtils.getScreenHeight(), dev.getDouble("screen_height"), 0);
        assertEquals("a1b2c3", dev.getString("android_id"));
        assertEquals("WIFI", dev.getString("network"));
        JSONObject appInfo = info.getJSONObject("app");
        assertEquals("org.cocos2dx.cpp", appInfo.getString("app_id"));
        assertEquals("1.0", appInfo.getString("app_version"));
    }

    @Test
    public void logFollowsEnableLogAndFailureKeepsTheFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // startLocating falls back on this last known GPS fix, so the latitude is 22.5 without any
        // live update.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(22.5, 113.9));
        ZSWSdk.enableLog(false);
        LocationCache.getInstance().startLocating(app);
        // With logging off, nothing is written under the ZSWSdk tag.
        assertTrue(ShadowLog.getLogsForTag("ZSWSdk").isEmpty());
        assertEquals(22.5, LocationCache.getInstance().getLatitude(), 0);

        ZSWSdk.enableLog(true);
        // Without the permission, startLocating logs fail 1 and keeps the cached fix of 22.5,
        // 113.9.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationCache.getInstance().startLocating(app);
        assertEquals("location fail 1", ShadowLog.getLogsForTag("ZSWSdk").get(0).msg);
        assertEquals(22.5, LocationCache.getInstance().getLatitude(), 0);
        assertEquals(113.9, LocationCache.getInstance().getLongitude(), 0);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With the permission granted but both providers off, the failure is fail 2, the second
        // ZSWSdk log line.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LocationCache.getInstance().startLocating(app);
        assertEquals("location fail 2", ShadowLog.getLogsForTag("ZSWSdk").get(1).msg);
        // Logging is switched off again, as it was at the start of the test.
        ZSWSdk.enableLog(false);
    }
}
