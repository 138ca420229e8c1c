package com.galnotra.sdk;

/** Stand-in for Helpshift's image disk cache (a renamed Helpshift internal). */
public class ImageDiskCache {
    public final int maxSize;

    public ImageDiskCache(int maxSize) {
        this.maxSize = maxSize;
    }
}
