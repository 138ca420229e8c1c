/*
 * Runs downloads the game posts, through the SDK process's DownloadManager, against a local
 * server. The server serves files added with putFile and logs each request as "METHOD url". Each
 * test posts a task with a Recorder callback and waits for done. It then checks the event order,
 * the file on disk, the .tmp and .cfg side files, the request log, and the preferences the manager
 * keeps. Server switches (stalled, ignoring ranges, a host down) shape failures and queues; tests
 * that stall the server undo it in a finally block so later waits can end. Two tests use a
 * loopback socket that never answers.
 */
package com.galnotra.sdk.base.downloader;

import static com.galnotra.sdk.TwoProcesses.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnotra.sdk.TwoProcesses;
import com.galnotra.server.SdkServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The download jobs as the game starts them on LilithSDK (main process), run by the DownloadManager of the SDK
 * process against the stand-in server, with the results coming back to the game's SDKDownloadCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * The server logs requests with this full prefix, so counts match "GET " + FILES + name.
     */
    private static final String FILES = "http://download.cdn.example:8086/files/";

    @Rule
    public final TwoProcesses processes = new TwoProcesses();

    @Rule
    public final TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void fileIsDownloadedInBlocksWithProgressAndItsMd5Checked() throws Exception {
        processes.start();
        // Two full blocks plus 1000 bytes, so the file is fetched in three blocks.
        byte[] data = bytes(2 * DownloadManager.MAX_BLOCK_SIZE + 1000);
        processes.server().putFile("game.pak", data);
        File target = new File(dir.getRoot(), "game.pak");

        Recorder callback = download("game.pak", target, md5(data), true);

        assertEquals("success " + data.length, callback.last());
        assertEquals(target.getPath(), callback.path);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertEquals("start 0.0", callback.events.get(0));
        // Five events: start at 0.0, three progress calls with the third at index 3 reaching
        // 100.0, then success.
        assertEquals(5, callback.events.size());
        assertEquals("progress 100.0", callback.events.get(3));
        // After success no .tmp or .cfg side file remains.
        assertFalse(new File(target + ".tmp").exists() || new File(target + ".cfg").exists());
        // the length probe and one ranged request per block
        assertEquals(4, count(processes.server().requests(), "GET " + FILES + "game.pak"));
        // The finished path is kept under path_list in the version preferences; the cleanup test
        // shows what a later start does with that list.
        assertEquals(target.getPath(), prefs(".lilith.sdk.download.version").getString("path_list", null));
    }

    @Test
    public void failedDownloadsReportTheirCodeAndLeaveNoFile() throws Exception {
        processes.start();
        byte[] data = bytes(DownloadManager.MAX_BLOCK_SIZE + 10);
        processes.server().putFile("a.bin", data);
        File target = new File(dir.getRoot(), "a.bin");

        // A file the server does not have fails with -2.
        assertEquals("fail -2", download("missing.bin", new File(dir.getRoot(), "missing.bin"), null, true).last());
        // Robolectric's network is a mobile one
        assertEquals("fail 22", download("a.bin", target, md5(data), false).last());
        // The md5 of one zero byte does not match the data, so the download fails with 21 and
        // leaves no side files.
        assertEquals("fail 21", download("a.bin", target, md5(new byte[1]), true).last());
        assertFalse(new File(target + ".tmp").exists() || new File(target + ".cfg").exists());
        // a whole-file answer to a ranged request cannot fill the second block, even without an md5 to check
        processes.server().setIgnoreRange(true);
        assertEquals("fail -2", download("a.bin", target, null, true).last());
        // The failed download leaves no target file either.
        assertFalse(target.exists());
    }

    @Test
    public void cdnDownloadIsFoundThroughTheLookup() throws Exception {
        processes.start();
        // One byte over a block, so two blocks.
        byte[] data = bytes(DownloadManager.MAX_BLOCK_SIZE + 1);
        processes.server().putFile("patch.zip", data);
        File target = new File(dir.getRoot(), "patch.zip");

        // The key is resolved by a POST lookup, and the file lands in the directory under the
        // key's name; its path is stored in preferences under that key.
        Recorder callback = cdnDownload("patch.zip");

        assertEquals("success " + data.length, callback.last());
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertEquals(target.getPath(), prefs(".lilith.sdk.download").getString("patch.zip", null));
        assertTrue(processes.server().requests().contains("POST https://download.cdn.example/cdn/download"));
    }

    @Test
    public void cdnLookupFallsBackToHttpDnsWhenTheCdnNameFails() throws Exception {
        processes.start();
        byte[] data = bytes(1000);
        processes.server().putFile("patch.zip", data);
        // With the download host's port 443 down, the lookup goes through the HTTP DNS request and
        // then posts to 127.0.0.1.
        processes.server().setDown("download.cdn.example:443");

        assertEquals("success " + data.length, cdnDownload("patch.zip").last());
        List<String> requests = processes.server().requests();
        assertTrue(requests.contains("GET https://httpdns.cdn.example/YOUR_PRODUCT_ID/d"));
        assertTrue(requests.contains("POST https://127.0.0.1/cdn/download"));
    }

    @Test
    public void cdnDownloadWhoseMd5FailsIsLookedUpAndDownloadedAgain() throws Exception {
        processes.start();
        byte[] data = bytes(DownloadManager.MAX_BLOCK_SIZE + 1);
        processes.server().putFile("patch.zip", data);
        // a complete but corrupt download of an earlier run
        File target = new File(dir.getRoot(), "patch.zip");
        // A full-length .tmp of zero bytes, with a .cfg that gives the url and length first.
        Files.write(new File(target + ".tmp").toPath(), new byte[data.length]);
        Files.write(new File(target + ".cfg").toPath(), ("http://download.cdn.example/files/patch.zip\n" + data.length + "\n0\n1\n").getBytes());

        assertEquals("success " + data.length, cdnDownload("patch.zip").last());
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        // Two lookups: the first leads to the old file, whose md5 fails, and the second to a new
        // download.
        assertEquals(2, count(processes.server().requests(), "POST https://download.cdn.example/cdn/download"));
    }

    @Test
    public void queuedDownloadsAreCountedCancelledAndCleared() throws Exception {
        processes.start();
        SdkServer server = processes.server();
        for (String name : new String[] {"a.bin", "b.bin", "c.bin"}) {
            server.putFile(name, bytes(100));
        }
        // Held requests keep the first task running, so the other two stay queued.
        server.setStalled(true);
        Recorder first = null;
        try {
            first = post("a.bin", new File(dir.getRoot(), "a.bin"), null, true);
            // Two GETs: the length probe and the first block's ranged request, which the stalled
            // server holds.
            await(() -> count(server.requests(), "GET " + FILES + "a.bin") == 2);
            post("b.bin", new File(dir.getRoot(), "b.bin"), null, true);
            post("c.bin", new File(dir.getRoot(), "c.bin"), null, true);
            // The count includes the running task: three.
            await(() -> processes.game().getDownloadQueueCount() == 3);

            // Cancelling the running task leaves two, and clearing leaves none, without any
            // request for b or c.
            processes.game().cancelCurrentDownloadTask();
            assertEquals(2, processes.game().getDownloadQueueCount());
            processes.game().clearDownloadTasks();
            assertEquals(0, processes.game().getDownloadQueueCount());
            assertEquals(0, count(server.requests(), "GET " + FILES + "b.bin") + count(server.requests(), "GET " + FILES + "c.bin"));
        } finally {
            // Released in finally so that held requests can end even if an assert failed.
            server.setStalled(false);
        }
        // the block already handed out still ends the dropped download; wait for it, so that it does not outlive the test
        Recorder dropped = first;
        await(() -> dropped.done);
    }

    @Test
    public void tempFilesOfTheFormerVersionAreClearedAtStart() throws Exception {
        // Files and a path list as a former version left them, with version code 0.
        File target = dir.newFile("old.pak");
        File tmp = dir.newFile("old.pak.tmp");
        File cfg = dir.newFile("old.pak.cfg");
        SharedPreferences versions = prefs(".lilith.sdk.download.version");
        versions.edit().putInt("version_code", 0).putString("path_list", target.getPath()).commit();

        processes.start();

        // The side files next to the listed path are deleted in the background, while the target
        // is kept; the version code is then stored as 1 and the list removed.
        await(() -> !tmp.exists() && !cfg.exists());
        assertTrue(target.exists());
        assertEquals(1, versions.getInt("version_code", 0));
        assertNull(versions.getString("path_list", null));
    }

    @Test
    public void lengthProbeOfAServerThatNeverAnswersTimesOut() throws Exception {
        // Backlog 1 on loopback: the connection is made but never accepted, so nothing is ever
        // read or written.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpDownloaderImpl downloader = new HttpDownloaderImpl();
            downloader.onCreate(processes.app());
            URL url = new URL("http://127.0.0.1:" + silent.getLocalPort() + "/a.bin");
            HttpDownloader.Result[] result = new HttpDownloader.Result[1];
            // Run on its own thread so that a hang cannot block the test; join waits at most 30
            // seconds.
            Thread probe = new Thread(() -> result[0] = downloader.getRemoteFileLength(url, 0,
                    new DownloadTask.Config().setAllowUseMobile(true)));
            probe.start();
            probe.join(30000);
            assertFalse("the length probe still waits", probe.isAlive());
            // A timed-out probe gives -2, the same code as a missing file.
            assertEquals(-2, result[0].code);
        }
    }

    @Test
    public void blockThatCannotBeWrittenFailsItsDownloadWhichLeavesTheQueueAndFreesItsBuffer() throws Exception {
        processes.start();
        SdkServer server = processes.server();
        server.putFile("a.bin", bytes(100));
        // A plain file used as the parent directory, so the block cannot be written.
        File notADirectory = dir.newFile("plain");
        Recorder behind = new Recorder();
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Recorder failed;
            server.setStalled(true);
            try {
                failed = post("a.bin", new File(notADirectory, "a.bin"), null, true);
                await(() -> count(server.requests(), "GET " + FILES + "a.bin") == 2);
                // a second download waits behind it, on a server that never answers
                processes.game().postDownloadTask(new DownloadTask.Builder().setURL("http://127.0.0.1:" + silent.getLocalPort()
                        + "/b.bin").setTargetFile(new File(dir.getRoot(), "b.bin").getPath())
                        .applyConfig(new DownloadTask.Config().setAllowUseMobile(true)), behind);
                // Two queued: the failing task and the one behind it.
                await(() -> processes.game().getDownloadQueueCount() == 2);
            } finally {
                server.setStalled(false);
            }
            Recorder first = failed;
            await(() -> first.done);
            // The write failure ends the download with -1, and the task leaves the queue.
            assertEquals("fail -1", failed.last());
            await(() -> processes.game().getDownloadQueueCount() == 1);
            // its buffer is free again: the output workers rest instead of picking it up again and again
            long cpu = outputWorkersCpuTime();
            Thread.sleep(500);
            assertTrue("the output workers keep busy", outputWorkersCpuTime() - cpu < 100_000_000L);
            // Clearing ends the task stuck on the silent socket before that socket closes.
            processes.game().clearDownloadTasks();
        }
        await(() -> behind.done);
    }

    /**
     * Sums CPU nanoseconds of all threads whose names start with lilith_sdk_output_.
     */
    private static long outputWorkersCpuTime() {
        long nanos = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("lilith_sdk_output_")) {
                nanos += ManagementFactory.getThreadMXBean().getThreadCpuTime(thread.getId());
            }
        }
        return nanos;
    }

    /** The calls of SDKDownloadCallback, in order */
    private static final class Recorder extends SDKDownloadCallback {
        final List<String> events = new ArrayList<String>();
        String path;
        boolean done;

        @Override
        public void onDownloadStart(String url, String path, long length, double progress) {
            events.add("start " + progress);
        }

        @Override
        public void onDownloadProgress(String url, String path, long length, double progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onDownloadSuccess(String url, String path, long length) {
            events.add("success " + length);
            this.path = path;
            done = true;
        }

        @Override
        public void onDownloadFail(String url, String path, long length, double progress, int code, String message) {
            events.add("fail " + code);
            done = true;
        }

        String last() {
            return events.get(events.size() - 1);
        }
    }

    /**
     * Posts without waiting; md5 may be null, so no check is made.
     */
    private Recorder post(String name, File target, String md5, boolean allowMobile) {
        Recorder callback = new Recorder();
        processes.game().postDownloadTask(new DownloadTask.Builder().setURL(FILES + name).setTargetFile(target.getPath())
                .setMD5(md5).applyConfig(new DownloadTask.Config().setAllowUseMobile(allowMobile)), callback);
        return callback;
    }

    /**
     * Posts, then waits until the task succeeds or fails.
     */
    private Recorder download(String name, File target, String md5, boolean allowMobile) {
        Recorder callback = post(name, target, md5, allowMobile);
        await(() -> callback.done);
        return callback;
    }

    /**
     * The file goes into the temporary folder under the key's name, after the server lookup.
     */
    private Recorder cdnDownload(String key) {
        Recorder callback = new Recorder();
        processes.game().postLilithCdnDownloadTask(dir.getRoot().getPath(), key,
                new DownloadTask.Config().setAllowUseMobile(true), callback);
        await(() -> callback.done);
        return callback;
    }

    /**
     * Preferences named by the package name plus the suffix, as the download manager names them.
     */
    private SharedPreferences prefs(String suffix) {
        return processes.app().getSharedPreferences(processes.app().getPackageName() + suffix, Context.MODE_PRIVATE);
    }


    private static int count(List<String> list, String item) {
        int n = 0;
        for (String s : list) {
            n += s.equals(item) ? 1 : 0;
        }
        return n;
    }

    private static byte[] bytes(int length) {
        // Seeded with the length, so a given size gives the same bytes in every run.
        byte[] data = new byte[length];
        new Random(length).nextBytes(data);
        return data;
    }

    private static String md5(byte[] data) throws Exception {
        // Lowercase hex, two digits per byte: 32 characters.
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
