package com.galnotra.sdk;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Helpshift's core component (a renamed Helpshift internal): settings in memory, no syncer. */
public class CoreComponent {
    public final Map<String, String> settingsStore = new HashMap<>();
    public Syncer syncer;
    private String sdkType;

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    /** Sends the settings to Helpshift's servers. */
    public interface Syncer {
        void sync();
    }
}
