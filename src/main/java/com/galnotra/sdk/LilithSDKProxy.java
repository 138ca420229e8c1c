package com.galnotra.sdk;

/**
 * Base class for proxies that call back into an {@link AbstractLilithSDK}.
 */
public abstract class LilithSDKProxy extends LilithSDKDefaults implements AbstractLilithSDK.SdkCaller {

    /**
     * Caller {@link AbstractLilithSDK} for this instance help finish real callbacks
     */
    private AbstractLilithSDK caller;

    /**
     * null until setCaller gets a caller.
     */
    private AbstractLilithSDK getCaller() {
        return caller;
    }

    /**
     * Retrieve the remote service instance
     *
     * @return Remote service instance
     */
    protected final RemoteService getRemoteService() {
        final AbstractLilithSDK caller = getCaller();
        // null without a caller and while the caller is unbound.
        return caller == null ? null : caller.getRemoteService();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCaller(AbstractLilithSDK caller) {
        this.caller = caller;
    }
}
