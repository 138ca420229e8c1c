package com.galnotra.sdk;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Constants shared by the SDK: broadcast keys, preference files and the servers.
 * <p>
 * Every server host and port is a setting: a system property {@code lilith_sdk.<name>} replaces the default name
 * (e.g. {@code -Dlilith_sdk.api_host=...}), so that the SDK can be pointed at another machine.
 */
public final class SdkConstants {

    private SdkConstants() {
    }

    /**
     * Returns the setting of the given name, or the default value when it is not set.
     */
    static String setting(String name, String defValue) {
        // Read on every call, so a property changed at run time applies to the next request.
        return System.getProperty("lilith_sdk." + name, defValue);
    }

    /**
     * Non-numeric values fall back to the default: " 8080 " gives 8080, and "80a" gives defValue.
     */
    static int setting(String name, int defValue) {
        try {
            return Integer.parseInt(setting(name, "" + defValue).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Keys of the results that the SDK process broadcasts to the main process
     */
    public static final class ResultKeys {

        private ResultKeys() {
        }

        /**
         * The broadcast action of the SDK's results, the same in every process of the application.
         *
         * @param context any context of the application
         * @return the action, or null without a context
         */
        public static String getDataPrefix(Context context) {
            // For example, package "com.example.game" gives "com.example.game.lilith_sdk.RESULT".
            return context == null ? null : context.getPackageName() + ".lilith_sdk.RESULT";
        }
    }

    /**
     * Names of the SharedPreferences files of the SDK
     */
    public static final class LoginPrefKeys {

        private LoginPrefKeys() {
        }

        /**
         * Holds the last logged in account (key "last_login_ID")
         */
        public static final String LAST_LOGIN_ACCOUNT = "lilith_sdk_last_login_account";

        /**
         * Holds the version and channel of the last install report
         */
        public static final String INSTALL_REPORT = "lilith_sdk_install_report";
    }

    /**
     * The servers of the SDK: the API host of the current region, the log (bidata) host, the debug-log endpoint and
     * the API paths.
     */
    public static final class ServerEndpoints {

        private ServerEndpoints() {
        }

        /**
         * API hosts by region, region 0 is the default
         */
        private static final String[] REGION_HOSTS = {
                "api-us-t1.sdk.example",
                "api-eu-t1.sdk.example",
                "api-sea-t1.sdk.example",
        };

        /**
         * Volatile so a switch made on one thread is seen by requests on others.
         */
        private static volatile int mode = 0;

        /**
         * Paths of the account API by request type
         */
        public static final Map<Integer, String> API_PATH_BY_TYPE;

        static {
            Map<Integer, String> paths = new HashMap<Integer, String>();
            paths.put(1, "/api/sdk/account/login");
            paths.put(2, "/api/sdk/account/register");
            paths.put(3, "/api/sdk/account/login_by_type");
            paths.put(4, "/api/sdk/account/verify_code");
            paths.put(5, "/api/sdk/account/associate");
            paths.put(20, "/api/sdk/assoc/types");
            paths.put(21, "/api/sdk/assoc/status");
            paths.put(22, "/api/sdk/assoc/associate");
            paths.put(23, "/api/sdk/assoc/dissociate");
            paths.put(40, "/api/sdk/account/info");
            paths.put(60, "/api/sdk/account/associate_code");
            API_PATH_BY_TYPE = Collections.unmodifiableMap(paths);
        }

        /**
         * The debug-log server
         */
        public static final Endpoint LOG = new Endpoint("log_host", "log.sdk.example", "log_ip", "log_port", 80);

        /**
         * A server with its host name, the address it is reached at and the port used when no other is given.
         */
        public static final class Endpoint {
            private final String hostKey;
            private final String defHost;
            private final String ipKey;
            private final String portKey;
            private final int defPort;

            private Endpoint(String hostKey, String defHost, String ipKey, String portKey, int defPort) {
                this.hostKey = hostKey;
                this.defHost = defHost;
                this.ipKey = ipKey;
                this.portKey = portKey;
                this.defPort = defPort;
            }

            public String getHost() {
                return setting(hostKey, defHost);
            }

            /**
             * The address the server is reached at: its host name unless the setting gives another.
             */
            public String getIp() {
                // Falls back to getHost(), so setting only the host name also moves the address.
                return setting(ipKey, getHost());
            }

            public int getFallbackPort() {
                return setting(portKey, defPort);
            }
        }

        /**
         * Switches to the API host of the given region.
         *
         * @param region region number sent by the server
         * @return true if the region is known (the hosts are those of the region now)
         */
        public static boolean setMode(int region) {
            // An unknown region leaves the current one unchanged.
            if (region < 0 || region >= REGION_HOSTS.length) {
                return false;
            }
            mode = region;
            return true;
        }

        /**
         * @return the API host of the current region
         */
        public static String getHost() {
            // Read once, so the setting key and the default host come from the same region even if
            // setMode runs meanwhile. Region 2 reads "api_host_2" with the default
            // "api-sea-t1.sdk.example".
            final int region = mode;
            return setting(region == 0 ? "api_host" : "api_host_" + region, REGION_HOSTS[region]);
        }

        /**
         * @return the default API host, the host of the current region
         */
        public static String getDefaultHost() {
            return getHost();
        }

        /**
         * @return the API port (HTTPS)
         */
        public static int getPort() {
            return setting("api_port", 443);
        }

        /**
         * @return the host of the log and report server, reached on port 80 (the install report: on the API port, over HTTPS)
         */
        public static String getBidataHost() {
            return setting("bidata_host", "bidata.sdk.example");
        }

        /**
         * Builds "k1=v1&amp;k2=v2..." with URL-encoded keys and values; a null value gives an empty one.
         *
         * @param params parameters, may be null
         * @return the query string, empty when there are no parameters
         */
        public static String buildQueryString(Map<String, String> params) {
            // Entries with a null key are left out, and the order is the map's iteration order.
            // For example, {"a b": "x&y"} gives "a+b=x%26y".
            final StringBuilder sb = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() == null) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                }
            }
            return sb.toString();
        }

        private static String encode(String value) {
            if (value == null) {
                return "";
            }
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        }

        /**
         * @return the address of the url's host, or null if it cannot be resolved
         */
        public static String resolveHostAddress(URL url) {
            if (url == null || url.getHost() == null) {
                return null;
            }
            try {
                // Blocks on a DNS lookup, so call it off the main thread.
                return InetAddress.getByName(url.getHost()).getHostAddress();
            } catch (UnknownHostException | SecurityException e) {
                return null;
            }
        }

        /**
         * @return every address of the url's host, empty if it cannot be resolved
         */
        public static List<String> resolveAllHostAddresses(URL url) {
            final List<String> result = new ArrayList<String>();
            if (url == null || url.getHost() == null) {
                return result;
            }
            try {
                for (InetAddress address : InetAddress.getAllByName(url.getHost())) {
                    result.add(address.getHostAddress());
                }
            } catch (UnknownHostException | SecurityException e) {
                // Any failure gives an empty list, never a partial one.
                result.clear();
            }
            return result;
        }
    }
}
