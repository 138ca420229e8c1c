package com.galnotra.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Helpshift's Campaigns user cache (a renamed Helpshift Campaigns internal): the current user, its
 * properties and metadata, in memory, and the tasks queued for it.
 */
public class CampaignCache {
    public final Config config = new Config();
    public final List<Runnable> taskQueue = new ArrayList<>();
    private final Map<String, String> values = new HashMap<>();
    private final Map<String, MetadataValue> metadata = new HashMap<>();

    /** Forgets the user and what is stored for it. */
    public boolean clear() {
        config.userId = null;
        values.clear();
        metadata.clear();
        return true;
    }

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    public Boolean putMetadata(String key, MetadataValue value) {
        if (key == null || value == null) {
            return Boolean.FALSE;
        }
        metadata.put(key, value);
        return Boolean.TRUE;
    }

    /** Stores each entry and returns the keys stored. */
    public String[] putMetadataMap(HashMap<String, MetadataValue> map) {
        List<String> stored = new ArrayList<>();
        for (Map.Entry<String, MetadataValue> entry : map.entrySet()) {
            if (putMetadata(entry.getKey(), entry.getValue())) {
                stored.add(entry.getKey());
            }
        }
        return stored.toArray(new String[0]);
    }

    public static class Config {
        public String userId;
    }
}
