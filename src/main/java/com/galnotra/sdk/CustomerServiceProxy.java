package com.galnotra.sdk;

import android.content.Context;

/**
 * Base of the customer service implementations that {@link LilithSDK} loads by name; the SDK that created it is its
 * caller.
 */
public abstract class CustomerServiceProxy implements CustomerServiceInterface, AbstractLilithSDK.SdkCaller {

    protected AbstractLilithSDK mCaller;

    public CustomerServiceProxy() {
    }

    @Override
    public void setCaller(AbstractLilithSDK caller) {
        this.mCaller = caller;
    }

    /**
     * Sets the service up, in the game's process
     */
    protected abstract void initialize(Context context);

    /**
     * Releases the service
     */
    protected abstract void release();
}
