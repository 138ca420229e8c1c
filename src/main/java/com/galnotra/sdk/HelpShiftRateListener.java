/*
 * Adapts an ActionCallback to a RateActionListener by passing each action code through unchanged,
 * with null as the second argument. The service reference is kept but not read here.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.customerservice.helpshift.HelpShiftCustomerService;

public final class HelpShiftRateListener implements ActionCallback {
    final HelpShiftCustomerService service;
    final CustomerServiceInterface.RateActionListener listener;

    public HelpShiftRateListener(HelpShiftCustomerService service, CustomerServiceInterface.RateActionListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public final void onAction(int action) {
        this.listener.onAction(action, null);
    }
}
