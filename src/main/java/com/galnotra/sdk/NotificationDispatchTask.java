/*
 * Runnable that passes a count to the customer-service listener of the owner's HelpShift service,
 * looking the listener up when it runs. If no listener is set at that moment, the count is
 * dropped.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.customerservice.helpshift.HelpShiftCustomerService;

final class NotificationDispatchTask implements Runnable {
    final HelpShiftEventListener owner;
    final int count;

    NotificationDispatchTask(HelpShiftEventListener owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public final void run() {
        if(HelpShiftCustomerService.getCustomerServiceListener(this.owner.service) != null) {
            HelpShiftCustomerService.getCustomerServiceListener(this.owner.service).onReceiveNotification(this.count);
        }
    }
}
