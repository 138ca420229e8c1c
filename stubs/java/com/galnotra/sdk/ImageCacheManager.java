package com.galnotra.sdk;

/** Stand-in for Helpshift's image cache singleton (a renamed Helpshift internal); only its holder is called. */
public class ImageCacheManager {
    public static final class ImageCacheHolder {
        private static final ImageCacheManager INSTANCE = new ImageCacheManager();

        public static ImageCacheManager getInstance() {
            return INSTANCE;
        }
    }
}
