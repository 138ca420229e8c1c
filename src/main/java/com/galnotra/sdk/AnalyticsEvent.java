/*
 * Captures one analytics event for a campaign. The constructor stamps the current time, derives an
 * event id from the campaign id and that time, and takes the user id from the shared SDK config.
 * toMap turns the event into a short-keyed map and resolves the campaign id through the session
 * key-value store. readFields and writeFields keep the fields in one fixed stream order, with a
 * fallback for a stream that ends before the global flag.
 */
package com.galnotra.sdk;

import android.text.TextUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Maintains state for a campaign analytics event.
 */
public final class AnalyticsEvent implements Serializable {

    private static final long serialVersionUID = 8930869772164604416L;

    private String eventId;

    private String changeSetId;

    private Long timestamp;

    private String userId;

    private Integer type;

    private Boolean global;


    public AnalyticsEvent(Integer type, String campaignId, Boolean global) {
        timestamp = System.currentTimeMillis();
        // For campaign "abc" created at time 1700 this gives "__hs_ae_abc_1700", so two events for
        // one campaign get different ids only when they are created in different milliseconds.
        this.eventId = "__hs_ae_" + campaignId + "_" + timestamp;
        this.changeSetId = campaignId;
        this.userId = SdkContext.SdkContextHolder.get().config.identity.userId;
        this.type = type;
        this.global = global;
    }


    private void readFields(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();

        // Must read in the same order that writeFields writes, or fields would receive each
        // other's values.
        eventId = stream.readUTF();
        changeSetId = stream.readUTF();
        timestamp = stream.readLong();
        userId = stream.readUTF();
        type = stream.readInt();
        // A stream that ends before this flag leaves global false instead of failing the whole
        // read.
        try {
            global = stream.readBoolean();
        } catch (EOFException e) {
            global = false;
        }

    }

    private void writeFields(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();

        // writeUTF rejects null strings, and writeLong, writeInt and writeBoolean unbox their
        // wrappers, so every field must be non-null here.
        stream.writeUTF(eventId);
        stream.writeUTF(changeSetId);
        stream.writeLong(timestamp);
        stream.writeUTF(userId);
        stream.writeInt(type);
        stream.writeBoolean(global);
    }

    public String getEventId() {
        return eventId;
    }

    public String getChangeSetId() {
        return changeSetId;
    }

    private Long getTimestamp() {
        return timestamp;
    }

    public Integer getType() {
        return type;
    }

    private String getUserId() {
        return userId;
    }

    private boolean isGlobal() {
        return global;
    }

    public HashMap toMap() {
        HashMap map = new HashMap();
        SessionStorage cache = ConfigManager.ConfigManagerHolder.get().sessionStorage;
        String key = "hs__change_set_id:" + changeSetId;
        // A non-empty value stored under this key replaces the campaign id sent as "cid"; with no
        // value, or an empty one, the original changeSetId is sent.
        String store = (String) cache.keyValueStore.get(key);
        String id = TextUtils.isEmpty(store) ? changeSetId : store;
        map.put("cid", id);
        map.put("uid", userId);
        map.put("ts", timestamp);
        map.put("t", type);
        map.put("g", global);
        map.put("v",1);
        return map;
    }

    public static final class EventType {
        public static final Integer OPEN = 0;
        public static final Integer CLOSE = 1;
        public static final Integer DELETE = 2;
        public static final Integer SHARE = 3;
        public static final Integer VIEW = 4;
        public static final Integer MARK_READ = 5;
        public static final Integer REMOVE = 6;
        public static final Integer SEARCH = 7;

        public static final Integer [] HTTP_CODES = {201,202,203,204};

    }

}
