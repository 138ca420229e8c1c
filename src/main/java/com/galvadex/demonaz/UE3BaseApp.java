/*
 * Initializes the Lilith SDK with this application and the device's default locale when the
 * process starts, and uninitializes it in onTerminate.
 */
package com.galvadex.demonaz;

import android.app.Application;
import android.util.Log;

import com.galnotra.sdk.LilithSDK;

import java.util.Locale;

public class UE3BaseApp extends Application
{
    @Override
    public void onCreate() 
    {
        super.onCreate();
        Log.d("UE3", "[LLH] init begin");
        // getInstance is given the class here, and the next line calls it without an argument to
        // set the locale.
        LilithSDK.getInstance(LilithSDK.class).init(this);
        LilithSDK.getInstance().setLocale(Locale.getDefault());
        Log.d("UE3", "[LLH] init end");
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        Log.d("UE3", "[LLH] uninit");
        LilithSDK.getInstance(LilithSDK.class).unInit();
    }
}
