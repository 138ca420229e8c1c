/*
 * Implements the SDK's HTTP downloader over HttpURLConnection: it reads byte ranges of a remote
 * file into a caller's buffer, reads a file's total length, and asks a CDN endpoint for a download
 * url and md5, falling back to HTTP-DNS addresses when that host can't be reached. Each public
 * request first runs checkNetwork against the Context held weakly since onCreate. onCreate must
 * run first, because it also builds the TLS context and hostname verifier that each HTTPS
 * connection is given. Outcomes return in Result objects: code 0 with values in result.data, or a
 * nonzero code such as -2 for a missing context or a failed request and 3 for rejected arguments.
 */
package com.galnotra.sdk.base.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HttpDownloaderImpl implements HttpDownloader {

    private static final String TAG="HttpDownloaderImpl";

    /**
     * Connect and read timeouts in milliseconds; ranged block reads get the far longer 200 s read
     * timeout because a whole block is streamed before the read completes.
     */
    private static final int CONNECT_TIMEOUT_MS=5000;
    private static final int READ_TIMEOUT_MS=10000;
    private static final int RANGE_READ_TIMEOUT_MS=200000;

    private static final String HTTP_METHOD_GET="GET";
    private static final String HTTP_METHOD_POST="POST";

    /**
     * Fixed endpoint for getAvailableCdn; the fallback path reuses its port and path but swaps the
     * host for each address returned by the HTTP-DNS lookup.
     */
    private static final String CDN_HOST="download.cdn.example";
    private static final int CDN_PORT=443;
    private static final String CDN_PATH="/cdn/download";

    // the HTTP-DNS server is a setting: system property "lilith_sdk.httpdns_host" (a host name or address)
    private static final String IP_LOOKUP_URL_FORMAT="https://%s/%s/d?host=%s";
    private static final String IP_LOOKUP_HOST_SETTING="lilith_sdk.httpdns_host";
    private static final String IP_LOOKUP_HOST="httpdns.cdn.example";
    private static final String PRODUCT_ID="YOUR_PRODUCT_ID";

    /**
     * Held weakly so this object does not keep the Context alive; once it is collected,
     * checkNetwork answers -2 and getAvailableCdn sends no pack_name.
     */
    private WeakReference<Context> contextRef=null;
    /**
     * Both stay null until onCreate runs, so any HTTPS request made before then fails with a
     * NullPointerException when getSocketFactory is called.
     */
    private SSLContext sslContext=null;
    private HostnameVerifier hostnameVerifier=null;



    /**
     * Returns null for a null, empty or unparsable body, so callers treat null as a failure and
     * move on. An object with an "error" key gives code -1, or the error's own code and message
     * when present. Otherwise code 0 is set only when both "url" and "md5" are non-empty. For
     * example, {"url":"u"} alone returns a Result whose code keeps Result's default value and
     * whose data is empty.
     */
    private static Result parseResult(String strJson) {
        Result result=new Result();
        if (strJson!=null) {
            int len=strJson.length();
            if (len>0) {
                JSONObject object;
                try {
                    object=new JSONObject(strJson);
                    if (object.has("error")) {
                        result.code=-1;
                        result.message=null;
                        JSONObject error=object.optJSONObject("error");
                        if (error!=null&&error.has("code"))
                            result.code=error.optInt("code");
                        if (error!=null&&error.has("message"))
                            result.message=error.optString("message");
                    } else {
                        String url=null;
                        if (object.has("url")) {
                            url=object.optString("url");
                        }
                        String md5=null;
                        if (object.has("md5")) {
                            md5=object.optString("md5");
                        }
                        if (url!=null&&url.length()>0
                                &&md5!=null&&md5.length()>0) {
                            result.code=0;
                            result.data.putString("url", url);
                            result.data.putString("md5", md5);
                        }
                    }
                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Sends one GET or POST and stores the whole response body under "response" with code 0 when
     * the status is 200 or 206. Any other status is logged through logFailure and gives -2, as
     * does an IOException. An unsupported method or null url returns 3 before anything is opened.
     * The connection is always disconnected in finally.
     */
    private Result sendRequest(String method, URL url, String body) {
        if (url==null
                ||(!HTTP_METHOD_GET.equals(method)&&!HTTP_METHOD_POST.equals(method))) {
            Result invalid=new Result();
            invalid.code=3;
            return invalid;
        }
        boolean isGetMethod=HTTP_METHOD_GET.equals(method);
        Result result=new Result();
        HttpURLConnection connection=null;
        try {
            connection=(HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            // Output is enabled only for POST; the form body must be written before connect and
            // getResponseCode, which is why the writing happens here.
            connection.setDoOutput(!isGetMethod);
            if (!isGetMethod) {
                OutputStream outputStream=connection.getOutputStream();
                if (body!=null&&outputStream!=null&&body.length()>0) {
                    BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(outputStream));
                    try {
                        writer.write(body);
                        writer.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            connection.connect();
            int code=connection.getResponseCode();
            if (code==HttpURLConnection.HTTP_OK
                    ||code==HttpURLConnection.HTTP_PARTIAL) {
                result.code=0;
                // readAll joins lines without their terminators, so a multi-line body arrives as
                // one line; the JSON parsed from it later is unaffected.
                String response=readAll(connection.getInputStream());
                result.data.putString("response", response);
            } else {
                logFailure(url, code);
                result.code=-2;
            }
        } catch (IOException e) {
            logException(e, "warning: request to url %s",
                    url.getHost());
            result.code=-2;
        } finally {
            if (connection!=null)
                connection.disconnect();
        }
        return result;
    }

    /**
     * Code 0 means an active, connected network that is allowed. With isRetry set, a missing
     * connection gets one more check after a 1.5 s sleep; the recursive call passes false so there
     * is never a third attempt. When mobile data is not allowed and the active network is any of
     * the five mobile types, the code is 22. A null or collected Context gives -2.
     */
    private Result checkNetwork(boolean isRetry, boolean isAllowMobile) {
        Result result=new Result();
        if (contextRef==null) {
            result.code=-2;
            return result;
        }
        Context context=contextRef.get();
        if (context==null) {
            result.code=-2;
            return result;
        }
        ConnectivityManager cm=(ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The cast assumes the connectivity service is present; a null manager here would throw.
        NetworkInfo networkInfo=cm.getActiveNetworkInfo();
        if (networkInfo==null||!networkInfo.isConnected()) {
            if (isRetry) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return checkNetwork(false, isAllowMobile);
            }
            result.code=-2;
            return result;
        }
        if (!isAllowMobile&&(
                networkInfo.getType()==ConnectivityManager.TYPE_MOBILE
                        ||networkInfo.getType()==ConnectivityManager.TYPE_MOBILE_HIPRI
                        ||networkInfo.getType()==ConnectivityManager.TYPE_MOBILE_SUPL
                        ||networkInfo.getType()==ConnectivityManager.TYPE_MOBILE_DUN
                        ||networkInfo.getType()==ConnectivityManager.TYPE_MOBILE_MMS
        )) {
            result.code=22;
            return result;
        }
        result.code=0;
        return result;
    }

    /**
     * Returns null for a null stream or on a read error, otherwise the text with every line break
     * removed; the reader and so the stream are closed in both cases.
     */
    private static String readAll(InputStream inputStream) {
        if (inputStream==null) return null;
        BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder result=new StringBuilder();
        try {
            String line=null;
            while ((line=reader.readLine())!=null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * Performs a blocking DNS lookup of the url's host and returns its textual address, or null if
     * the lookup fails.
     */
    private static String resolveHost(URL url) {
        if (url!=null) {
            String host=url.getHost();
            try {
                return InetAddress.getByName(host).getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static void writeBody(String body, OutputStream outputStream) {
        if (body!=null&&outputStream!=null&&body.length()>0) {
            BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(outputStream));
            try {
                writer.write(body);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void logMessage(String format, Object... args) {
        String message=String.format(format, args);
        Logger.re(TAG, message);
    }

    private static void logException(Throwable tr, String format, Object... args) {
        String message=String.format(format, args);
        Logger.re(TAG, message, tr);
    }

    /**
     * Logs a failed request with the host's resolved address attached as JSON under "ip", an empty
     * string when resolution fails. getRemoteFileLength passes -2 here as the code when no usable
     * length came back.
     */
    private void logFailure(URL url, int code) {
        if (url==null) return;
        JSONObject messages=new JSONObject();
        String ip;
        try {
            ip=resolveHost(url);
            messages.put("ip", (ip==null?"":ip));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder builder=new StringBuilder();
        builder.append(url.getProtocol())
                .append(" request").
                append(" to ").append(url.getHost())
                .append(" failed, responseCode = ").append(code);
        Logger.re(TAG, String.format(builder.toString()), messages);
    }

    private static void logJson(JSONObject object, String format, Object... args) {
        String message=String.format(format, args);
        Logger.re(TAG, message, object);
    }



    /**
     * Reads bytes offset..endPos inclusive into buffer from index 0. For example, offset 4096 and
     * endPos 8191 send "Range: bytes=4096-8191" and need at least 4096 bytes of buffer; a shorter
     * buffer, a null url or a protocol other than http/https returns 3. The network check retries
     * once and honours the task's mobile-data setting.
     */
    @Override
    public Result downloadRemoteToBuffer(
            URL url, long offset, long endPos, byte[] buffer, DownloadTask.Config taskConfig) {
        Result result=checkNetwork(true, taskConfig!=null&&taskConfig.isAllowUseMobile());
        if (!result.isSuccess()) return result;
        result=new Result();
        if (url==null||buffer==null||buffer.length<(endPos-offset+1)) {
            result.code=3;
            return result;
        }
        String protocol=url.getProtocol();
        if (!(protocol.equals("http")||protocol.equals("https"))) {
            result.code=3;
            return result;
        }
        HttpURLConnection connection=null;
        try {
            connection=(HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
            connection.setRequestMethod(HTTP_METHOD_GET);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(RANGE_READ_TIMEOUT_MS);
            connection.setRequestProperty("Range",
                    "bytes="+offset+"-"+endPos);
            int code=connection.getResponseCode();
            // a whole-file reply (200) holds the block's bytes only when the block starts the file
            if ((code==HttpURLConnection.HTTP_OK&&offset==0)||
                    code==HttpURLConnection.HTTP_PARTIAL) {
                InputStream inputStream=null;
                try {
                    inputStream=connection.getInputStream();
                    // The int cast limits one block to Integer.MAX_VALUE bytes; the buffer-length
                    // check above already bounds it by an array size.
                    int size=(int) (endPos-offset+1);
                    int position=0;
                    // read may return fewer bytes than asked, so it loops until the block is full;
                    // a stream that ends early throws EOFException and the block fails with -2
                    // rather than leaving a partly filled buffer marked as success.
                    while (position<size) {
                        int count=inputStream.read(buffer, position, size-position);
                        if (count<0) throw new EOFException();
                        position+=count;
                    }
                    result.code=0;
                } catch (IOException e) {
                    e.printStackTrace();
                    result.code=-2;
                } finally {
                    if (inputStream!=null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                result.code=-2;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result.code=-2;
        } finally {
            if (connection!=null)
                connection.disconnect();
        }
        return result;
    }

    /**
     * Asks the CDN for the url and md5 of the file named by key, sending
     * "file=<key>&retry=<retryCount>&pack_name=<package>" as a form POST. A parsed reply is
     * returned at once. A failure other than -2 is also returned as is, while -2 or an unparsable
     * success moves on to the HTTP-DNS fallback. The network check allows mobile data and does not
     * retry.
     */
    @Override
    public Result getAvailableCdn(String key, int retryCount) {
        Result result=checkNetwork(false, true);
        if (!result.isSuccess()) return result;
        result=new Result();
        if (key==null||key.length()<=0||retryCount<0) {
            result.code=3;
            return result;
        }

        StringBuilder paramsBuilder=new StringBuilder();
        paramsBuilder
                .append("file=").append(URLEncoder.encode(key))
                .append("&retry=").append(retryCount);
        if (contextRef==null) {
            result.code=-2;
            return result;
        }
        if (contextRef!=null) {
            Context context=contextRef.get();
            if (context!=null) {
                paramsBuilder.append("&pack_name=")
                        .append(URLEncoder.encode(context.getPackageName()));
            }
        }
        String strParams=paramsBuilder.toString();

        result=new Result();
        URL url;
        try {
            // The url is built from constants, so the MalformedURLException branch only keeps the
            // compiler satisfied while still yielding code 3.
            url=new URL("https", CDN_HOST, CDN_PORT, CDN_PATH);
            result=sendRequest(HTTP_METHOD_POST, url, strParams);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result.code=3;
        }
        if (result.isSuccess()) {
            String strJson=result.data.getString("response");
            result=parseResult(strJson);
            if (result!=null) {
                return result;
            }
        } else if (result.code!=-2) {
            return result;
        }

        // Fall back to resolving the CDN host over HTTP DNS and trying each returned address
        result=new Result();
        try {
            // The lookup host comes from the system property when set, otherwise the default; the
            // query asks for the addresses of the CDN host under the product id.
            url=new URL(String.format(IP_LOOKUP_URL_FORMAT,
                    System.getProperty(IP_LOOKUP_HOST_SETTING, IP_LOOKUP_HOST), PRODUCT_ID, CDN_HOST));
            result=sendRequest(HTTP_METHOD_GET, url, null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result.code=3;
        }
        // Only -2 stops here; any other non-success has no "response" value, so the address list
        // ends up empty and the method still answers -2 below.
        if (result.code==-2) {
            return result;
        }
        List<String> ips=new ArrayList<String>();
        JSONObject object;
        try {
            String responseString=result.data.getString("response");
            if (responseString!=null&&responseString.length()>0) {
                object=new JSONObject(responseString);
                if (object.has("ips")) {
                    JSONArray ipArray=object.optJSONArray("ips");
                    if (ipArray!=null&&ipArray.length()>0) {
                        // Empty or non-string entries are skipped through optString, so only
                        // non-empty strings are tried, in the order the server listed them.
                        for (int i=0;i<ipArray.length();i++) {
                            String ip=ipArray.optString(i);
                            if (ip!=null&&ip.length()>0)
                                ips.add(ip);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!ips.isEmpty()) {
            // Each address gets the same POST as the first attempt; the first one whose reply
            // parses is returned, and failures or unparsable replies just move to the next
            // address.
            for (String ip:ips) {
                result=new Result();
                try {
                    URL cdnUrl=new URL("https", ip, CDN_PORT, CDN_PATH);
                    result=sendRequest(HTTP_METHOD_POST, cdnUrl, strParams);
                    if (result.isSuccess()) {
                        String strJson=result.data.getString("response");
                        result=parseResult(strJson);
                        if (result!=null) {
                            return result;
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            result=new Result();
            result.code=-2;
            return result;
        } else {
            result.code=-2;
            return result;
        }
    }

    /**
     * Returns the Content-Length of a 200 reply under "length" with code 0. A missing, unparsable
     * or non-positive length, a non-200 status or an IOException each recurse with retryCount
     * minus one, so retryCount 2 allows three requests before -2 is returned. A null url or a
     * protocol other than http/https throws IllegalArgumentException instead of returning a code.
     * Each recursion repeats the network check and may stop early with its code.
     */
    @Override
    public Result getRemoteFileLength(
            URL url, int retryCount, DownloadTask.Config taskConfig) {
        Result result=checkNetwork(false, taskConfig!=null&&taskConfig.isAllowUseMobile());
        if (!result.isSuccess()) return result;
        result=new Result();
        if (url==null) {
            throw new IllegalArgumentException();
        }
        String protocol=url.getProtocol();
        if (!(protocol.equals("http")||protocol.equals("https"))) {
            throw new IllegalArgumentException();
        }
        if (retryCount<0) {
            result.code=-2;
            return result;
        }
        HttpURLConnection connection=null;
        try {
            connection=(HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
            connection.setRequestMethod(HTTP_METHOD_GET);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            long length=-1;
            try {
                // A 206 or any other status leaves length at -1, which takes the retry path below.
                if (connection.getResponseCode()==HttpURLConnection.HTTP_OK)
                    length=Long.parseLong(connection.getHeaderField("Content-Length"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (length<=0) {
                logFailure(url, -2);
                // The recursive call runs inside try, so this connection is disconnected by
                // finally only after every deeper attempt has returned.
                return getRemoteFileLength(url, retryCount-1, taskConfig);
            }
            result.code=0;
            result.data.putLong("length", length);
            return result;
        } catch (IOException e) {
            logException(e, "warning: request to url %s",
                    url.getHost());
            return getRemoteFileLength(url, retryCount-1, taskConfig);
        } finally {
            if (connection!=null)
                connection.disconnect();
        }
    }

    /**
     * Stores the Context weakly and prepares the TLS context with default key and trust managers
     * and the platform's default hostname verifier. Both exceptions become RuntimeException, so a
     * device lacking TLS fails here instead of at the first request.
     */
    @Override
    public void onCreate(final Context context) {
        if (context==null)
            throw new NullPointerException("context should not be null");
        contextRef=new WeakReference<Context>(context);
        try {
            hostnameVerifier=HttpsURLConnection.getDefaultHostnameVerifier();
            sslContext=SSLContext.getInstance("TLS");
            // Default trust managers validate server certificates against the system trust store
            sslContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {

    }

}
