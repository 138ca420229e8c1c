package com.galnotra.sdk;

import com.galnotra.sdk.base.customerservice.helpshift.HelpShiftCustomerService;

final class NotificationDispatchTask implements Runnable {
    final HelpShiftEventListener owner;
    final int type;

    NotificationDispatchTask(HelpShiftEventListener owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final void run() {
        if(HelpShiftCustomerService.getCustomerServiceListener(this.owner.service) != null) {
            HelpShiftCustomerService.getCustomerServiceListener(this.owner.service).onReceiveNotification(this.type);
        }
    }
}
