/*
 * Callable that sets up a WebView's settings for the given context: app cache in the cache
 * directory, a database path, DOM storage, zoom with the on-screen controls hidden, and content
 * access turned off. It then returns true.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.webkit.WebSettings;

import com.google.android.gms.internal.zzki;

import java.util.concurrent.Callable;

public final class WebSettingsConfigurator implements Callable<Boolean> {

    final zzki.zzb callback;
    final Context context;
    final WebSettings settings;

    public WebSettingsConfigurator(zzki.zzb callback, Context context, WebSettings settings) {
        this.callback = callback;
        this.context = context;
        this.settings = settings;
    }

    private Boolean applySettings() {
        if (context.getCacheDir() != null) {
            settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
            settings.setAppCacheMaxSize(0);
            settings.setAppCacheEnabled(true);
        }
        settings.setDatabasePath(context.getDatabasePath("com.google.android.gms.ads.db")
                                         .getAbsolutePath());
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setAllowContentAccess(false);
        return true;
    }

    @Override
    public Boolean call() {
        // The app cache is set up only when getCacheDir returns a directory; the remaining
        // settings are applied either way.
        if (context.getCacheDir() != null) {
            settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
            settings.setAppCacheMaxSize(0);
            settings.setAppCacheEnabled(true);
        }
        // getDatabasePath only builds the absolute path for the given name; it does not create the
        // database file.
        settings.setDatabasePath(context.getDatabasePath("com.google.android.gms.ads.db")
                                         .getAbsolutePath());
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        // With built-in zoom on and display controls off, pinch gestures zoom without showing the
        // zoom buttons.
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setAllowContentAccess(false);
        // The result is true on every normal return; failures show up only as exceptions thrown
        // out of call.
        return true;
    }
}
