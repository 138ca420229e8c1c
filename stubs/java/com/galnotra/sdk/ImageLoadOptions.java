package com.galnotra.sdk;

/** Stand-in for Helpshift's image load options (a renamed Helpshift internal). */
public class ImageLoadOptions {
    public final boolean useMemoryCache;
    public final boolean useDiskCache;
    public final boolean showPlaceholder;
    public final String directory;

    private ImageLoadOptions(ImageLoadOptionsBuilder builder) {
        useMemoryCache = builder.useMemoryCache;
        useDiskCache = builder.useDiskCache;
        showPlaceholder = builder.showPlaceholder;
        directory = builder.directory;
    }

    public static class ImageLoadOptionsBuilder {
        public boolean useMemoryCache;
        public boolean useDiskCache;
        public boolean showPlaceholder;
        public String directory;

        public ImageLoadOptions build() {
            return new ImageLoadOptions(this);
        }
    }
}
