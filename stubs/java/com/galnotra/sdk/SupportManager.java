package com.galnotra.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/** Stand-in for Helpshift's core API provider contract (a renamed Helpshift internal). */
public final class SupportManager {

    /** What a Helpshift module offers to Helpshift's core. */
    public interface SdkCallbacks {
        void install(Application application, String apiKey, String domainName, String platformId);

        void install(Application application, String apiKey, String domainName, String platformId, Map options);

        void initialize(Application application, String apiKey, String domainName, String platformId, Map options);

        void handlePush(Context context, Intent intent);

        void handlePush(Context context, Bundle bundle);

        boolean clear();

        boolean register(String userId, String name, String email);

        void setProperty(String key, String value);

        void setLocale(Context context, String locale);

        void setLanguage(String language);

        ContentListener createContentListener();

        ConfigListener createConfigListener();
    }
}
