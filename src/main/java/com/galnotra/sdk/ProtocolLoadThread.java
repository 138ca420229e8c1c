/*
 * Reads the raw protocol text resource on this background thread, keeping file reading off the UI
 * thread. It then posts a ProtocolTextUpdater to the main looper, because the text view may only
 * be changed there.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.activity.ProtocolActivity;

public final class ProtocolLoadThread extends Thread
{
    final ProtocolActivity activity;

    public ProtocolLoadThread(ProtocolActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        String protocolText = FileUtils.readRawText(this.activity, R.raw.lilith_sdk_abroad_protocol);
        new Handler(Looper.getMainLooper()).post(new ProtocolTextUpdater(this, protocolText));
    }
}
