/*
 * Builds one diagnostic report and posts it to the log server. sendDebugLog collects the hosts to
 * probe, device and app facts, NetDiagnoser results for those hosts, recent file log lines and
 * recent database log lines. It joins each group into a '|'-joined section, joins the four
 * sections with newlines, wraps the result in JSON with the app id and current user id, and posts
 * it gzipped. All network and file work runs on the calling thread. onCreate and onDestroy forward
 * to the three helpers in the same order.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.galnotra.sdk.SdkConstants.ServerEndpoints;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.common.util.DeviceUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class DebugLogUploader implements Lifecycle {
    /**
     * Extra hosts to probe, placed after the HTTPS engine host and the log server host. This class
     * only adds to the list, so each added URL is probed in every later report.
     */
    public final List<URL> extraUrls = new ArrayList<URL>();

    private NetDiagnoser connectivityChecker = new NetDiagnoser();
    private FileLogProvider fileLogProvider = new FileLogProvider();
    private DbLogProvider dbLogProvider = new DbLogProvider();

    /**
     * Appends the separator after every element, including the last, so ['a','b'] with '|' gives
     * 'a|b|'. Null or empty input gives an empty string, and a null element is written as 'null'.
     */
    private static String joinLines(List<String> lines, char separator) {
        StringBuilder result = new StringBuilder();

        if (lines != null && !lines.isEmpty()) {
            for (String line : lines) {
                result.append(line).append(separator);
            }
        }

        return result.toString();
    }

    public final void addExtraUrl(URL url) {
        this.extraUrls.add(url);
    }

    /**
     * Returns true only when the post comes back with status 200 or 206 and a body that, once
     * trimmed, equals 'success' ignoring case. Any other status, any other body, or a null result
     * gives false.
     */
    public final boolean sendDebugLog() {
        Context context = SdkRuntime.getInstance().getContext();

        List<URL> urlList = new ArrayList<URL>();

        // The first element of the engine's host/port pair is used as the host. A null pair or an
        // empty host leaves it out of the probe list.
        Pair hostPort = SdkRuntime.getInstance().getHttpsEngine().getHostPort();
        String safeHost = hostPort != null ? (String) hostPort.first : null;

        if (!TextUtils.isEmpty(safeHost)) {
            try {
                URL safeUrl = new URL("https", safeHost, "");
                urlList.add(safeUrl);
            } catch (MalformedURLException exception) {
                exception.printStackTrace();
            }
        }

        try {
            // The log server host is probed whenever its URL can be built; on
            // MalformedURLException the trace is printed and that entry is skipped.
            URL sdkHostUrl = new URL("https", ServerEndpoints.LOG.getHost(), "");
            urlList.add(sdkHostUrl);
        } catch (MalformedURLException exception) {
            exception.printStackTrace();
        }

        urlList.addAll(this.extraUrls);

        List<String> deviceLines = new ArrayList<String>();

        // The device section has a fixed order: platform, OS version, app version name, version
        // code, SDK version code, language, model, Android ID, advertising ID. It ends with an
        // empty entry, which adds a second trailing '|'.
        deviceLines.add("android");

        String androidVersion = DeviceUtils.getOSVersion();
        deviceLines.add(androidVersion);

        String appVersion = AppUtils.getVersionName(context);
        deviceLines.add(appVersion);

        int appVersionCode = AppUtils.getVersionCode(context);
        deviceLines.add(appVersionCode + "");

        int sdkVersionCode = AppUtils.getSDKVersionCode(context);
        deviceLines.add(sdkVersionCode + "");

        String language = DeviceUtils.getLocalLanguage(context);
        deviceLines.add(language);

        String deviceModel = DeviceUtils.getDeviceModel();
        deviceLines.add(deviceModel);

        String androidId = DeviceUtils.getAndroidId(context);
        deviceLines.add(androidId);

        String googleAdId = DeviceUtils.getGoogleAdId(context);
        deviceLines.add(googleAdId);

        deviceLines.add("");

        // Probes each URL in list order; the results become the second section.
        List<String> connectivityResults = this.connectivityChecker.diagnose(context, urlList);

        List<String> fileLogLines = FileLogProvider.getFileLogLines();

        List<String> dbLogLines = DbLogProvider.getRecentLogLines();

        List<String> sectionLines = new ArrayList<String>();

        String deviceInfoStr = joinLines(deviceLines, '|');
        sectionLines.add(deviceInfoStr);

        String connectivityStr = joinLines(connectivityResults, '|');
        sectionLines.add(connectivityStr);

        String fileLogStr = joinLines(fileLogLines, '|');
        sectionLines.add(fileLogStr);

        String dbLogStr = joinLines(dbLogLines, '|');
        sectionLines.add(dbLogStr);

        String body = joinLines(sectionLines, '\n');

        JSONObject jsonObject = new JSONObject();

        // A JSONException stops the remaining puts. A failure on app_id therefore leaves out
        // app_uid and context, yet the partly filled object is still posted.
        try {
            String appId = SdkRuntime.getInstance().getReadableConfig().getString("app_id");
            jsonObject.put("app_id", appId);

            // The manager at slot 0 is cast to UserSession. With no session or no user, app_uid is
            // omitted.
            UserSession sessionManager = (UserSession)SdkRuntime.getInstance().getManager(0);
            if (sessionManager != null) {
                User currentUser = sessionManager.user;
                if (currentUser != null) {
                    String uid = "" + currentUser.getAppUid();
                    jsonObject.put("app_uid", uid);
                }
            }

            jsonObject.put("context", body);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        // The post goes to the log server's IP and fallback port rather than its host name, with
        // no extra headers, a retries value of 1 and gzip on.
        String targetIp = ServerEndpoints.LOG.getIp();
        int targetPort = ServerEndpoints.LOG.getFallbackPort();
        String endpoint = "/log/debug";
        String jsonBody = jsonObject.toString();
        Bundle extraHeader = null;
        int retries = 1;
        boolean gzip = true;

        HttpsEngine.HttpResult httpResult = SdkRuntime.getInstance().getHttpsEngine()
                .postGzipHttp(targetIp, targetPort, endpoint, jsonBody, extraHeader, retries, gzip);

        boolean result = false;
        if (httpResult != null) {
            if ((httpResult.statusCode == 200) || (httpResult.statusCode == 206)) {
                result = true;
            }
            if (result && !TextUtils.isEmpty(httpResult.body) && "success".equalsIgnoreCase(httpResult.body.trim())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void onCreate() {
        this.connectivityChecker.onCreate();
        this.fileLogProvider.onCreate();
        this.dbLogProvider.onCreate();
    }

    @Override
    public final void onDestroy() {
        this.connectivityChecker.onDestroy();
        this.fileLogProvider.onDestroy();
        this.dbLogProvider.onDestroy();
    }
}
