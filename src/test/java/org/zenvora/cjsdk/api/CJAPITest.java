/*
 * Robolectric tests of the ICJAPI built by CJAPIFactory, run against a fake Cajian package.
 * installCajian registers the package with a version code, which the API reports as its supported
 * API level, and adds a launcher activity so the app can be opened. One test checks that every
 * call refuses while the package is missing, and that version 0 counts as installed but
 * unsupported. The other walks through registerApp, openCJApp and sendResp, reading the Intents
 * the shadow application recorded, then feeds the sent extras back through handleIntent and checks
 * that detach turns every call off.
 */
package org.zenvora.cjsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.zenvora.cjsdk.modelbase.BaseReq;
import org.zenvora.cjsdk.modelbase.BaseResp;
import org.zenvora.cjsdk.modelmsg.SendMessageToCJ;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CJAPITest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void installCajian(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = CJAPIImpl.CJ_PACKAGE;
        // getCJAppSupportAPI reports this value: 3 is reported as 3 and as supported, while 0
        // leaves the app installed but unsupported.
        info.versionCode = versionCode;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        // A main activity with a MAIN/LAUNCHER filter lets a launch Intent for the package
        // resolve; openCJApp is later seen starting an activity in this package.
        ComponentName main = new ComponentName(CJAPIImpl.CJ_PACKAGE, CJAPIImpl.CJ_PACKAGE + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void withoutTheAppEveryCallRefuses() {
        ICJAPI api = CJAPIFactory.createCJAPI(app, "app-1");
        assertFalse(api.isCJAppInstalled());
        assertFalse(api.isCJAppSupportAPI());
        assertEquals(0, api.getCJAppSupportAPI());
        assertFalse(api.registerApp());
        assertFalse(api.openCJApp());
        assertFalse(api.sendResp(new SendMessageToCJ.Resp()));
        // Refusing means nothing was sent: no broadcast and no started activity.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        installCajian(0);
        assertTrue(api.isCJAppInstalled());
        assertFalse(api.isCJAppSupportAPI());
    }

    @Test
    public void talksToTheInstalledApp() {
        installCajian(3);
        ICJAPI api = CJAPIFactory.createCJAPI(app, "app-1");
        assertTrue(api.isCJAppInstalled());
        assertTrue(api.isCJAppSupportAPI());
        assertEquals(3, api.getCJAppSupportAPI());

        assertTrue(api.registerApp());
        // registerApp is a broadcast limited to the Cajian package and carries the app id given to
        // the factory.
        Intent register = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(CJAPIImpl.ACTION_REGISTER, register.getAction());
        assertEquals(CJAPIImpl.CJ_PACKAGE, register.getPackage());
        assertEquals("app-1", register.getStringExtra(CJAPIImpl.KEY_APP_ID));

        assertTrue(api.openCJApp());
        assertEquals(CJAPIImpl.CJ_PACKAGE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // A cancelled-style response whose code, message and transaction are checked again after
        // the round trip.
        SendMessageToCJ.Resp resp = new SendMessageToCJ.Resp();
        resp.errCode = -2;
        resp.errStr = "cancelled";
        resp.transaction = "t_game";
        assertTrue(api.sendResp(resp));
        // sendResp starts the fixed entry activity inside Cajian, again tagged with the app id.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(CJAPIImpl.CJ_ENTRY_ACTIVITY, sent.getComponent().getClassName());
        assertEquals("app-1", sent.getStringExtra(CJAPIImpl.KEY_APP_ID));

        // The app's answer comes back as an Intent like the one sent.
        final List<Object> handled = new ArrayList<>();
        // Records whatever arrives, so the test can check both the type of the call and how many
        // calls were made.
        ICJAPIEventHandler handler = new ICJAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                handled.add(req);
            }

            @Override
            public void onResp(BaseResp resp) {
                handled.add(resp);
            }
        };
        // Copying only the extras into a bare Intent mimics the app's reply. handleIntent rebuilds
        // a response of SendMessageToCJ.TYPE from them and passes it to onResp.
        assertTrue(api.handleIntent(new Intent().putExtras(sent.getExtras()), handler));
        BaseResp back = (BaseResp) handled.get(0);
        assertEquals(SendMessageToCJ.TYPE, back.getType());
        assertEquals(-2, back.errCode);
        assertEquals("cancelled", back.errStr);
        assertEquals("t_game", back.transaction);

        // Intents lacking the SDK's extras, or with no extras at all, return false and never reach
        // the handler, so the count stays at one.
        assertFalse(api.handleIntent(new Intent().putExtra("other", 1), handler));
        assertFalse(api.handleIntent(new Intent(), handler));
        assertEquals(1, handled.size());

        // After detach every call returns false, even handleIntent given the same extras that
        // worked above.
        api.detach();
        assertFalse(api.isCJAppInstalled());
        assertFalse(api.registerApp());
        assertFalse(api.openCJApp());
        assertFalse(api.handleIntent(new Intent().putExtras(sent.getExtras()), handler));
    }
}
