package com.galnotra.sdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Locale;

/**
 * The customer service (FAQ, conversation, rate) that the game reaches through {@link LilithSDK}.
 */
public interface CustomerServiceInterface {

    /**
     * Listener of the customer service's notifications
     */
    interface CustomerServiceListener {
        void onReceiveNotification(int count);
    }

    /**
     * Listener of the rate dialog's actions
     */
    interface RateActionListener {
        void onAction(int action, String extra);
    }

    void setCustomerServiceListener(CustomerServiceListener listener);

    void showFAQs(Activity activity, Bundle customData);

    void showConversation(Activity activity, Bundle customData);

    void showRate(Activity activity, String message, RateActionListener listener);

    void setLocale(Locale locale);
}
