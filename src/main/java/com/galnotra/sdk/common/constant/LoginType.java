package com.galnotra.sdk.common.constant;

/**
 * Login types of the SDK. Each type carries the numbers the server knows it by: the login type ("type") and the
 * auth type ("auth_type"); -1 means the number is not sent.
 */
public enum LoginType {
    TYPE_NONE(-1, -1),
    TYPE_QUICK_LOGIN(0, -1),
    TYPE_LILITH_LOGIN(1, 0),
    TYPE_MOBILE_LOGIN(1, 1),
    TYPE_FACEBOOK_LOGIN(2, -1),
    TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN(3, -1),
    TYPE_WECHAT_LOGIN(4, -1),
    TYPE_QQ_LOGIN(5, -1),
    TYPE_AUTO_LOGIN(-1, -1),
    TYPE_GOOGLE_LOGIN(6, -1);

    private final int loginType;
    private final int authType;

    LoginType(int loginType, int authType) {
        this.loginType = loginType;
        this.authType = authType;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getAuthType() {
        return authType;
    }

    /**
     * Find the login type for the given server numbers. When no type has both numbers, the first type with the
     * given login type is returned (an auth type of -1 means "any").
     *
     * @param loginType the server's login type
     * @param authType  the server's auth type, or -1
     * @return the login type found, {@link #TYPE_NONE} if there is none
     */
    public static LoginType parseValue(int loginType, int authType) {
        if (loginType == -1) {
            return TYPE_NONE;
        }
        for (LoginType type : values()) {
            if (type.loginType == loginType && type.authType == authType) {
                return type;
            }
        }
        for (LoginType type : values()) {
            if (type.loginType == loginType) {
                return type;
            }
        }
        return TYPE_NONE;
    }
}
