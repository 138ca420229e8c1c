package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.galnotra.sdk.common.exception.LilithSDKException;
import com.galnotra.sdk.common.util.DeviceUtils;
import com.galnotra.sdk.common.util.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A https engine responsible for http/https request execution.<br>
 *
 */
public final class HttpsEngine implements Lifecycle {

    /**
     * Logging identifier
     */
    private static final String logTag = "HttpsEngine";

    /**
     * The connection timeout in milliseconds.
     */
    private static final int connectTimeoutMs = 5 * 1000;

    /**
     * The read timeout in milliseconds.
     */
    private static final int readTimeoutMs = 10 * 1000;

    /**
     * The SSL context
     */
    private SSLContext sslContext = null;

    /**
     * The SSL hostname verifier
     */
    private HostnameVerifier hostnameVerifier = null;

    /**
     * The host provider
     */
    private ProxyAddressChecker hostProvider = null;

    /**
     * Http result structure
     *
     */
    public static final class HttpResult {
        public int statusCode;
        public String body;
        private Exception exception;
        private Bundle extras;

        public HttpResult(int statusCode, String body, Bundle extras, Exception exception) {
            this.statusCode = statusCode;
            this.body = body;
            this.exception = exception;
            this.extras = extras;
        }

        /**
         * Only 200 and 206 count as success. Results built from an IOException carry -2 here.
         */
        public final boolean isSuccess() {
            return (this.statusCode == HttpURLConnection.HTTP_OK
                    || this.statusCode == HttpURLConnection.HTTP_PARTIAL);
        }

        public final int getStatusCode() {
            return this.statusCode;
        }

        public final String getBody() {
            return this.body;
        }

        private void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        private void setException(Exception exception) {
            this.exception = exception;
        }

        private void setBody(String body) {
            this.body = body;
        }

        private Exception getException() {
            return this.exception;
        }

        private Bundle getExtras() {
            return this.extras;
        }

        private void setExtras(Bundle extras) {
            this.extras = extras;
        }
    }

    /**
     * The offset request sequence
     */
    private volatile long requestSeq = 0;

    /**
     * Standard json structure
     *
     */
    public static final class JsonResult {
        private String raw;
        public int code;
        public String message;
        public JSONObject json;

        private JsonResult(String raw) {
            this.raw = raw;
        }

        // parses a response; code is -1 when the json is invalid or carries an error without a code
        public static final JsonResult parse(final String response) {
            final JsonResult jsonObj = new JsonResult(response);
            try {
                jsonObj.json = new JSONObject(jsonObj.getRaw());
                if (jsonObj.json.has("error")) {
                    jsonObj.code = -1;
                    jsonObj.message = null;
                    // A non-object "error", or a "code" without a "message", throws JSONException.
                    // The catch then sets code -1, but json stays set.
                    final JSONObject error = jsonObj.json.getJSONObject("error");
                    if (error != null && error.has("code")) {
                        jsonObj.code = error.getInt("code");
                        jsonObj.message = error.getString("message");
                    }
                } else {
                    jsonObj.code = 0;
                    jsonObj.message = null;
                }
            } catch (final JSONException e) {
                LogUtils.w(logTag, "warning:", e);
                jsonObj.code = -1;
                jsonObj.message = null;
            }
            return jsonObj;
        }

        // getters
        private String getRaw() {
            return this.raw;
        }

        // Returns known code, including:
        // 0: success
        // -1: unknown error
        public final int getCode() {
            return this.code;
        }

        public final String getMessage() {
            return this.message;
        }

        public final JSONObject getJson() {
            return this.json;
        }

        /**
         * Needs parsed json, a null message and code 0. An error object carrying code 0 with a
         * message is therefore not a success.
         */
        public final boolean isSuccess() {
            return (this.json != null && this.message == null && this.code == 0);
        }
    }

    /**
     * Request callback for https request services.
     *
     */
    public interface Callback {
        public void onSuccess(final int statusCode, final String response, final Bundle extras);

        public void onError(final int statusCode, final Exception e, final Bundle extras);
    }

