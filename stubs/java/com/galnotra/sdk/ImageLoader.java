package com.galnotra.sdk;

import android.content.Context;
import android.widget.ImageView;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stand-in for Helpshift's image loader (a renamed Helpshift internal). Helpshift's campaign image server is not
 * rebuilt here, so nothing is loaded and the callback is not called.
 */
public class ImageLoader {
    private final Context context;
    private final ImageDiskCache cache;
    private final ThreadPoolExecutor executor;

    public ImageLoader(Context context, ImageDiskCache cache, ThreadPoolExecutor executor) {
        this.context = context;
        this.cache = cache;
        this.executor = executor;
    }

    public void load(String url, ImageLoadOptions options, ImageLoadCallback callback, ImageView target) {
    }
}
