/*
 * Drives UE3JavaHttpRequestHandler against a local JDK HttpServer and checks what arrives in
 * UE3JavaApp.HttpResponses. Each entry there is an array holding the status at index 0, header
 * names at 1, the body at 3 and the caller's request id at 4. The server records each method and
 * path in seen and echoes the method, the X-game header and the body. The path /slow blocks until
 * release is counted down, which lets a test show that one handler sends its requests one after
 * another. awaitResponses idles the main looper while polling, so any work posted there can run.
 */
package com.galvadex.demonaz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UE3JavaHttpRequestHandlerTest {

    private HttpServer server;
    private String base;
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // HttpResponses is static, so it is cleared before each test to keep entries from an
        // earlier test out of the counts.
        UE3JavaApp.HttpResponses.clear();
        // Port 0 lets the system pick a free port, read back below for base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        // A cached pool lets the server answer while /slow is blocked, so any ordering seen comes
        // from the handler, not the server.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        seen.add(exchange.getRequestMethod() + " " + path);
        if (path.equals("/slow")) {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        // E.g. a POST with X-game demonaz and body hello echoes "POST demonaz hello"; with no
        // header the middle word is null.
        String reply = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-game") + " " + body;
        exchange.getResponseHeaders().add("X-test", "yes");
        // reply.length() serves as the byte count because every reply here is plain ASCII.
        exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, reply.length());
        exchange.getResponseBody().write(reply.getBytes());
        exchange.close();
    }

    private UE3JavaHttpRequestHandler handler() {
        return new UE3JavaHttpRequestHandler(RuntimeEnvironment.getApplication());
    }

    private void awaitResponses(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds, then asserts the exact count, so extra responses fail as
        // well.
        while (UE3JavaApp.HttpResponses.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, UE3JavaApp.HttpResponses.size());
    }

    @Test
    public void postWithHeadersReachesTheEngineCallback() throws Exception {
        // The space in the URL comes back as "/a b" because getPath decodes the path, and the last
        // argument 7 returns at index 4.
        assertTrue(handler().ProcessRequest(base + "/a b?q=1", "POST", "hello", new String[] {"X-game"}, new String[] {"demonaz"}, 7));
        awaitResponses(1);

        Object[] response = UE3JavaApp.HttpResponses.get(0);
        assertEquals(200, response[0]);
        assertTrue(Arrays.asList((String[]) response[1]).contains("X-test"));
        assertEquals("POST demonaz hello", response[3]);
        assertEquals(7, response[4]);
        assertEquals("POST /a b", seen.get(0));
    }

    @Test
    public void getReportsTheServerStatus() throws Exception {
        // Lower-case "get" is accepted and reaches the server as GET; with no header and an empty
        // body the echo is "GET null ".
        assertTrue(handler().ProcessRequest(base + "/missing", "get", "", new String[0], new String[0], 1));
        awaitResponses(1);

        assertEquals(404, UE3JavaApp.HttpResponses.get(0)[0]);
        assertEquals("GET null ", UE3JavaApp.HttpResponses.get(0)[3]);
    }

    @Test
    public void secondRequestWaitsForTheFirst() throws Exception {
        UE3JavaHttpRequestHandler handler = handler();
        assertTrue(handler.ProcessRequest(base + "/slow", "GET", "", new String[0], new String[0], 1));
        assertTrue(handler.ProcessRequest(base + "/fast", "GET", "", new String[0], new String[0], 2));
        // About 400 ms of idling: if /fast had been sent in parallel, the server would have seen
        // it while /slow was blocked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("GET /slow"), seen);

        release.countDown();
        awaitResponses(2);
        assertEquals(Arrays.asList("GET /slow", "GET /fast"), seen);
        assertEquals(1, UE3JavaApp.HttpResponses.get(0)[4]);
        assertEquals(2, UE3JavaApp.HttpResponses.get(1)[4]);
    }

    @Test
    public void unreachableServerGivesStatusZero() throws Exception {
        // With the server stopped, the request fails to connect, which is reported as status 0, a
        // single empty header name and an empty body.
        server.stop(0);
        assertTrue(handler().ProcessRequest(base + "/gone", "GET", "", new String[0], new String[0], 3));
        awaitResponses(1);

        Object[] response = UE3JavaApp.HttpResponses.get(0);
        assertEquals(0, response[0]);
        assertArrayEquals(new String[] {""}, (String[]) response[1]);
        assertEquals("", response[3]);
    }

    @Test
    public void unknownVerbAndBadUrlAreRefused() {
        // Both are rejected at once with false: an unsupported verb and a URL that cannot be
        // parsed.
        assertFalse(handler().ProcessRequest(base + "/x", "PATCH", "", new String[0], new String[0], 4));
        assertFalse(handler().ProcessRequest("not a url", "GET", "", new String[0], new String[0], 5));
    }
}
