/*
 * Ties a native crash library to the Lifecycle callbacks, starting it with a dump directory on
 * create and stopping it on destroy.
 */
package com.galnotra.sdk;

import android.content.Context;

import java.io.File;

public class NativeCrashHandler implements Lifecycle {

    static {
        System.loadLibrary("nativecrashhandler");
    }

    private native void onAppLoad(String tombPath);

    private native void onAppUnload();

    @Override
    public void onCreate() {
        final Context context = LilithSDK.getInstance().getContext();
        // Without a context, the native side receives a null path.
        final String path = context != null ? (new File(context.getFilesDir(), "native_tomb")).getAbsolutePath() : null;
        try {
            onAppLoad(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            onAppUnload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
