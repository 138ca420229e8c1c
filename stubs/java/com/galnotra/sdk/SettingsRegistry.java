package com.galnotra.sdk;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Helpshift's settings registry (a renamed Helpshift internal). */
public class SettingsRegistry {
    public final SdkSettings sdkSettings = new SdkSettings(AppContext.getContext());
    public final Preferences preferences = new Preferences();

    public static final class SettingsRegistryHolder {
        private static final SettingsRegistry INSTANCE = new SettingsRegistry();

        public static SettingsRegistry getInstance() {
            return INSTANCE;
        }
    }

    /** Helpshift's stored preferences, in memory. */
    public static class Preferences {
        public final Map<String, String> store = new HashMap<>();
        private Boolean firstLaunch;

        public void setFirstLaunch(Boolean firstLaunch) {
            this.firstLaunch = firstLaunch;
        }
    }
}
