package com.galnotra.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Helpshift's SDK settings (a renamed Helpshift internal): the install values as fields, and a key-value
 * store in memory that the getters read.
 */
public class SdkSettings {
    public final Map<String, Object> store = new HashMap<>();
    public String apiKey;
    public String domainName;
    public String platformId;
    public Integer notificationSound;
    public Integer notificationIcon;
    public Integer largeNotificationIcon;
    private final Context context;

    public SdkSettings(Context context) {
        this.context = context;
    }

    public String getString(String key) {
        Object value = store.get(key);
        return value == null ? null : value.toString();
    }

    public Boolean getBoolean(String key) {
        return Boolean.TRUE.equals(store.get(key));
    }

    public JSONObject getJsonObject(String key) throws JSONException {
        Object value = store.get(key);
        return value == null ? new JSONObject() : new JSONObject(value.toString());
    }

    public boolean isFirstLaunch() {
        return !Boolean.FALSE.equals(store.get("firstLaunch"));
    }

    public void setMuteNotifications(Boolean mute) {
        store.put("muteNotifications", mute);
    }

    public void setDisableBranding(Boolean disable) {
        store.put("disableHelpshiftBranding", disable);
    }

    public void setInboxPolling(Boolean enable) {
        store.put("enableInboxPolling", enable);
    }

    /** Opens a Helpshift screen by its path; Helpshift's screens are not rebuilt, so nothing opens. */
    public void openPath(String path, Map<String, Object> config) {
    }
}
