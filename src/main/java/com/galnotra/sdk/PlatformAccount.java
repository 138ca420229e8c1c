package com.galnotra.sdk;

import com.galnotra.sdk.base.model.User;

/**
 * A user together with the platform account the server returned for it ("uid" and "access_token"), stored in the
 * platform columns of the "account_info" table.
 */
public final class PlatformAccount {

    public final User user;
    /**
     * The platform uid
     */
    public long uid;
    /**
     * The platform access token
     */
    public String token;

    public PlatformAccount(User user) {
        this.user = user;
    }
}
