/*
 * Exercises the update library's helpers, one group per test. The groups are GET requests against
 * a local server and a silent socket; file, MD5 and storage-path utilities; the preferences, APK,
 * URL and log helpers; and the delayed async runner. Asynchronous results land in the results map
 * from callbacks, and the tests pump the main looper with idleUntil or idleThroughDelay until the
 * expected number of entries appears.
 */
package com.velrebex.libupdate;

import static com.velrebex.MainLooper.idleThroughDelay;
import static com.velrebex.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velrebex.libupdate.extra.util.ApkUtils;
import com.velrebex.libupdate.extra.util.LogUtils;
import com.velrebex.libupdate.extra.util.Md5Utils;
import com.velrebex.libupdate.extra.util.PrefsUtils;
import com.velrebex.libupdate.extra.util.UrlUtils;
import com.velrebex.libupdate.extra.util.async.AsyncCallback;
import com.velrebex.libupdate.extra.util.async.AsyncHelper;
import com.velrebex.libupdate.extra.util.file.FileUtils;
import com.velrebex.libupdate.extra.util.file.StoragePaths;
import com.velrebex.libupdate.extra.util.http.HttpCallback;
import com.velrebex.libupdate.extra.util.http.HttpUtils;
import com.velrebex.libupdate.extra.util.http.download.bean.CfgBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LibupdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written only from callbacks that the tests expect on the main thread.
     */
    private final Map<String, Object> results = new HashMap<>();

    @Test
    public void httpUtilsGetAndGetSecure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] out = "line1\nline2\n".getBytes();
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v";
        // Bodies and failures both arrive through onResponse, a failure as the exception's text,
        // and every call must come on the main looper.
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onResponse(String url, Object response) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                results.put(url, response);
            }
        };
        // The silent server takes the connection and never answers, so the read times out.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Three requests run at once, and the wait ends when each URL has an entry, which is
            // why the three URLs differ.
            HttpUtils.get(url, null, callback);
            HttpUtils.getSecure(url + "s", null, callback);
            HttpUtils.get("http://127.0.0.1:" + silent.getLocalPort() + "/", null, callback);
            idleUntil(() -> results.size() == 3);
        } finally {
            server.stop(0);
        }
        // The body's lines come back joined by newlines, without the trailing one.
        assertEquals("line1\nline2", results.get(url));
        // getSecure on a plain http URL reports a ClassCastException text instead of a body.
        assertTrue(((String) results.get(url + "s")).startsWith("java.lang.ClassCastException"));
        assertTrue(results.values().contains("java.net.SocketTimeoutException: Read timed out"));
    }

    @Test
    public void fileUtilsMd5AndStoragePaths() throws Exception {
        String dir = folder.getRoot() + "/a/b";
        FileUtils.createDir(dir);
        assertTrue(new File(dir).isDirectory());
        File file = new File(dir, "c.apk");
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals(3, FileUtils.getFileSize(file.getPath()));
        // A directory counts as size 0, and a missing file gives a null MD5 rather than throwing.
        assertEquals(0, FileUtils.getFileSize(dir));
        // The file digest and the string digest of the same three bytes must agree as lowercase
        // hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtils.getFileMd5(file.getPath()));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        assertNull(FileUtils.getFileMd5(dir + "/none"));

        assertEquals("c.apk", FileUtils.getFileName(file.getPath()));
        assertEquals("c.apk", FileUtils.getFileName("c.apk"));
        // A path that ends in a slash has no file name, so null comes back.
        assertNull(FileUtils.getFileName("a/b/"));

        String renamed = dir + "/d.apk";
        assertTrue(FileUtils.renameFile(file.getPath(), renamed));
        assertFalse(FileUtils.fileExists(file.getPath()));
        // Renaming fails once the source is gone.
        assertFalse(FileUtils.renameFile(file.getPath(), renamed));

        CfgBean cfg = new CfgBean();
        cfg.url = "http://127.0.0.1/x.apk";
        cfg.hash = "h";
        FileUtils.writeObject(dir + "/x.cfg", cfg);
        assertEquals("h", ((CfgBean) FileUtils.readObject(dir + "/x.cfg")).hash);
        // A file that holds no serialized object reads back as null.
        assertNull(FileUtils.readObject(renamed));
        assertTrue(FileUtils.deleteFile(renamed));

        // The root and log directories are fixed paths under external storage, while downloads go
        // to the platform's standard downloads directory.
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(external + "/ftrako", StoragePaths.ROOT_DIR);
        assertEquals(external + "/ftrako/log", StoragePaths.LOG_DIR);
        assertEquals(external + "/" + Environment.DIRECTORY_DOWNLOADS, StoragePaths.getDownloadDir());
    }

    @Test
    public void prefsApkAndTextHelpers() {
        PrefsUtils.putString(app, "k", "v");
        // Storing an empty value leaves the earlier value in place.
        PrefsUtils.putString(app, "k", "");
        assertEquals("v", PrefsUtils.getString(app, "k", "d"));
        assertEquals("d", PrefsUtils.getString(app, "other", "d"));
        // An empty key gives null, not the default.
        assertNull(PrefsUtils.getString(app, "", "d"));

        // The build's resource APK carries the app's manifest.
        assertEquals("org.cocos2dx.cpp", ApkUtils.getApkInfo(app, "target/resources.ap_").packageName);
        // A missing file or a null context yields null instead of an exception.
        assertNull(ApkUtils.getApkInfo(app, "target/none.apk"));
        assertNull(ApkUtils.getApkInfo(null, "target/resources.ap_"));

        // Form encoding: a space becomes a plus sign and a slash becomes %2F.
        assertEquals("a+b%2Fc", UrlUtils.encode("a b/c"));
        LogUtils.logVerbose("checked");
        // Only the non-null message is logged under the dbg tag.
        LogUtils.logVerbose(null);
        assertEquals(1, ShadowLog.getLogsForTag("dbg").size());
    }

    @Test
    public void asyncHelperComputesOffTheMainThreadAfterItsDelay() throws Exception {
        final Thread main = Thread.currentThread();
        // compute must run on another thread after 200 ms, and onResult back on the test's main
        // thread; each records which thread it saw.
        AsyncHelper.executeDelayed(200, new AsyncCallback() {
            @Override
            public Object compute() {
                return Thread.currentThread() != main;
            }

            @Override
            public void onResult(Object result) {
                results.put("offMain", result);
                results.put("onMain", Thread.currentThread() == main);
            }
        });
        // Advances past the 200 ms delay until both flags are stored.
        idleThroughDelay(200, () -> results.size() == 2);
        assertEquals(true, results.get("offMain"));
        assertEquals(true, results.get("onMain"));
    }
}
