package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * LoginType 的 switch 映射表
 */
@SuppressWarnings("unused")
public final class LoginTypeSwitchMap2 {

    public static final int[] $SwitchMap$com$lilith$sdk$common$constant$LoginType;

    static {
        $SwitchMap$com$lilith$sdk$common$constant$LoginType = new int[LoginType.values().length];

        try {
            $SwitchMap$com$lilith$sdk$common$constant$LoginType[LoginType.TYPE_QUICK_LOGIN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }

        try {
            $SwitchMap$com$lilith$sdk$common$constant$LoginType[LoginType.TYPE_LILITH_LOGIN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }

        try {
            $SwitchMap$com$lilith$sdk$common$constant$LoginType[LoginType.TYPE_MOBILE_LOGIN.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }

        try {
            $SwitchMap$com$lilith$sdk$common$constant$LoginType[LoginType.TYPE_FACEBOOK_LOGIN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) { }

        try {
            $SwitchMap$com$lilith$sdk$common$constant$LoginType[LoginType.TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) { }

        try {
            $SwitchMap$com$lilith$sdk$common$constant$LoginType[LoginType.TYPE_GOOGLE_LOGIN.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) { }

        try {
            $SwitchMap$com$lilith$sdk$common$constant$LoginType[LoginType.TYPE_WECHAT_LOGIN.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) { }

        try {
            $SwitchMap$com$lilith$sdk$common$constant$LoginType[LoginType.TYPE_QQ_LOGIN.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) { }

        try {
            $SwitchMap$com$lilith$sdk$common$constant$LoginType[LoginType.TYPE_AUTO_LOGIN.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) { }
    }

}
