package com.galnotra.sdk;

/** Stand-in for Helpshift's app configuration (a renamed Helpshift internal). */
public class AppConfig {
    public int imageCacheSize = 10 * 1024 * 1024;

    public static final class AppConfigHolder {
        private static final AppConfig INSTANCE = new AppConfig();

        public static AppConfig get() {
            return INSTANCE;
        }
    }
}
