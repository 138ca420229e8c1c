/*
 * Turns the version-check HTTP reply into a VersionInfo for the task's manager. Every callback
 * ends in exactly one call, either markReady or markFailed.
 */
package com.galnotra.sdk;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * 版本更新请求的回调: 解析结果并交给业务管理对象
 * <p>
 * Reply: {"update_available":bool, "force_update":bool, "silent_update":bool, "download_url":"...",
 * "latest_version":"...", "message":"..."}, or {"error":{"code":n,"message":"..."}}.
 */
final class VersionResponseListener implements HttpsEngine.Callback {
    final VersionCheckTask task;

    VersionResponseListener(final VersionCheckTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess(final int statusCode, final String response, final Bundle extras) {
        final HttpsEngine.JsonResult result = HttpsEngine.JsonResult.parse(response);
        // A reply that JsonResult judges to be an error goes to markFailed with its code and
        // message, and no info is built.
        if (!result.isSuccess()) {
            task.manager.markFailed(result.code, result.message);
            return;
        }
        final JSONObject json = result.json;
        final VersionCheckManager.VersionInfo info = new VersionCheckManager.VersionInfo();
        // Flags that are missing from the reply default to false.
        info.updateAvailable = json.optBoolean("update_available", false);
        info.forceUpdate = json.optBoolean("force_update", false);
        info.silentUpdate = json.optBoolean("silent_update", false);
        // isNull is checked first because optString would turn a JSON null into the text "null";
        // with this check, both a null and a missing key give null.
        info.downloadUrl = json.isNull("download_url") ? null : json.optString("download_url");
        info.latestVersion = json.isNull("latest_version") ? null : json.optString("latest_version");
        info.message = json.isNull("message") ? null : json.optString("message");
        task.manager.markReady(info);
    }

    @Override
    public final void onError(final int statusCode, final Exception e, final Bundle extras) {
        // Transport errors use the HTTP status as the code; the message is null when no exception
        // is given.
        task.manager.markFailed(statusCode, e != null ? e.getMessage() : null);
    }
}
