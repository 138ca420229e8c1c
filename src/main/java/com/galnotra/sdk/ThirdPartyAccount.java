package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * A third-party account (Facebook, Google, ...) bound to a Lilith account: the row of the "third_party" table.
 */
public final class ThirdPartyAccount {

    public long appUid;
    public LoginType loginType;
    public String openId;
    public String accessToken;

    public ThirdPartyAccount(long appUid, LoginType loginType, String openId, String accessToken) {
        this.appUid = appUid;
        this.loginType = loginType;
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
