/*
 * Builds a plain-text network report listing, for each URL, its DNS results and then traceroute
 * output. That output comes from a bundled executable, or from ping runs with rising TTL when the
 * executable cannot be copied. Commands run through ProcessBuilder, and their merged output is
 * read line by line with elapsed times appended. onCreate must run first, because it starts the
 * handler thread that kills each command at its timeout, and runCommand does nothing while that
 * handler is null. diagnose blocks its caller until every command has ended.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 网络诊断模块
 */
final class NetDiagnoser implements Lifecycle {
    
    private HandlerThread handlerThread = null;
    private Handler handler = null;

    /**
     * A null or empty array starts nothing and returns null. Standard error is merged into
     * standard output, so error text lands in the captured lines and only one stream needs
     * reading.
     */
    private static Process startProcess(String[] cmd) throws IOException {
        if (cmd == null || cmd.length == 0) {
            return null;
        }

        ProcessBuilder builder = new ProcessBuilder(cmd);
        builder.redirectErrorStream(true);
        builder.directory(null);

        return builder.start();
    }
    
    /**
     * An empty URL gives an empty list, and a host that cannot be resolved gives one message line.
     */
    private List<String> traceroute(Context context, String url) {
        List<String> tracerouteList = new ArrayList<String>();

        if (TextUtils.isEmpty(url)) {
            return tracerouteList;
        }

        String host = null;
        try {
            host = SdkConstants.ServerEndpoints.resolveHostAddress(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        
        if (TextUtils.isEmpty(host)) {
            tracerouteList.add(url + " is unreachable or not in url format");
            return tracerouteList;
        }
        
        // copy network diagnose command to local directory
        if (context != null) {
            // The executable is copied from the raw resource into the app's files directory and
            // made executable, with 5 s allowed for chmod and 30 s for the trace. Any output from
            // chmod also lands in the list. The header is inserted at the front after both
            // commands have run.
            int resId = R.raw.traceroute;
            File traceroute = new File(context.getFilesDir(), "traceroute");
            if (FileUtils.copyRawResourceToFile(context, resId, traceroute)) {
                runCommand("chmod 700 " + traceroute.getPath(), tracerouteList, 5000);
                runCommand(traceroute.getAbsolutePath() + " -n -N 16 -w 5 -m 10 -q 3 " + host, tracerouteList, 30000);
                tracerouteList.add(0, "tracerouting with excutable file to " + url);
                return tracerouteList;
            }
        }

        // If failed to copy local traceroute executable file, use ping instead
        List<String> pingResults = ping(host);
        if (pingResults != null && !pingResults.isEmpty()) {
            tracerouteList.add("Copy executable file failed, start traceroute with ping");
            tracerouteList.addAll(pingResults);
        }
        return tracerouteList;
    }
    
    /**
     * Runs ping with TTL 1, 2 and so on up to 10, stopping at the first TTL that yields no output.
     * Each run adds a blank line and a header before its lines. With 5 s allowed per run, ten runs
     * take at most about 50 s.
     */
    private List<String> ping(String url) {
        int ttl = 1;
        int maxTtl = 10;
        
        List<String> pingResultList = new ArrayList<String>();

        if (!TextUtils.isEmpty(url)) {
            while (ttl <= maxTtl) {
                List<String> onceResultList = pingOnce(url, ttl);
                if (onceResultList == null || onceResultList.isEmpty()) {
                    break;
                } else {
                    pingResultList.add("");
                    pingResultList.add("Ping " + url + " with ttl " + ttl);
                    pingResultList.addAll(onceResultList);
                    ttl++;
                }
            }
        }
        return pingResultList;
    }

    private List<String> pingOnce(String url, int ttl) {
        ArrayList<String> pingCmdLines = new ArrayList<String>();
        if (ttl > 0 && !TextUtils.isEmpty(url)) {
            String pingCmd = "ping -c 3 -t " + ttl + " " + url;
            runCommand(pingCmd, pingCmdLines, 5000);
        }
        return pingCmdLines;
    }

    private void runCommand(String command, List<String> consoleOutput, long timeout) {

        Process process = null;

        // 阻塞线程问题所在, 需要另外开线程来处理kill命令, 避免原来的线程被锁在锁在IO里.
        if (!TextUtils.isEmpty(command) && handler != null && timeout >= 0) {
            try {
                // The killer is posted before reading starts because readLine blocks until the
                // process ends. Destroying the process on the handler thread after timeout ms
                // makes readLine return null. Each non-empty line gets the milliseconds since
                // start appended, for example " time:120ms".
                long start = SystemClock.uptimeMillis();
                process = createProcess(command);
                handler.postDelayed(new ProcessKiller(this, process), timeout);

                if (consoleOutput != null) {
                    InputStream inputStream = process.getInputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                    String lineContent = "";
                    while ((lineContent = in.readLine()) != null) {
                        if (!TextUtils.isEmpty(lineContent)) {
                            lineContent += " time:" + (SystemClock.uptimeMillis() - start) + "ms";
                            consoleOutput.add(lineContent);
                        }
                    }
                    in.close();
                } else {
                    // With no output list, the call still waits until the process exits or is
                    // killed.
                    process.waitFor();
                }
                if (process != null) {
                    try {
                        // The already-posted killer stays queued and still runs when its delay
                        // expires.
                        process.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a header plus every resolved address. A malformed URL, or one that resolves to
     * nothing, gives one message line instead, and an empty URL gives an empty list.
     */
    private static List<String> dnsLookup(String url) {
        List<String> result = new ArrayList<String>();
        if (!TextUtils.isEmpty(url)) {
            
            List<String> hostAddresses;
            try {
                hostAddresses = SdkConstants.ServerEndpoints.resolveAllHostAddresses(new URL(url));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                hostAddresses = null;
            }

            if (hostAddresses == null || hostAddresses.isEmpty()) {
                result.add(url + " is unreachable or not in url format");
            } else {
                result.add("DNS looking up to " + url);
                result.addAll(hostAddresses);
            }
        }
        return result;
    }
    
    private Process createProcess(String command) throws IOException {
        Process process = null;
        if (command != null && !command.isEmpty()) {
            // The command is split on whitespace only, with no quoting, so no single argument can
            // contain a space.
            StringTokenizer st = new StringTokenizer(command);
            String[] cmdarray = new String[st.countTokens()];
            for (int i = 0; st.hasMoreTokens(); i++)
                cmdarray[i] = st.nextToken();
            process = startProcess(cmdarray);
        }
        return process;
    }

    @Override
    public final void onCreate() {
        
        // Creates the thread whose looper runs each ProcessKiller; runCommand needs the handler
        // created here.
        handlerThread = new HandlerThread("acme_sdk_net_diagnose_process_manage");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public final void onDestroy() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * For each URL the report holds a header, the DNS lines, the traceroute or ping lines and a
     * blank separator, and null entries are skipped. A single URL can block for tens of seconds.
     */
    final List<String> diagnose(Context context, List<URL> urls) {
        List<String> diagnosis = new ArrayList<String>();
        if (urls != null && !urls.isEmpty()) {
            for (URL url : urls) {
                if (url != null) {
                    diagnosis.add("Diagnosing address " + url.toString());

                    // dns look up
                    List<String> dns = NetDiagnoser.dnsLookup(url.toString());
                    if (dns != null) {
                        diagnosis.addAll(dns);
                    }
                    
                    // traceroute
                    List<String> tracerouteList = traceroute(context, url.toString());
                    if (tracerouteList != null) {
                        diagnosis.addAll(tracerouteList);
                    }

                    diagnosis.add("");
                }
            }
        }
        
        return diagnosis;
    }
}
