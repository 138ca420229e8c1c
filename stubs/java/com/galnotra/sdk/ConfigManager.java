package com.galnotra.sdk;

/** Stand-in for Helpshift's configuration manager (a renamed Helpshift internal). */
public class ConfigManager {
    public final SessionStorage sessionStorage = new SessionStorage();
    public final ImageConfig imageConfig = new ImageConfig();

    public static final class ConfigManagerHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        public static ConfigManager get() {
            return INSTANCE;
        }
    }

    public static class ImageConfig {
        public Boolean imageDownloadDisabled;
    }
}
