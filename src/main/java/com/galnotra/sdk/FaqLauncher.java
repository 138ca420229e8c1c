/*
 * Opens the "/faqs/" path through a new SdkSettings built on the shared application context.
 */
package com.galnotra.sdk;

public final class FaqLauncher {
    public static void openFaqs() {
        requestPath("/faqs/");
    }

    private static void requestPath(String path) {
        SdkSettings cfg = new SdkSettings(AppContext.getContext());
        cfg.openPath(path, null);
    }
}
