/*
 * Robolectric tests of CajianSDK's static entry points: sending an image, sharing a game link, and
 * the user data and app key. Each test starts AppActivity after clearing the SDK's static API
 * field. When needed, it installs a fake Cajian package through the shadow package manager, then
 * pops the Intent that CajianSDK started and unpacks its extras. The image test writes blank PNGs
 * of known size to a temporary folder and decodes the bytes that were sent to check how they were
 * scaled.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.zenvora.cjsdk.modelmsg.CJGameObject;
import org.zenvora.cjsdk.modelmsg.CJImageObject;
import org.zenvora.cjsdk.modelmsg.CJMediaMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CajianSDKTest {
    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so image files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shadow of the application, which queues every activity started, so a test can pop the Intent
     * the SDK launched.
     */
    private ShadowApplication application;

    @Before
    public void startApp() throws Exception {
        // Robolectric keeps statics between tests: drop the API bound to an earlier test's app.
        Field api = CajianSDK.class.getDeclaredField("icjapi");
        api.setAccessible(true);
        api.set(null, null);
        Robolectric.buildActivity(AppActivity.class).setup();
        application = shadowOf(RuntimeEnvironment.getApplication());
        // Drops anything the activity's setup started, so the next getNextStartedActivity call
        // returns only what the test's own SDK call launched.
        application.clearNextStartedActivities();
    }

    private void installCajian() {
        // A package name and version are enough for the shadow package manager to report the app
        // as installed; no activity is registered for it.
        PackageInfo info = new PackageInfo();
        info.packageName = "org.zenvora.cajian";
        info.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private String imageFile(int width, int height) throws Exception {
        // The size goes into the name, such as 2000x1000.png, because TemporaryFolder.newFile
        // throws if the name already exists, so two sizes in one test need two names.
        File file = folder.newFile(width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap is enough, since only the dimensions are checked; PNG
            // ignores the quality argument.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Sends the file, checks the target package and title, and decodes the image bytes carried in
     * the Intent back into a Bitmap so callers can measure it. It fails with a null pointer if no
     * activity was started.
     */
    private Bitmap sentImage(String path) {
        CajianSDK.sendWithCajianImage(path, "截图");
        Intent sent = application.getNextStartedActivity();
        assertEquals("org.zenvora.cajian", sent.getComponent().getPackageName());
        assertEquals("截图", sent.getStringExtra(CJMediaMessage.KEY_TITLE));
        CJImageObject image = (CJImageObject) sent.getSerializableExtra(CJMediaMessage.KEY_MEDIA_OBJECT);
        return BitmapFactory.decodeByteArray(image.imageData, 0, image.imageData.length);
    }

    @Test
    public void imageIsScaledToFitAndSent() throws Exception {
        String wide = imageFile(2000, 1000);
        CajianSDK.sendWithCajianImage(wide, "title");
        // The toast is posted to the main looper, so the looper must run its queued tasks before
        // the latest toast can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您尚未安装擦肩", ShadowToast.getTextOfLatestToast());
        assertNull(application.getNextStartedActivity());

        // The sent sizes show the image is scaled to fit a 1280 by 720 box with its ratio kept.
        // For 2000x1000 the width limits it (2000/1280 = 1.5625 > 1000/720), giving a factor of
        // 0.64 and 1280x640. For 1600x1200 the height limits it (1200/720 > 1600/1280), giving a
        // factor of 0.6 and 960x720.
        installCajian();
        Bitmap sent = sentImage(wide);
        assertEquals(1280, sent.getWidth());
        assertEquals(640, sent.getHeight());
        sent = sentImage(imageFile(1600, 1200));
        assertEquals(960, sent.getWidth());
        assertEquals(720, sent.getHeight());
    }

    @Test
    public void gameShareCarriesTitleTextAndUrl() {
        installCajian();
        // By the assertions below, the first argument becomes the description, the second the
        // download URL, and the third both the title and the game object's extention field; the
        // final 0 is not checked.
        CajianSDK.shareWithCajian("来玩", "http://download.example/", "分享标题", 0);
        Intent sent = application.getNextStartedActivity();
        assertEquals("分享标题", sent.getStringExtra(CJMediaMessage.KEY_TITLE));
        assertEquals("来玩", sent.getStringExtra(CJMediaMessage.KEY_DESCRIPTION));
        CJGameObject game = (CJGameObject) sent.getSerializableExtra(CJMediaMessage.KEY_MEDIA_OBJECT);
        assertEquals("分享标题", game.extention);
        assertEquals("http://download.example/", game.DownloadUrl);
    }

    @Test
    public void userDataAndAppKey() {
        // The app key reported is the CJ_APPID constant itself.
        assertEquals(CajianSDK.CJ_APPID, CajianSDK.getCajianAppKey());
        CajianSDK.setCajianUserData("room=12");
        assertEquals("room=12", CajianSDK.getCajianUserData());
    }
}
