/*
 * Drives HttpUtils.download against a local HttpServer that serves seeded random files from an
 * in-memory map, honours a numeric Range offset, and can stall one file partway through its body.
 * Every request's Range header is recorded in ranges. The shared callback turns each start,
 * progress, finish and failure into a text line in events, and the tests poll those lines through
 * idleUntil. Each test registers its files with serve, calls download, waits for the file's end
 * line, then checks sizes, MD5s, Range headers and .cfg contents on disk.
 */
package com.velrebex.libupdate;

import static com.velrebex.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velrebex.libupdate.extra.util.file.FileUtils;
import com.velrebex.libupdate.extra.util.http.HttpUtils;
import com.velrebex.libupdate.extra.util.http.download.OnDownloadCB;
import com.velrebex.libupdate.extra.util.http.download.bean.CfgBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * Keyed by the last path segment, which is what the handler looks up, so a name never passed
     * to serve is answered with 404.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Holds one entry per request, and null when no Range header was sent, so a test can count
     * requests as well as read their offsets.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    /**
     * Written by the callback and read by the polling test code; each line is the kind, the file
     * name, then a number where one applies.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    // held.bin's response stops after 100000 bytes until the test releases it
    private final Semaphore hold = new Semaphore(0);
    private String dir;

    /**
     * Both finish and failure emit an end line, finish with the fixed code 10010, so awaitEnd can
     * wait for either outcome and the assertion tells them apart by the number.
     */
    private final OnDownloadCB cb = new OnDownloadCB() {
        public void onStart(String url, long total) {
            events.add("start " + name(url) + " " + total);
        }

        public void onProgressUpdate(String url, long cur, long total) {
            events.add("progress " + name(url));
        }

        public void onFinish(String url) {
            events.add("end " + name(url) + " 10010");
        }

        public void onFailed(String url, int code) {
            events.add("end " + name(url) + " " + code);
        }
    };

    @Before
    public void startServer() throws Exception {
        dir = folder.getRoot().getPath();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f/", exchange -> {
            byte[] data = files.get(name(exchange.getRequestURI().getPath()));
            String range = exchange.getRequestHeaders().getFirst("Range");
            // The offset is the Range value with every non-digit removed, so "bytes=100000-" gives
            // 100000, while a null header or "bytes=0-" gives 0 and a plain 200.
            ranges.add(range);
            // whole.bin's server ignores the Range and sends all of it
            int from = range == null || exchange.getRequestURI().getPath().endsWith("/whole.bin") ? 0
                    : Integer.parseInt(range.replaceAll("\\D", ""));
            if (data == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                // A non-zero offset is answered with 206 and only the remaining length, for
                // example 204800 - 100000 = 104800 bytes for r.bin.
                exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
                // For held.bin the first 100000 bytes are written and flushed, then the handler
                // blocks on hold until the test or stopServer releases a permit. For every other
                // file held equals from, so the first write is empty and the rest goes out at
                // once.
                int held = exchange.getRequestURI().getPath().endsWith("/held.bin") ? 100000 : from;
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(data, from, held - from);
                    os.flush();
                    if (held > from) {
                        hold.acquireUninterruptibly();
                    }
                    os.write(data, held, data.length - held);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // The permit is released first so that a handler still blocked on held.bin can finish its
        // body before the server stops.
        hold.release();
        server.stop(0);
    }

    /**
     * Takes the text after the last slash, so a request path and a full URL both map to the file
     * name; an empty URL gives an empty name.
     */
    private static String name(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/f/" + name;
    }

    /**
     * The size is used as the Random seed, so two files of the same size get identical bytes and
     * the same MD5. The digest is zero-padded to 32 lowercase hex digits.
     */
    private String serve(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        files.put(name, data);
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /**
     * Waits through idleUntil for any end line of the file, then returns the first such line,
     * which is why tests clear events before reusing a name.
     */
    private String awaitEnd(String name) throws InterruptedException {
        idleUntil(() -> events.stream().anyMatch(e -> e.startsWith("end " + name + " ")));
        return events.stream().filter(e -> e.startsWith("end " + name + " ")).findFirst().get();
    }

    @Test
    public void queuesChecksAndReportsCodes() throws Exception {
        String md5a = serve("a.bin", 300 * 1024);
        String md5b = serve("b.bin", 300 * 1024);
        serve("c.bin", 1000);
        // a.bin and b.bin are queued with their MD5s, a limit argument of 0 and the force flag
        // false.
        HttpUtils.download(url("a.bin"), md5a, dir, 0, false, cb);
        HttpUtils.download(url("b.bin"), md5b, dir, 0, false, cb);
        // Asking for a.bin again while it is still pending fails at once with 10018, before any
        // callback from the first two downloads, so it is events.get(0).
        HttpUtils.download(url("a.bin"), md5a, dir, 0, false, cb);
        assertEquals("end a.bin 10018", events.get(0));
        // An empty URL fails at once with 10016, and name yields an empty string, hence the two
        // spaces.
        HttpUtils.download("", null, dir, 0, false, cb);
        assertEquals("end  10016", events.get(1));
        events.clear();
        // c.bin is given a hash that is not its MD5 and must end with 10025; gone.bin is unknown
        // to the server, so its code is the HTTP status 404.
        HttpUtils.download(url("c.bin"), "0123456789abcdef0123456789abcdef", dir, 0, false, cb);
        HttpUtils.download(url("gone.bin"), null, dir, 0, false, cb);

        for (String name : Arrays.asList("a.bin", "b.bin")) {
            assertEquals("end " + name + " 10010", awaitEnd(name));
            // The start line carries the full length of 307200 bytes, and each saved file must
            // have the served length.
            assertTrue(events.contains("start " + name + " " + 300 * 1024));
            assertTrue(events.contains("progress " + name));
            assertEquals(files.get(name).length, FileUtils.getFileSize(dir + "/" + name));
        }
        assertEquals(md5a, FileUtils.getFileMd5(dir + "/a.bin"));
        assertEquals("end c.bin 10025", awaitEnd("c.bin"));
        assertEquals("end gone.bin 404", awaitEnd("gone.bin"));
    }

    @Test
    public void resumesByRangeAndForcesRedownload() throws Exception {
        // A 100000-byte partial .download file, plus a .cfg naming the same URL, path and hash, is
        // the state that the download resumes from.
        String md5 = serve("r.bin", 200 * 1024);
        try (FileOutputStream partial = new FileOutputStream(dir + "/r.bin.download")) {
            partial.write(files.get("r.bin"), 0, 100000);
        }
        CfgBean cfg = new CfgBean();
        cfg.url = url("r.bin");
        cfg.filepath = dir + "/r.bin";
        cfg.hash = md5;
        FileUtils.writeObject(dir + "/r.bin.cfg", cfg);

        HttpUtils.download(url("r.bin"), md5, dir, 0, false, cb);
        assertEquals("end r.bin 10010", awaitEnd("r.bin"));
        // Exactly one request, starting at byte 100000, shows that the partial data was kept
        // rather than fetched again.
        assertEquals(Collections.singletonList("bytes=100000-"), ranges);
        assertEquals(md5, FileUtils.getFileMd5(dir + "/r.bin"));

        events.clear();
        // Repeating the download with the file already complete sends no request at all, yet still
        // reports finish.
        HttpUtils.download(url("r.bin"), md5, dir, 0, false, cb);
        assertEquals("end r.bin 10010", awaitEnd("r.bin"));
        assertEquals(1, ranges.size());

        events.clear();
        // With the force flag set to true, the file is fetched again from byte 0, which adds a
        // second Range entry.
        HttpUtils.download(url("r.bin"), md5, dir, 0, true, cb);
        assertEquals("end r.bin 10010", awaitEnd("r.bin"));
        assertEquals(Arrays.asList("bytes=100000-", "bytes=0-"), ranges);
        assertEquals(md5, FileUtils.getFileMd5(dir + "/r.bin"));

        // A 200 carries the whole file, so it replaces the partial data.
        String wholeMd5 = serve("whole.bin", 200 * 1024);
        // The 100 zero bytes are stale partial data. whole.bin answers 200 with all 204800 bytes
        // despite the Range, and the result must still pass the MD5 check.
        Files.write(Paths.get(dir, "whole.bin.download"), new byte[100]);
        cfg.hash = wholeMd5;
        FileUtils.writeObject(dir + "/whole.bin.cfg", cfg);
        HttpUtils.download(url("whole.bin"), wholeMd5, dir, 0, false, cb);
        assertEquals("end whole.bin 10010", awaitEnd("whole.bin"));

        // While a download runs its .cfg keeps the hash, so a restart can tell a changed file.
        String heldMd5 = serve("held.bin", 400000);
        HttpUtils.download(url("held.bin"), heldMd5, dir, 0, false, cb);
        // The partial file reaches 100000 bytes only while the handler is blocked, so the .cfg is
        // read mid-download.
        idleUntil(() -> FileUtils.getFileSize(dir + "/held.bin.download") == 100000);
        assertEquals(heldMd5, ((CfgBean) FileUtils.readObject(dir + "/held.bin.cfg")).hash);
        hold.release();
        assertEquals("end held.bin 10010", awaitEnd("held.bin"));
    }

    @Test
    public void speedLimitHoldsTheRateDown() throws Exception {
        // Throttling only measures windows past 10 ms: the file is too large to be read in one.
        serve("fast.bin", 24 * 1024 * 1024);
        serve("slow.bin", 24 * 1024 * 1024);
        long start = System.currentTimeMillis();
        HttpUtils.download(url("fast.bin"), null, dir, 0, false, cb);
        awaitEnd("fast.bin");
        // The unlimited run sets the baseline that the throttled time is compared with.
        long fast = System.currentTimeMillis() - start;

        start = System.currentTimeMillis();
        // 4096 is the limit argument. At 4096 KiB per second, 25165824 bytes take 6 s, and the
        // test asks for at least half of that and for more than three times the unthrottled time.
        HttpUtils.download(url("slow.bin"), null, dir, 4096, false, cb);
        assertEquals("end slow.bin 10010", awaitEnd("slow.bin"));
        long slow = System.currentTimeMillis() - start;
        // 24 MB at 4 MB/s: up to six seconds, less the bursts before each 10 ms check.
        assertTrue("took " + slow + " ms", slow >= 3000);
        assertTrue("slow " + slow + " ms, fast " + fast + " ms", slow > 3 * fast);
    }
}
