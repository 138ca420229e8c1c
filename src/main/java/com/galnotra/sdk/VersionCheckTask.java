/*
 * Builds and sends the version check request on the work thread. It first moves the manager to
 * checking. It then collects the app id, a language code from the app locale, the OS type, the app
 * version code and an optional channel id. Finally it issues a plain HTTP GET on port 80 to the
 * default host, and the VersionResponseListener wrapped in the ApiRequest handles the response.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.util.AppUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 专门用于发版本更新请求的Task
 */
final class VersionCheckTask implements Runnable {
    //======================创建对象的全局变量============================//
    /**
     * 业务管理对象
     */
    final VersionCheckManager manager;


    VersionCheckTask(final VersionCheckManager manager) {
        this.manager = manager;
    }

    //======================子线程运行============================//
    @Override
    public final void run() {
        // Marking the state as checking first means an attachListener that arrives during the
        // request waits for the result instead of starting another check.
        this.manager.markChecking();
        final Map<String, String> params = new HashMap<String, String>();
        Bundle meta = SdkRuntime.getInstance().getReadableConfig();
        params.put("app_id", meta.getString("app_id"));
        // Language codes: Simplified Chinese 0, other Chinese 1, English 2, Russian 3, German 4,
        // Spanish 5, French 6, Portuguese 7. Any other language, or a null locale, stays 2. For
        // example, zh with country TW gives 1, and ja with JP gives 2.
        int lang = 2;
        Locale locale = AppUtils.getAppLocale(SdkRuntime.getInstance().getContext());
        if (locale != null) {
            String lan = locale.getLanguage();
            String country = locale.getCountry();
            if ("zh".equalsIgnoreCase(lan)) {
                // 中文包括繁体中文的区分 "cn", "sg" 为简体中文
                if ("cn".equalsIgnoreCase(country) || "sg".equalsIgnoreCase(country)) {
                    lang = 0;
                } else {
                    lang = 1;
                }

            } else if ("en".equalsIgnoreCase(lan)) {
                lang = 2;

            } else if ("ru".equalsIgnoreCase(lan)) {
                lang = 3;

            } else if ("de".equalsIgnoreCase(lan)) {
                lang = 4;

            } else if ("es".equalsIgnoreCase(lan)) {
                lang = 5;

            } else if ("fr".equalsIgnoreCase(lan)) {
                lang = 6;

            } else if ("pt".equalsIgnoreCase(lan)) {
                lang = 7;

            } else {
                lang = 2;
            }
        }
        params.put("lang", String.valueOf(lang));
        params.put("os_type", "1");
        params.put("version", AppUtils.getVersionCode(SdkRuntime.getInstance().getContext()) + "");
        String channelId = AppUtils.getChannelID(SdkRuntime.getInstance().getContext());
        // channel_id is sent only when the app reports a non-empty one.
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        ApiRequest req = new ApiRequest(new VersionResponseListener(this), 80, "/api/sdk/version", params);
        // The request goes over plain HTTP, matching the port 80 passed below.
        req.useHttps = false;
        SdkRuntime.getInstance().getHttpsEngine().getHttpAsync(SdkRuntime.getInstance().getHttpsEngine().getDefaultHost(),
                80,
                "/api/sdk/version",
                params,
                null,
                req);
    }
}
