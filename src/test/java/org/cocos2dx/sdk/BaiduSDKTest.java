/*
 * Starts AppActivity before each test and checks how BaiduSDK and CajianSDK hook into it. The
 * checks cover the static instances, a single SDKReceiver registration, the key-check broadcasts,
 * and location requests that report to Lua. Log lines captured by ShadowLog are what the tests
 * observe, with Lua bridge calls under the Cocos2dxLuaJavaBridge tag. fixAt stubs the geocoder
 * address, pushes a location through the shadow LocationManager, then idles the main looper so the
 * listener runs.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BaiduSDKTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void startApp() {
        // Cleared first so that each test sees only the log lines from its own setup onward.
        ShadowLog.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Runs whatever onCreate posted to the main looper before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<BroadcastReceiver> sdkReceivers() {
        List<BroadcastReceiver> found = new ArrayList<>();
        // Only receivers of type BaiduSDK.SDKReceiver count; other registrations are ignored.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof BaiduSDK.SDKReceiver) {
                found.add(receiver);
            }
        }
        return found;
    }

    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private void fixAt(double lat, double lon, String district, String street) {
        Address address = new Address(Locale.CHINA);
        address.setSubLocality(district);
        address.setThoroughfare(street);
        // The geocoder result is set before the fix so that the district and street reach the
        // reported JSON.
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(address));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onCreateStartsBaiduAndCajian() {
        assertSame(activity, AppActivity.currInstance);
        assertSame(activity, BaiduSDK.appActivityInstance);
        assertNotNull(BaiduSDK.baiduSdkInstance);
        // Exactly one receiver must be registered, and getSource must report official.
        assertEquals(1, sdkReceivers().size());
        assertEquals("official", activity.getSource());
        assertNotNull(CajianSDK.getInstanceCJAPI());
        assertTrue(logs("BaiDu").contains("BaiduSDK初始化完成"));
    }

    @Test
    public void keyCheckBroadcastsAreHandled() {
        // SDKInitializer's own refusal arrives first.
        assertTrue(logs("BaiDu").contains("key 验证出错!请在 AndroidManifest.xml 文件中检查 key 设置"));
        // Broadcasts are delivered on the main looper, hence the idle after each send. The success
        // action logs without a toast, while the network error both logs and shows a toast with
        // the same text.
        activity.sendBroadcast(new Intent("permission check ok"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("BaiDu").contains("key 验证成功! 功能可以正常使用"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        activity.sendBroadcast(new Intent("network error"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("BaiDu").contains("网络出错"));
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startLocationReachesLuaAndStops() throws Exception {
        // 7 is the Lua callback id. One valid fix yields a callLuaFunctionWithString carrying the
        // JSON, followed by releaseLuaFunction for the same id.
        BaiduSDK.StartLocation(7);
        fixAt(39.9, 116.4, "东城区", "长安街");
        List<String> lua = logs("Cocos2dxLuaJavaBridge");
        assertEquals(2, lua.size());
        String call = lua.get(0);
        assertTrue(call.startsWith("callLuaFunctionWithString(7, "));
        // The JSON runs from the first opening brace to the last closing brace of the logged call;
        // the latitude key is spelled dwLatiude.
        JSONObject json = new JSONObject(call.substring(call.indexOf('{'), call.lastIndexOf('}') + 1));
        assertTrue(json.getBoolean("ok"));
        assertEquals(39.9, json.getDouble("dwLatiude"), 1e-9);
        assertEquals(116.4, json.getDouble("dwLongitude"), 1e-9);
        assertEquals("东城区", json.getString("district"));
        assertEquals("长安街", json.getString("street"));
        assertEquals("releaseLuaFunction(7)", lua.get(1));

        // Stopped after the valid fix: a later fix reaches no one.
        fixAt(31.2, 121.5, "黄浦区", "南京东路");
        assertEquals(2, logs("Cocos2dxLuaJavaBridge").size());

        // A new request with id 8 resumes locating and reports the second fix, as log lines three
        // and four.
        BaiduSDK.StartLocation(8);
        fixAt(31.2, 121.5, "黄浦区", "南京东路");
        lua = logs("Cocos2dxLuaJavaBridge");
        assertEquals(4, lua.size());
        assertTrue(lua.get(2).startsWith("callLuaFunctionWithString(8, "));
        assertTrue(lua.get(2).contains("\"district\":\"黄浦区\",\"street\":\"南京东路\""));
        assertTrue(lua.get(2).contains("\"dwLatiude\":31.2"));
        assertEquals("releaseLuaFunction(8)", lua.get(3));
    }

    @Test
    public void getDistanceNeedsTwoValidPoints() {
        // With no fix yet, GetDistance gives -1.
        assertEquals(-1, BaiduSDK.GetDistance(39.91f, 116.4f));
        BaiduSDK.StartLocation(9);
        fixAt(39.9, 116.4, "东城区", "长安街");
        // 255 is not a valid latitude, so the result is -1 again. Against the fix at 39.9, 116.4,
        // the point 0.01 degrees north gives 1111, just below the 1111.9 m distance.
        assertEquals(-1, BaiduSDK.GetDistance(255f, 116.4f));
        // 0.01 degree of latitude is 1111.9 m on the great circle.
        assertEquals(1111, BaiduSDK.GetDistance(39.91f, 116.4f));
    }

    @Test
    public void lifecycleTracksPagesAndTearsDown() {
        BaiduSDK.StartLocation(10);
        // Taking the activity through pause, resume, stop and destroy must unregister the
        // receiver. After that, a fix reaches no Lua call even though the request with id 10 was
        // still open.
        controller.pause().resume().pause().stop().destroy();
        assertTrue(sdkReceivers().isEmpty());
        fixAt(39.9, 116.4, "东城区", "长安街");
        assertTrue(logs("Cocos2dxLuaJavaBridge").isEmpty());
    }
}
