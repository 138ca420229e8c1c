/*
 * Runs on the main thread and puts the text loaded by ProtocolLoadThread into the protocol
 * activity's text view, which it reaches through the owning thread's activity field.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.abroad.activity.ProtocolActivity;

final class ProtocolTextUpdater implements Runnable
{
    final ProtocolLoadThread owner;
    final String text;

    ProtocolTextUpdater(ProtocolLoadThread owner, String text)
    {
        super();
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run()
    {
        ProtocolActivity.getProtocolTextView(this.owner.activity).setText(this.text);
    }
}
