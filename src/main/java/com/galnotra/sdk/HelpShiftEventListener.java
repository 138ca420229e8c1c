package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.base.customerservice.helpshift.HelpShiftCustomerService;

/**
 * Helpshift's delegate for {@link HelpShiftCustomerService}: hands the count of new support messages to the
 * game's listener on the main thread.
 */
public final class HelpShiftEventListener implements HelpShiftDelegate {
    final HelpShiftCustomerService service;

    public HelpShiftEventListener(HelpShiftCustomerService service) {
        this.service = service;
    }

    @Override
    public final void didReceiveNotification(int newMessagesCount) {
        new Handler(Looper.getMainLooper()).post(new NotificationDispatchTask(this, newMessagesCount));
    }
}
