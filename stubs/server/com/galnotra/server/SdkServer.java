// Stand-in for the game maker's servers that the SDK talks to: the account API (Accounts), pay verification
// (Purchases), version check, server list, log and report upload, region lookup, CDN lookup, HTTP-DNS and file
// downloads; and for Facebook's Graph API /me, which the SDK asks for the signed-in user's profile. Plain and in
// memory: each answer is computed from the request and from what tests set. One instance per JVM, on the ports the
// code names, reached through the host names of src/test/resources/hosts.
package com.galnotra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SdkServer {

    /** The test keystore (src/test/resources) of the HTTPS port; surefire's trust store is the same file. */
    static final String KEYSTORE = "/sdk-server.p12";
    static final char[] KEYSTORE_PASSWORD = "sdkserver".toCharArray();

    /**
     * Ports the code names: 443 the API, the CDN lookup and HTTP-DNS over HTTPS (and plain HTTP on the same port: the
     * SDK fetches /serverlist.txt from the address:port of res/raw/lilith_sdk_ips over HTTP), 80 version check, logs,
     * reports, 8086 CDN files, 8088 region lookup. Every port answers every path.
     */
    static final int HTTPS_PORT = 443;
    static final int[] HTTP_PORTS = {80, 8086, 8088};

    /** The thread that owns port 443; a server of another class loader of this JVM is stopped through it. */
    private static final String THREAD_NAME = "SdkServer-443";

    /** Error code of a request that lacks a field or has one that cannot be read */
    public static final int BAD_REQUEST = 120;

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private static SdkServer instance;

    /** Accounts, tokens, codes, bindings, relation requests */
    public final Accounts accounts = new Accounts();
    /** Products and verified purchases */
    public final Purchases purchases = new Purchases(accounts);

    private final List<String> requests = new ArrayList<String>();
    private final List<JSONObject> clientLogs = new ArrayList<JSONObject>();
    private final List<JSONObject> debugLogs = new ArrayList<JSONObject>();
    private final List<Map<String, String>> installReports = new ArrayList<Map<String, String>>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Map<String, Integer> regions = new LinkedHashMap<String, Integer>();
    private boolean ignoreRange;
    private boolean stalled;
    private final Set<String> down = new HashSet<String>();
    private List<String> serverList;
    private int latestVersion;
    private int minVersion;
    private boolean silentUpdate;
    private String latestName;
    private String downloadUrl;
    private String updateMessage;

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "SdkServer");
        thread.setDaemon(true);
        return thread;
    });
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private ServerSocketChannel front;
    private volatile boolean stopped;

    private SdkServer() {
        reset();
    }

    /**
     * Starts the servers once per JVM (later calls return the running one). Robolectric's sandbox loads its own copy
     * of this class: a server started by another class loader gives its ports up first.
     */
    public static synchronized SdkServer start() {
        if (instance == null || instance.stopped) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (THREAD_NAME.equals(thread.getName())) {
                    thread.interrupt();
                    try {
                        thread.join(5000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            SdkServer server = new SdkServer();
            try {
                server.open();
            } catch (Exception e) {
                server.stop();
                throw new IllegalStateException("the stand-in servers cannot start (ports 80, 443, 8086, 8088)", e);
            }
            instance = server;
        }
        return instance;
    }

    /** Forgets everything that requests and tests left: accounts, purchases, logs, files and settings. */
    public synchronized void reset() {
        accounts.reset();
        purchases.reset();
        requests.clear();
        clientLogs.clear();
        debugLogs.clear();
        installReports.clear();
        files.clear();
        regions.clear();
        ignoreRange = false;
        stalled = false;
        down.clear();
        notifyAll();
        serverList = Arrays.asList("api-us-t1.sdk.example", "api-eu-t1.sdk.example", "api-sea-t1.sdk.example");
        setVersion(0, null, 0, false, null, null);
    }

    // ---- what tests read and set ----

    /** Every request so far, as "METHOD scheme://host[:port]/path" (the Host header the client sent) */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    /** Bodies of /log/client_log (log and report upload), unzipped and parsed */
    public synchronized List<JSONObject> clientLogs() {
        return new ArrayList<JSONObject>(clientLogs);
    }

    /** Bodies of /log/debug (diagnosis upload), unzipped and parsed */
    public synchronized List<JSONObject> debugLogs() {
        return new ArrayList<JSONObject>(debugLogs);
    }

    /** Query parameters of /log/lilith_install */
    public synchronized List<Map<String, String>> installReports() {
        return new ArrayList<Map<String, String>>(installReports);
    }

    /**
     * The version the server offers: a client whose "version" (version code) is below latestCode gets an update
     * (forced below minCode, silent if asked) with the name, download url and message; others get none.
     */
    public synchronized void setVersion(int latestCode, String latestName, int minCode, boolean silent,
            String downloadUrl, String message) {
        this.latestVersion = latestCode;
        this.latestName = latestName;
        this.minVersion = minCode;
        this.silentUpdate = silent;
        this.downloadUrl = downloadUrl;
        this.updateMessage = message;
    }

    /** The region (0 us, 1 eu, 2 sea) that /api/sdk/dist/lookup gives for a player id; 0 for others */
    public synchronized void setRegion(String playerId, int region) {
        regions.put(playerId, region);
    }

    /** The backup API hosts of /serverlist.txt */
    public synchronized void setServerList(String... hosts) {
        serverList = Arrays.asList(hosts);
    }

    /** A file that the CDN lookup knows and /files/&lt;name&gt; serves; null removes it */
    public synchronized void putFile(String name, byte[] data) {
        if (data == null) {
            files.remove(name);
        } else {
            files.put(name, data.clone());
        }
    }

    /** When set, file downloads answer the whole file (200) whatever Range asks */
    public synchronized void setIgnoreRange(boolean ignore) {
        ignoreRange = ignore;
    }

    /**
     * When set, the block requests of file downloads (those with a Range header) wait until it is cleared, as on a
     * stalled network; other requests are answered.
     */
    public synchronized void setStalled(boolean stall) {
        stalled = stall;
        notifyAll();
    }

    /**
     * Servers that are down: a request addressed to one of these "host:port" (as the client names it in its Host
     * header) gets no answer, its connection is closed. The requests are still listed in {@link #requests()}.
     */
    public synchronized void setDown(String... hostAndPorts) {
        down.clear();
        down.addAll(Arrays.asList(hostAndPorts));
    }

    // ---- requests ----

    /** A request that the server refuses: the reply is {"error":{"code":N,"message":"..."}} */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static String need(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refused(BAD_REQUEST, "missing " + name);
        }
        return value;
    }

    static int intOf(Map<String, String> params, String name, int defValue) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Refused(BAD_REQUEST, "not a number: " + name);
        }
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            boolean isDown;
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + (exchange instanceof HttpsExchange ? "https" : "http")
                        + "://" + host + path);
                isDown = host != null && down.contains(host.indexOf(':') >= 0 ? host
                        : host + (exchange instanceof HttpsExchange ? ":443" : ":80"));
            }
            if (isDown) {
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
                // gzip bodies come without Content-Encoding
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            JSONObject reply;
            if (path.startsWith("/log/") && host != null && host.startsWith("api-")) {
                // the API servers (api-*) serve no logs
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            } else if ("/log/client_log".equals(path) || "/log/debug".equals(path)) {
                JSONObject log = new JSONObject(new String(body, StandardCharsets.UTF_8));
                synchronized (this) {
                    ("/log/debug".equals(path) ? debugLogs : clientLogs).add(log);
                }
                send(exchange, 200, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
                return;
            } else if ("/log/lilith_install".equals(path)) {
                synchronized (this) {
                    installReports.add(params);
                }
                send(exchange, 200, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.startsWith("/files/")) {
                file(exchange, URLDecoder.decode(path.substring("/files/".length()), "UTF-8"));
                return;
            }
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            try {
                if (path.startsWith("/api/sdk/account/") || path.startsWith("/api/sdk/assoc/")
                        || path.startsWith("/api/sdk/relation/")) {
                    reply = accounts.handle(path, params);
                } else if ("/api/sdk/pay/purchase".equals(path)) {
                    reply = purchases.verify(params);
                } else if ("/api/sdk/version".equals(path)) {
                    reply = version(params);
                } else if ("/api/sdk/dist/lookup".equals(path)) {
                    reply = lookup(params);
                } else if ("/serverlist.txt".equals(path)) {
                    reply = new JSONObject().put("server_list", new JSONArray(serverList()));
                } else if ("/cdn/download".equals(path)) {
                    reply = cdn(host, params);
                } else if ("/v2.8/me".equals(path)) {
                    reply = accounts.facebookMe(params);
                } else if (path.matches("/[^/]+/d")) {
                    reply = httpDns(need(params, "host"));
                } else {
                    reply = null;
                }
            } catch (Refused e) {
                reply = new JSONObject().put("error", new JSONObject().put("code", e.code).put("message", e.getMessage()));
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | IOException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (!key.isEmpty()) {
                    params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) {
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
        } catch (IOException e) {
            // the client went away (a length probe reads the headers only)
        }
    }

    private synchronized List<String> serverList() {
        return serverList;
    }

    private synchronized JSONObject version(Map<String, String> params) throws JSONException {
        need(params, "version");
        int version = intOf(params, "version", 0);
        boolean update = version < latestVersion;
        JSONObject reply = new JSONObject()
                .put("update_available", update)
                .put("force_update", version < minVersion)
                .put("silent_update", update && silentUpdate);
        if (update) {
            reply.put("latest_version", latestName).put("download_url", downloadUrl).put("message", updateMessage);
        }
        return reply;
    }

    private synchronized JSONObject lookup(Map<String, String> params) throws JSONException {
        Integer region = regions.get(need(params, "player_id"));
        return new JSONObject().put("region", region == null ? 0 : region);
    }

    private JSONObject cdn(String host, Map<String, String> params) throws JSONException, IOException {
        String name = need(params, "file");
        byte[] data;
        synchronized (this) {
            data = files.get(name);
        }
        if (data == null) {
            throw new Refused(404, "no such file: " + name);
        }
        StringBuilder md5 = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                md5.append(String.format("%02x", b));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return new JSONObject()
                .put("url", "http://" + host + "/files/" + URLEncoder.encode(name, "UTF-8"))
                .put("md5", md5.toString());
    }

    private static JSONObject httpDns(String host) throws JSONException {
        JSONArray ips = new JSONArray();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                ips.put(address.getHostAddress());
            }
        } catch (UnknownHostException e) {
            // an unknown name has no address
        }
        return new JSONObject().put("host", host).put("ips", ips).put("ttl", 60);
    }

    private void file(HttpExchange exchange, String name) {
        byte[] data;
        boolean whole;
        String range = exchange.getRequestHeaders().getFirst("Range");
        synchronized (this) {
            while (stalled && range != null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            data = files.get(name);
            whole = ignoreRange;
        }
        if (data == null) {
            send(exchange, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (range == null || whole) {
            send(exchange, 200, "application/octet-stream", data);
            return;
        }
        Matcher m = RANGE.matcher(range.trim());
        long start = -1;
        long end = data.length - 1;
        if (m.matches() && !m.group(1).isEmpty()) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(m.group(2)));
            }
        } else if (m.matches() && !m.group(2).isEmpty()) {
            start = Math.max(0, data.length - Long.parseLong(m.group(2)));
        }
        if (start < 0 || start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(data, (int) start, (int) end + 1));
    }

    // ---- the ports ----

    private void open() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        for (int port : HTTP_PORTS) {
            servers.add(serve(HttpServer.create(new InetSocketAddress(loopback, port), 0)));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = SdkServer.class.getResourceAsStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        servers.add(serve(https));
        front = ServerSocketChannel.open();
        front.bind(new InetSocketAddress(loopback, HTTPS_PORT));
        final int tlsPort = https.getAddress().getPort();
        Thread thread = new Thread(() -> accept(tlsPort), THREAD_NAME);
        thread.setDaemon(true);
        thread.start();
    }

    private HttpServer serve(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        return server;
    }

    // port 443: a TLS handshake (first byte 0x16) goes to the HTTPS server, anything else to the plain one
    private void accept(int tlsPort) {
        try {
            while (true) {
                SocketChannel client = front.accept();
                pool.execute(() -> relay(client.socket(), tlsPort));
            }
        } catch (IOException e) {
            // closed by stop(), or by an interrupt from a server of another class loader
        } finally {
            stop();
        }
    }

    private void relay(Socket client, int tlsPort) {
        try (Socket from = client) {
            int first = from.getInputStream().read();
            if (first < 0) {
                return;
            }
            try (Socket to = new Socket(InetAddress.getLoopbackAddress(), first == 0x16 ? tlsPort : HTTP_PORTS[0])) {
                to.getOutputStream().write(first);
                Future<?> back = pool.submit(() -> pump(to, from));
                pump(from, to);
                back.get();
            }
        } catch (Exception e) {
            // the connection ended
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    private synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        try {
            if (front != null) {
                front.close();
            }
        } catch (IOException e) {
            // already closed
        }
        for (HttpServer server : servers) {
            server.stop(0);
        }
        pool.shutdownNow();
    }
}
