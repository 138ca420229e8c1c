package com.galnotra.sdk;

/** Stand-in for Helpshift's Campaigns metadata value (a renamed Helpshift Campaigns internal). */
public class MetadataValue {
    public final Object value;

    public MetadataValue(Object value) {
        this.value = value;
    }
}
