package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;

public final class LoginTypeSwitchMap
{
    public static final int[] $SwitchMap$com$lilith$sdk$common$constant$LoginType = new int[LoginType.values().length];

    static
    {
        try {
            $SwitchMap$com$lilith$sdk$common$constant$LoginType[LoginType.TYPE_FACEBOOK_LOGIN.ordinal()] = 1;
        }
        catch (NoSuchFieldError n) {}
        try {
            $SwitchMap$com$lilith$sdk$common$constant$LoginType[LoginType.TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN.ordinal()] = 2;
        }
        catch (NoSuchFieldError n) {}
        try {
            $SwitchMap$com$lilith$sdk$common$constant$LoginType[LoginType.TYPE_GOOGLE_LOGIN.ordinal()] = 3;
        }
        catch (NoSuchFieldError n) {}
    }
}