    /**
     * Http post to a https host. This method is blocked until an http
     * response is gotten.
     *
     * @param host    the host to send to.
     * @param path    the url path.
     * @param params  the http parameters.
     * @param extras  the item that is required to be attached within the result
     * @param retries not used, the request is sent without retries.
     * @return a http result or null is sent
     */
    private HttpResult getHttpsRetry(final String host, final int port, final String path, final Map<String, String> params,
                                    final Bundle extras, final int retries) {
        // fail fast
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return null;
        }
        HttpResult retVal = null;
        try {
            // The retries argument is not forwarded; exactly one attempt is made.
            final URL httpsUrl = new URL("https", host, port, path);
            final String paramsStr = SdkConstants.ServerEndpoints.buildQueryString(params);
            retVal = doPost(httpsUrl, paramsStr, extras, 0, false);
        } catch (final MalformedURLException e) {
            LogUtils.re(logTag, "warning:", e);
        }
        return retVal;
    }

    /**
     * Builds an http URL, not https. It returns null on an empty host or path, a malformed URL or
     * a null network info. With gzip set, the body is gzip-compressed and sent as is.
     */
    public final HttpResult postGzipHttp(final String host, final int port, final String path, final String post, final Bundle extras,
                                         final int retries, final boolean gzip) {
        // fail fast
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return null;
        }
        HttpResult retVal = null;
        try {
            // The retries value is passed through, so a negative value returns null from doPost.
            final URL httpsUrl = new URL("http", host, port, path);
            retVal = doPost(httpsUrl, post, extras, retries, gzip);
        } catch (final MalformedURLException e) {
            LogUtils.re(logTag, "warning:", e);
        }
        return retVal;
    }

    /**
     * Private http request to a specific url. This method is blocked until an
     * https response is gotten.
     *
     * @param url     the url to send to.
     * @param extras  the item that is required to be attached within the result
     * @return a http result or null is sent
     */
    private HttpResult getUrl(final String url, final Bundle extras) {
        // An empty url returns null without attempting a connection.
        HttpResult retVal = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                final URL httpsUrl = new URL(url);
                retVal = doGet(httpsUrl, extras, 0);
            }
        } catch (final MalformedURLException e) {
            LogUtils.re(logTag, "warning:", e);
        }
        return retVal;
    }

    /**
     * Returns null on an empty or malformed url. Otherwise it returns whatever doPost returns.
     */
    private HttpResult postUrl(final String url, final String post, final Bundle extras, final int retries,
                               final boolean gzip) {
        HttpResult retVal = null;
        if (TextUtils.isEmpty(url)) {
            return retVal;
        }
        try {
            final URL httpsUrl = new URL(url);
            retVal = doPost(httpsUrl, post, extras, retries, gzip);
        } catch (final MalformedURLException e) {
            LogUtils.re(logTag, "warning:", e);
        }
        return retVal;
    }

    /**
     * Http post of the given parameters to a specific url. This method is blocked
     * until an https response is gotten.
     *
     * @param url     the url to send to.
     * @param params  the http parameters.
     * @param extras  the item that is required to be attached within the result
     * @param retries retry times when the request fails.
     * @return a http result or null is sent
     */
    private HttpResult postUrlWithParams(final String url, final Map<String, String> params, final Bundle extras,
                                         final int retries) {
        HttpResult retVal = null;
        if (TextUtils.isEmpty(url)) {
            return retVal;
        }
        try {
            // The params are sent as a form-style body built by buildQueryString, not as a query
            // string.
            final URL httpsUrl = new URL(url);
            final String paramsStr = SdkConstants.ServerEndpoints.buildQueryString(params);
            retVal = doPost(httpsUrl, paramsStr, extras, retries, false);
        } catch (final MalformedURLException e) {
            LogUtils.re(logTag, "warning:", e);
        }
        return retVal;
    }

    /**
     * Private http request to the default host on port 443. This method is
     * blocked until a https response is gotten.
     *
     * @param path   the url path.
     * @param params the http parameters.
     * @return a http result or null is sent
     */
    private HttpResult getFromDefaultHost(final String path, final Map<String, String> params) {
        final String host = getDefaultHost();
        final int port = SdkConstants.ServerEndpoints.getPort();
        return getHttpsRetry(host, port, path, params, null, 0);
    }

    private HttpResult getFromDefaultHostWithBundle(final String path, final Map<String, String> params, final Bundle extra) {
        final String host = getDefaultHost();
        final int port = SdkConstants.ServerEndpoints.getPort();
        return getHttpsRetry(host, port, path, params, extra, 0);
    }

    /**
     * Https request to a https host, reporting the result to a callback.
     *
     * @param host     the host to send to.
     * @param path     the url path.
     * @param params   the http parameters.
     * @param extras   the item that is required to be attached within the result
     * @param listener the result listener, if not required, can be null. If an
     *                 httpresult is gotten, the statusCode field of result is set
     *                 to indicate the returning http code.
     * @return true if a response was received, false otherwise.
     */
    private boolean postHttpsAsync(final String host, final int port, final String path, final Map<String, String> params,
                                   final Bundle extras, final Callback listener) {
        boolean retVal = false;
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)) {
            try {
                final URL httpsUrl = new URL("https", host, port, path);
                final String paramsStr = SdkConstants.ServerEndpoints.buildQueryString(params);
                retVal = doPostAsync(httpsUrl, paramsStr, extras, listener, 0, false);
            } catch (final MalformedURLException e) {
                LogUtils.w(logTag, "warning:", e);
                // A malformed URL is reported to the listener as -1 and the method returns false.
                // An empty host or path returns false silently.
                if (listener != null) {
                    listener.onError(-1, e, extras);
                }
            }
        }
        return retVal;
    }

    /**
     * Https request to the default host on port 443, reporting the result to a
     * callback.
     *
     * @param path     the url path.
     * @param params   the http parameters.
     * @param extras   the item that is required to be attached within the result
     * @param listener the result listener, if not required, can be null. If an
     *                 httpresult is gotten, the statusCode field of result is set
     *                 to indicate the returning http code.
     * @return true if a response was received, false otherwise.
     */
    public final boolean postDefaultHostAsync(final String path, final Map<String, String> params, final Bundle extras,
                                              final Callback listener) {
        final String host = getDefaultHost();
        final int port = SdkConstants.ServerEndpoints.getPort();
        return postHttpsAsync(host, port, path, params, extras, listener);
    }

    /**
     * Https request with retry to a https host, reporting the result to a
     * callback.
     *
     * @param host     the host to send to.
     * @param path     the url path.
     * @param params   the http parameters.
     * @param extras   the item that is required to be attached within the result
     * @param listener the result listener, if not required, can be null. If an
     *                 httpresult is gotten, the statusCode field of result is set
     *                 to indicate the returning http code.
     * @param retries  retry times when the request fails.
     * @return true if a response was received, false otherwise.
     */
    private boolean postHttpsAsyncRetry(final String host, final int port, final String path,
                                        final Map<String, String> params, final Bundle extras, final Callback listener, final int retries) {
        boolean retVal = false;
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)) {
            try {
                final URL httpsUrl = new URL("https", host, port, path);
                final String paramsStr = SdkConstants.ServerEndpoints.buildQueryString(params);
                retVal = doPostAsync(httpsUrl, paramsStr, extras, listener, retries, false);
            } catch (final MalformedURLException e) {
                LogUtils.w(logTag, "warning:", e);
                // A malformed URL is reported as -1. Retries are passed to doPostAsync, which
                // returns false when the value is negative.
                if (listener != null) {
                    listener.onError(-1, e, extras);
                }
            }
        }
        return retVal;
    }

    /**
     * Https request to the default host on port 443, reporting the result to a
     * callback.
     *
     * @param path     the url path.
     * @param params   the http parameters.
     * @param listener the result listener, if not required, can be null. If an
     *                 httpresult is gotten, the statusCode field of result is set
     *                 to indicate the returning http code.
     * @return true if a response was received, false otherwise.
     */
    public final boolean postDefaultHostAsyncSimple(final String path, final Map<String, String> params, final Callback listener) {
        final String host = getDefaultHost();
        final int port = SdkConstants.ServerEndpoints.getPort();
        return postHttpsAsync(host, port, path, params, null, listener);
    }

    /**
     * Https request to a https host, reporting the result to a callback.
     *
     * @param host     the host to send to.
     * @param path     the url path.
     * @param params   the http parameters.
     * @param callback the result listener, if not required, can be null. If an
     *                 httpresult is gotten, the statusCode field of result is set
     *                 to indicate the returning http code.
     * @return true if a response was received, false otherwise.
     */
    private boolean postHttpsAsyncSimple(final String host, final int port, final String path, final Map<String, String> params,
                                         final Callback callback) {
        return postHttpsAsync(host, port, path, params, null, callback);
    }

    /**
     * Retrieves current default host using host provider.
     *
     * @return the default host or null
     */
    public final String getDefaultHost() {
        String defaultHost = null;
        final Pair<String, Integer> hostPort = getHostPort();
        if (hostPort != null) {
            defaultHost = hostPort.first;
        } else {
            defaultHost = SdkConstants.ServerEndpoints.getHost();
        }
        return defaultHost;
    }

    /**
     * Retrieves the host given by the host provider.
     *
     * @return the provided host or null
     */
    public final String getProvidedHost() {
        final Pair<String, Integer> hostPort = getHostPort();
        return hostPort != null ? hostPort.first : null;
    }

    /**
     * Returns the host and port of the host provider.
     *
     * @return the host and port, or null when there is no host provider
     */
    public final Pair<String, Integer> getHostPort() {
        Pair<String, Integer> hostPort = null;
        if (hostProvider != null) {
            hostPort = hostProvider.getHostPort();
        }
        return hostPort;
    }

    // a synchronous operation
    private HttpResult getHttps(final String host, final int port, final String path, final Map<String, String> params) {
        return getHttpsRetry(host, port, path, params, null, 0);
    }

    // a synchronous operation
    private HttpResult getHttp(final String host, final int port, final String path, final Map<String, String> params,
                               final Bundle extras, final int retries) {
        // fail fast
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return null;
        }
        HttpResult result = null;
        try {
            final URL httpsUrl = new URL("http", host, port, path);
            final String paramsStr = SdkConstants.ServerEndpoints.buildQueryString(params);
            result = doPost(httpsUrl, paramsStr, extras, retries, false);
        } catch (final MalformedURLException e) {
            LogUtils.re(logTag, "warning:", e);
        }
        return result;
    }

    // query with callback
    public final boolean getHttpsAsyncQuery(final String host, final int port, final String path, final Map<String, String> params,
                                            final Bundle extras, final Callback listener, final int retries) {
        // fail fast
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path) || retries < 0) {
            return false;
        }
        boolean retVal = false;
        final String paramsStr = SdkConstants.ServerEndpoints.buildQueryString(params);
        String pathWithParams = path;
        if (!TextUtils.isEmpty(paramsStr)) {
            // Example: path "/a" with params "x=1" becomes "/a?x=1". With no params the path is
            // used as is.
            pathWithParams = path + "?" + paramsStr;
        }
        try {
            final URL httpsUrl = new URL("https", host, port, pathWithParams);
            retVal = doGetAsync(httpsUrl, extras, listener, retries);
        } catch (final MalformedURLException e) {
            LogUtils.re(logTag, "warning:", e);
            if (listener != null) {
                listener.onError(-1, e, extras);
            }
        }
        return retVal;
    }

    // with callback
    private boolean getHttpsAsync(final String host, final int port, final String path, final Map<String, String> params,
                                  final Bundle extras, final Callback listener) {
        return getHttpsAsyncQuery(host, port, path, params, extras, listener, 0);
    }

    // with callback
    public final boolean getHttpAsync(final String host, final int port, final String path, final Map<String, String> params,
                                      final Bundle extras, final Callback listener) {
        boolean retVal = false;
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path)) {
            try {
                final URL httpsUrl = new URL("http", host, port, path);
                final String paramsStr = SdkConstants.ServerEndpoints.buildQueryString(params);
                retVal = doPostAsync(httpsUrl, paramsStr, extras, listener, 0, false);
            } catch (final MalformedURLException e) {
                LogUtils.w(logTag, "warning:", e);
                if (listener != null) {
                    listener.onError(-1, e, extras);
                }
            }
        }
        return retVal;
    }

    // with callback
    public final boolean getHttpAsyncQuery(final String host, final int port, final String path, final Map<String, String> params,
                                           final Bundle extras, final Callback listener) {
        // fail fast
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return false;
        }
        boolean retVal = false;
        final String paramsStr = SdkConstants.ServerEndpoints.buildQueryString(params);
        String pathWithParams = path;
        // The query string is appended to the path here, as in getHttpsAsyncQuery, but no retries
        // are made.
        if (!TextUtils.isEmpty(paramsStr)) {
            pathWithParams = path + "?" + paramsStr;
        }
        try {
            final URL httpsUrl = new URL("http", host, port, pathWithParams);
            retVal = doGetAsync(httpsUrl, extras, listener, 0);
        } catch (final MalformedURLException e) {
            LogUtils.re(logTag, "warning:", e);
            if (listener != null) {
                listener.onError(-1, e, extras);
            }
        }
        return retVal;
    }

    /**
     * The params string is sent as the body exactly as given, with no encoding.
     */
    public final boolean postHttpsAsync(final String host, final int port, final String path, final String params, final Bundle extras,
                                        final Callback listener) {
        // fail fast
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return false;
        }
        boolean retVal = false;
        try {
            final URL httpsUrl = new URL("https", host, port, path);
            // A MalformedURLException reports -1 to the listener. An empty host or path returns
            // false with no listener call.
            retVal = doPostAsync(httpsUrl, params, extras, listener, 0, false);
        } catch (final MalformedURLException e) {
            LogUtils.w(logTag, "warning:", e);
            if (listener != null) {
                listener.onError(-1, e, extras);
            }
        }
        return retVal;
    }

    public final boolean postHttpAsync(final String host, final int port, final String path, final String params, final Bundle extras,
                                       final Callback listener) {
        // fail fast
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return false;
        }
        boolean retVal = false;
        try {
            final URL httpsUrl = new URL("http", host, port, path);
            retVal = doPostAsync(httpsUrl, params, extras, listener, 0, false);
        } catch (final MalformedURLException e) {
            LogUtils.w(logTag, "warning:", e);
            if (listener != null) {
                listener.onError(-1, e, extras);
            }
        }
        return retVal;
    }

    // Reads the stream line by line without line breaks; throws when reading fails.
    private static String readStream(final InputStream input) throws IOException {
        String retVal = null;
        if (input != null) {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            final StringBuilder sb = new StringBuilder();
            try {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                retVal = sb.toString();
            } catch (final IOException e) {
                LogUtils.w(logTag, "warning:", e);
                throw e;
            } finally {
                try {
                    reader.close();
                } catch (final IOException e) {
                    LogUtils.w(logTag, "warning:", e);
                }
            }
        }
        return retVal;
    }

    // Actually performs get requests. This method is blocked until an https
    // response is gotten.
    private HttpResult doGet(final URL httpsUrl, final Bundle extras, final int retries) {
        // fail fast
        if (httpsUrl == null || retries < 0) {
            return null;
        }
        if (DeviceUtils.getNetworkInfo(SdkRuntime.getInstance().getContext()) == null) {
            return null;
        }
        final long startTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        HttpResult retVal = null;
        try {
            conn = (HttpURLConnection) httpsUrl.openConnection();

            // apply for SSL context
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
            }

            conn.setRequestMethod("GET");
            // do not use cache
            conn.setUseCaches(false);
            // set timeout
            conn.setConnectTimeout(connectTimeoutMs);
            conn.setReadTimeout(readTimeoutMs);

            // this will automatically perform an http connect if none is present.
            conn.connect();
            final int responseCode = conn.getResponseCode();
            LogUtils.d(logTag,
                    "HttpsRequest received, seq=" + requestSeq++ + ",responseCode=" + responseCode + ",interval="
                            + (System.currentTimeMillis() - startTime));
            // 206 is accepted alongside 200, so a partial body is returned as a full success.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                final InputStream read = conn.getInputStream();
                retVal = new HttpResult(responseCode, readStream(read), extras, null);
            } else {
                logFailure(httpsUrl, responseCode);
                if (retries > 0) {
                    retVal = doGet(httpsUrl, extras, retries - 1);
                } else {
                    retVal = new HttpResult(responseCode, null, extras, null);
                }
            }
        } catch (final IOException e) {
            LogUtils.re(logTag, "warning:", e);
            retVal = new HttpResult(-2, null, null, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return retVal;
    }

    // get request reporting to a callback
    private boolean doGetAsync(final URL httpsUrl, final Bundle extras, final Callback listener, final int retries) {
        // fail fast
        if (httpsUrl == null || retries < 0) {
            return false;
        }
        if (DeviceUtils.getNetworkInfo(SdkRuntime.getInstance().getContext()) == null) {
            if (listener != null) {
                listener.onError(-2, null, extras);
            }
            return false;
        }
        final long startTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        boolean retVal = false;
        try {
            conn = (HttpURLConnection) httpsUrl.openConnection();

            // set SSL context
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
            }

            conn.setRequestMethod("GET");
            // do not use cache
            conn.setUseCaches(false);
            // set timeout
            conn.setConnectTimeout(connectTimeoutMs);
            conn.setReadTimeout(readTimeoutMs);

            // this will automatically perform an http connect if none is present.
            conn.connect();
            final int responseCode = conn.getResponseCode();
            LogUtils.d(logTag,
                    "HttpsRequest received, seq=" + requestSeq++ + ",responseCode=" + responseCode + ",interval="
                            + (System.currentTimeMillis() - startTime));
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                // require inputstream to toString
                if (listener != null) {
                    final InputStream read = conn.getInputStream();
                    listener.onSuccess(responseCode, readStream(read), extras);
                }
                retVal = true;
            } else {
                logFailure(httpsUrl, responseCode);
                if (retries > 0) {
                    retVal = doGetAsync(httpsUrl, extras, listener, retries - 1);
                } else {
                    logFailure(httpsUrl, responseCode);
                    if (listener != null) {
                        listener.onError(responseCode, null, extras);
                    }
                    retVal = true;
                }
            }
        } catch (final IOException e) {
            LogUtils.re(logTag, "warning:", e);
            if (listener != null) {
                listener.onError(-1, e, extras);
            }
            retVal = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return retVal;
    }

    // Actually performs post requests. This method is blocked until an https
    // response is gotten.
    private HttpResult doPost(final URL httpsUrl, final String content, final Bundle extras, final int retries, final boolean gzip) {
        if (httpsUrl == null || retries < 0) {
            return null;
        }
        if (DeviceUtils.getNetworkInfo(SdkRuntime.getInstance().getContext()) == null) {
            return null;
        }
        final long startTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        HttpResult retVal = null;
        try {
            conn = (HttpURLConnection) httpsUrl.openConnection();

            // set SSL context
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
            }

            conn.setRequestMethod("POST");
            // do not use cache
            conn.setUseCaches(false);
            // set timeout
            conn.setConnectTimeout(connectTimeoutMs);
            conn.setReadTimeout(readTimeoutMs);

            // apply url request parameters, any parameter can be null
            conn.setDoOutput(true);
            final OutputStream os = conn.getOutputStream();
            // An empty or null content writes nothing, but getOutputStream has already been
            // called, so the POST still goes out with an empty body.
            if (gzip) {
                writeGzipBody(content, os);
            } else {
                writeBody(content, os);
            }

            // this will automatically perform an http connect if none is present.
            conn.connect();
            final int responseCode = conn.getResponseCode();
            LogUtils.d(logTag,
                    "HttpsRequest received, seq=" + requestSeq++ + ",responseCode=" + responseCode + ",interval="
                            + (System.currentTimeMillis() - startTime));
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                final InputStream read = conn.getInputStream();
                retVal = new HttpResult(responseCode, readStream(read), extras, null);
            } else {
                logFailure(httpsUrl, responseCode);
                // Any status other than 200 or 206 is retried with one fewer retry. When retries
                // run out, the result carries that last status, a null body and the given extras.
                if (retries > 0) {
                    retVal = doPost(httpsUrl, content, extras, retries - 1, gzip);
                } else {
                    retVal = new HttpResult(responseCode, null, extras, null);
                }
            }
        } catch (final IOException e) {
            LogUtils.re(logTag, "warning:", e);
            retVal = new HttpResult(-2, null, null, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return retVal;
    }

    // post request reporting to a callback
    private boolean doPostAsync(final URL httpsUrl, final String content, final Bundle extras, final Callback listener,
                                final int retries, final boolean gzip) {
        // fail fast
        if (httpsUrl == null || retries < 0) {
            return false;
        }
        if (DeviceUtils.getNetworkInfo(SdkRuntime.getInstance().getContext()) == null) {
            if (listener != null) {
                listener.onError(-2, null, extras);
            }
            return false;
        }
        final long startTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        boolean retVal = false;
        try {
            conn = (HttpURLConnection) httpsUrl.openConnection();

            // set SSL context
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
            }

            conn.setRequestMethod("POST");
            // do not use cache
            conn.setUseCaches(false);
            // set timeout
            conn.setConnectTimeout(connectTimeoutMs);
            conn.setReadTimeout(readTimeoutMs);

            // apply url request parameters, any parameter can be null
            conn.setDoOutput(true);
            final OutputStream os = conn.getOutputStream();
            if (gzip) {
                writeGzipBody(content, os);
            } else {
                writeBody(content, os);
            }

            // this will automatically perform an http connect if none is present.
            conn.connect();
            final int responseCode = conn.getResponseCode();
            LogUtils.d(logTag,
                    "HttpsRequest received, seq=" + requestSeq++ + ",responseCode=" + responseCode + ",interval="
                            + (System.currentTimeMillis() - startTime));
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                // The listener is checked before reading, so without a listener the response body
                // is left unread.
                if (listener != null) {
                    final InputStream read = conn.getInputStream();
                    // require inputstream to toString
                    listener.onSuccess(responseCode, readStream(read), extras);
                }
                retVal = true;
            } else {
                // Each retry opens a new connection and writes the body again. Only the status of
                // the last attempt reaches the listener. Example: retries 2 gives at most 3
                // attempts.
                if (retries > 0) {
                    retVal = doPostAsync(httpsUrl, content, extras, listener, retries - 1, gzip);
                } else {
                    logFailure(httpsUrl, responseCode);
                    if (listener != null) {
                        listener.onError(responseCode, null, extras);
                    }
                    retVal = true;
                }
            }
        } catch (final IOException e) {
            LogUtils.re(logTag, "warning:", e);
            if (listener != null) {
                // Transport failures report -1 with the exception and are not retried. A null
                // network info reports -2 with a null exception.
                listener.onError(-1, e, extras);
            }
            retVal = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return retVal;
    }

    // write body up to outputstream
    private static void writeBody(final String content, final OutputStream out) throws IOException {
        // fail fast
        if (TextUtils.isEmpty(content) || out == null) {
            return;
        }
        // OutputStreamWriter uses the platform default charset, which is UTF-8 on Android.
        final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
        try {
            writer.write(content);
            writer.flush();
        } catch (final IOException e) {
            LogUtils.w(logTag, "warning:", e);
            throw e;
        } finally {
            try {
                writer.close();
            } catch (final IOException e) {
                LogUtils.w(logTag, "warning:", e);
            }
        }
    }

    // write gzip body up to stream
    private static void writeGzipBody(final String content, final OutputStream out) throws IOException {
        // fail fast
        if (TextUtils.isEmpty(content) || out == null) {
            // An empty content leaves the gzip stream unopened, so the body is empty rather than
            // an empty gzip member.
            return;
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(out)));
            writer.write(content);
            writer.flush();
        } catch (final IOException e) {
            LogUtils.w(logTag, "warning:", e);
            throw e;
        } finally {
            try {
                // Closing the writer finishes the gzip stream and writes its trailer; flush alone
                // leaves the body incomplete. It also closes the connection's request stream.
                if (writer != null) {
                    writer.close();
                }
            } catch (final IOException e) {
                LogUtils.w(logTag, "warning:", e);
            }
        }
    }

    /**
     * Log failure info
     *
     * @param httpsUrl     the failed url
     * @param responseCode the responseCode
     */
    private static void logFailure(final URL httpsUrl, final int responseCode) {
        // A null URL logs nothing.
        if (httpsUrl == null) {
            return;
        }
        JSONObject props = new JSONObject();
        try {
            // A null address is logged as an empty string so that the "ip" key is always present.
            String ip = SdkConstants.ServerEndpoints.resolveHostAddress(httpsUrl);
            props.put("ip", ip != null ? ip : "");
        } catch (final JSONException e) {
            LogUtils.w(logTag, "warning:", e);
        }
        LogUtils.re(logTag, httpsUrl.getProtocol() + " request to " + httpsUrl.getHost() + " path " + httpsUrl.getFile()
                + " failed, responseCode = " + responseCode, props);
    }

    /**
     * @see Lifecycle#onCreate()
     */
    @Override
    public final void onCreate() {
        // Resets the sequence used only for log lines. It increases by one for each response code
        // received.
        requestSeq = 0;
        // create ssl structure
        try {
            hostnameVerifier = new EngineHostnameVerifier(this);
            final TrustManager[] trustManagers = new TrustManager[]{new EngineTrustManager(this)};
            // No key managers are given, so no client certificate is presented. Server trust is
            // decided only by EngineTrustManager.
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (final NoSuchAlgorithmException e) {
            // A failure here throws before hostProvider is created, so getHostPort keeps returning
            // null.
            throw new LilithSDKException("HttpsEngine create failed!", e);
        } catch (final KeyManagementException e) {
            throw new LilithSDKException("HttpsEngine create failed!", e);
        }
        hostProvider = new ProxyAddressChecker();
        hostProvider.onCreate();
    }

    /**
     * @see Lifecycle#onDestroy()
     */
    @Override
    public final void onDestroy() {
        // sslContext and hostnameVerifier are kept, so requests issued after this still use them.
        if (hostProvider != null) {
            hostProvider.onDestroy();
        }
    }
}
