/*
 * Maps each LoginType ordinal to a switch case number: only TYPE_FACEBOOK_LOGIN gets case 1, and
 * every other constant stays at 0.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;

public final class FacebookLoginSwitchMap
{
    public static final int[] CASE_BY_ORDINAL = new int[LoginType.values().length];

    static
    {
        // Catching NoSuchFieldError lets class initialization succeed even if the LoginType loaded
        // at runtime lacks this constant; the slot then stays 0.
        try {
            CASE_BY_ORDINAL[LoginType.TYPE_FACEBOOK_LOGIN.ordinal()] = 1;
        }
        catch (NoSuchFieldError n)
        {}
    }
}
