/*
 * Holds one user's attribute map in memory, loaded from a UserDataStore for the user id, and
 * writes each accepted change back to that store. Values move through sync states: putValue stores
 * changed values, setStatusForKeys sets a chosen status for keys, and markSynced turns only
 * pending keys into synced. getUnsyncedData and getPendingData pick values by status. The map
 * returned by getAllData and the values in the filtered maps are the profile's own objects, not
 * copies.
 */
package com.galnotra.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public final class UserProfile {

    public String userId = null;
    /**
     * The methods below treat a null map as empty; putValue creates it on first use.
     */
    public HashMap<String, TypedValue> data = null;
    public UserDataStore store;
    public String name;
    public String email;

    public UserProfile(String userId, UserDataStore store) {
        this.userId = userId;
        this.data = store.getAllValues(userId);
        this.store = store;

        final TypedValue nameVal = store.getValue("name", userId);
        if (nameVal != null) {
            // Name and email are read once here via TypedValue.toString; later store changes to
            // these keys do not update them, and setNameAndEmail changes only these fields, not
            // the store.
            this.name = nameVal.toString();
        }

        final TypedValue emailVal = store.getValue("email", userId);
        if (emailVal != null) {
            this.email = emailVal.toString();
        }
    }

    private String getName() {
        return name;
    }

    private String getEmail() {
        return email;
    }

    public final String getUserId() {
        return userId;
    }

    /**
     * Not a pure query: each entry is written through putValue, so changed entries are saved to
     * memory and the store, and only their keys are returned.
     */
    public final ArrayList<String> getUpdatedKeys(HashMap<String, TypedValue> map) {
        final ArrayList<String> keys = new ArrayList<>();

        for (Map.Entry<String, TypedValue> entry : map.entrySet()) {
            boolean updated = putValue(entry.getKey(), entry.getValue());
            if (updated) {
                keys.add(entry.getKey());
            }
        }

        return keys;
    }

    public final void setStatusForKeys(Integer status, ArrayList<String> keys) {
        if (data == null || keys == null) {
            return;
        }

        TypedValue value;

        // Keys absent from memory are skipped here but are still passed to the store update below.
        for (String key : keys) {
            value = data.get(key);
            if (value != null) {
                value.setStatus(status);
            }
        }

        store.updateStatus(status,
                keys.toArray(new String[keys.size()]), userId);
    }

    public final void markSynced(List<String> keys) {
        if (data == null || keys == null) {
            return;
        }

        TypedValue value;
        ArrayList<String> updatedKeys = new ArrayList<>();

        for (String key : keys) {
            value = data.get(key);
            // Only pending values move to synced; a key that is still unsynced stays unsynced and
            // is left out of the store update.
            if (value != null && (value.getStatus()).equals(IDataSync.PENDING_SYNC)) {
                value.setStatus(IDataSync.SYNCED);
                updatedKeys.add(key);
            }
        }

        store.updateStatus(IDataSync.SYNCED,
                updatedKeys.toArray(new String[updatedKeys.size()]), userId);
    }

    public final void setNameAndEmail(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public final boolean putValue(String key, TypedValue newValue) {
        boolean updated = false;

        if (data == null) {
            data = new HashMap<>();
        }

        TypedValue value = data.get(key);
        // An existing value decides whether the new one differs, by TypedValue's type and equality
        // rules; a new key is always accepted.
        if (value != null) {
            updated = value.updateFrom(newValue);
        } else {
            /**
             *  Save the new value only if we don't currently have this value set for this key
             */
            updated = true;
        }

        /**
         *  Save to disk only if the value got modified.
         */
        if (updated) {
            // The map keeps the passed object, not the existing one that updateFrom modified, so
            // the stored status is whatever newValue carries.
            data.put(key, newValue);
            store.putValue(key, newValue, userId);
        }

        return updated;
    }

    /**
     * Gets the unsynced data (i.e. data that needs to be synced with remote server).
     */
    public final HashMap<String, TypedValue> getUnsyncedData() {
        // The returned map is new but shares the TypedValue objects, so status changes made
        // through it affect this profile.
        HashMap<String, TypedValue> plainDataMap = new HashMap<>();

        if (data != null) {
            for (Map.Entry<String, TypedValue> entry : data.entrySet()) {
                final String key = entry.getKey();
                final TypedValue dataVal = entry.getValue();

                if (dataVal.getStatus().equals(IDataSync.UNSYNCED)) {
                    plainDataMap.put(key, dataVal);
                }
            }
        }
        return plainDataMap;
    }

    /**
     * Gets the data that is pending sync.
     */
    public final HashMap<String, TypedValue> getPendingData() {
        HashMap<String, TypedValue> plainDataMap = new HashMap<>();

        if (data != null) {
            for (Map.Entry<String, TypedValue> entry : data.entrySet()) {
                String key = entry.getKey();
                TypedValue dataVal = entry.getValue();

                if (dataVal.getStatus().equals(IDataSync.PENDING_SYNC))
                    plainDataMap.put(key, dataVal);
            }
        }
        return plainDataMap;
    }

    public final HashMap<String, TypedValue> getAllData() {
        // Returns the live map, so callers can modify the profile's data directly.
        return data;
    }
}
