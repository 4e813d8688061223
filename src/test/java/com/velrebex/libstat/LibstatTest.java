/*
 * Robolectric tests for libstat's utilities: HttpClient against a local HttpServer, SpUtils
 * storage, PackageUtils and DisplayUtils, AsyncHelper's delayed work, and the URL and string
 * helpers. Results delivered on the main looper are collected into the shared results map, keyed
 * by URL or by name, and the MainLooper helpers idle the looper until they arrive. A fresh server
 * starts before each test and stops after it.
 */
package com.velrebex.libstat;

import static com.velrebex.MainLooper.idleThroughDelay;
import static com.velrebex.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.sun.net.httpserver.HttpServer;
import com.velrebex.libstat.core.util.async.AsyncCallback;
import com.velrebex.libstat.core.util.async.AsyncHelper;
import com.velrebex.libstat.util.DisplayUtils;
import com.velrebex.libstat.util.PackageUtils;
import com.velrebex.libstat.util.SpUtils;
import com.velrebex.libstat.util.StringUtils;
import com.velrebex.libstat.util.UrlUtils;
import com.velrebex.libstat.util.http.HttpCallback;
import com.velrebex.libstat.util.http.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LibstatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;
    /**
     * Written by main-looper callbacks while the test thread idles that looper, then read by the
     * asserts.
     */
    private final Map<String, Object> results = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path. /text answers a fixed body with CRLF and a trailing
        // newline; every other path echoes the method, the Content-Type and the request body, for
        // example POST application/json {"a":1}.
        server.createContext("/", exchange -> {
            byte[] request = exchange.getRequestBody().readAllBytes();
            String body = exchange.getRequestURI().getPath().equals("/text") ? "hello\r\nworld\n"
                    : exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(request, StandardCharsets.UTF_8);
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // /missing gets status 404 together with the echo body, so the test can see that the
            // client returns the reason phrase instead of the body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the next test can start a fresh one.
        server.stop(0);
    }

    /**
     * Stores each result under its URL and asserts that it arrived on the main looper.
     */
    private final HttpCallback collect = new HttpCallback() {
        @Override
        public void onResult(String url, Object result) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            results.put(url, result);
        }
    };

    @Test
    public void httpClientHandsBackBodiesAndErrors() throws Exception {
        int closedPort;
        // The port is bound and then released, so a connection to it is refused and gives a
        // ConnectException.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The silent server takes the connection and never answers, so the read times out.
        try (ServerSocket silent = new ServerSocket(0)) {
            // All six requests start at once, and idleUntil waits for every result, the timeout
            // included, while the silent socket is still open.
            HttpClient.get(base + "/text", Collections.singletonMap("X-Test", "1"), collect);
            HttpClient.post(base + "/form", null, "a=1&b=2", collect);
            HttpClient.postRequest(base + "/json", null, "{\"a\":1}", true, collect);
            HttpClient.get(base + "/missing", null, collect);
            HttpClient.get("http://127.0.0.1:" + closedPort + "/", null, collect);
            HttpClient.get("http://127.0.0.1:" + silent.getLocalPort() + "/", null, collect);
            idleUntil(() -> results.size() == 6);
        }

        // The CRLF and the trailing newline are gone: lines come back joined by \n, with no final
        // line break.
        assertEquals("hello\nworld", results.get(base + "/text"));
        // post with a plain string sends a form Content-Type, while postRequest with true sends
        // JSON.
        assertEquals("POST application/x-www-form-urlencoded a=1&b=2", results.get(base + "/form"));
        assertEquals("POST application/json {\"a\":1}", results.get(base + "/json"));
        // The 404 reply yields its reason phrase, not the body the server sent.
        assertEquals("Not Found", results.get(base + "/missing"));
        // Failures come back as the exception's toString, class name first, as the timeout entry
        // below also shows.
        assertTrue(((String) results.get("http://127.0.0.1:" + closedPort + "/")).startsWith("java.net.ConnectException"));
        assertTrue(results.values().contains("java.net.SocketTimeoutException: Read timed out"));
    }

    @Test
    public void spUtilsRoundTripsAndRefusesEmptyKeys() {
        SpUtils.putString(app, "s", "v");
        // An empty value does not overwrite, so the get below still returns v.
        SpUtils.putString(app, "s", "");
        // Zero is stored, so the get returns 0 and not its default of 5.
        SpUtils.putInt(app, "i", 0);
        // 1L << 40 is 1099511627776, beyond int range, which checks that longs are kept whole.
        SpUtils.putLong(app, "l", 1L << 40);
        SpUtils.putBoolean(app, "b", true);
        assertEquals("v", SpUtils.getString(app, "s", "d"));
        assertEquals(0, SpUtils.getInt(app, "i", 5));
        assertEquals(1L << 40, SpUtils.getLong(app, "l", 0));
        assertTrue(SpUtils.getBoolean(app, "b", false));

        // With an empty key, every getter ignores its default and returns null, 0, 0 or false.
        assertNull(SpUtils.getString(app, "", "d"));
        assertEquals(0, SpUtils.getInt(app, "", 5));
        assertEquals(0, SpUtils.getLong(app, "", 5));
        assertFalse(SpUtils.getBoolean(app, "", true));
    }

    @Test
    public void packageAndDisplayInfo() {
        // The Robolectric test app has package org.cocos2dx.cpp and version 1.0. A null context
        // gives "" for the name but null for the version.
        assertEquals("org.cocos2dx.cpp", PackageUtils.getPackageName(app));
        assertEquals("1.0", PackageUtils.getVersionName(app));
        assertEquals("", PackageUtils.getPackageName(null));
        assertNull(PackageUtils.getVersionName(null));

        PackageInfo system = new PackageInfo();
        system.packageName = "android.sys";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // The shadow package manager adds a package flagged FLAG_SYSTEM, which must appear among
        // the system packages and only there.
        Shadows.shadowOf(app.getPackageManager()).installPackage(system);
        assertTrue(PackageUtils.getSystemPackages(app).stream().anyMatch(p -> p.packageName.equals("android.sys")));
        assertTrue(PackageUtils.getNonSystemPackages(app).stream().anyMatch(p -> p.packageName.equals("org.cocos2dx.cpp")));
        assertFalse(PackageUtils.getNonSystemPackages(app).stream().anyMatch(p -> p.packageName.equals("android.sys")));

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        assertEquals(metrics.widthPixels, DisplayUtils.getScreenWidth());
        assertEquals(metrics.heightPixels, DisplayUtils.getScreenHeight());
        // Inches are pixels over dpi on each axis, so 480 px at 240 dpi gives 2.0; the tolerance
        // absorbs float rounding.
        assertEquals(metrics.widthPixels / metrics.xdpi, DisplayUtils.getScreenWidthInches(), 1e-6);
        assertEquals(metrics.heightPixels / metrics.ydpi, DisplayUtils.getScreenHeightInches(), 1e-6);
    }

    @Test
    public void asyncHelperComputesOffTheMainThreadAfterItsDelay() throws Exception {
        final Thread main = Thread.currentThread();
        // compute reports whether it ran off the test thread, and onResult whether it ran on it.
        AsyncHelper.executeDelayed(300, new AsyncCallback() {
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
        // Nothing may arrive by 299 ms, and both entries must appear once 300 ms has passed.
        idleThroughDelay(300, () -> results.size() == 2);
        assertEquals(true, results.get("offMain"));
        assertEquals(true, results.get("onMain"));
    }

    @Test
    public void stringHelpers() {
        // Form-style encoding: a space becomes + and & becomes %26.
        assertEquals("a+b%26c", UrlUtils.urlEncode("a b&c"));
        assertEquals("", UrlUtils.urlEncode(""));
        // null reads as the empty string.
        assertEquals("", StringUtils.nullToEmpty(null));
    }
}
