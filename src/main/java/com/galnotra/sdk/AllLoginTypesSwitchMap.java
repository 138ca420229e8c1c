/*
 * Builds a lookup table that turns a LoginType constant into a small case number for switch
 * statements. Index it with ordinal() to read 1 to 9, or 0 for a constant not listed here. The
 * table is filled once, when the class is initialized.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * LoginType 的 switch 映射表
 */
@SuppressWarnings("unused")
public final class AllLoginTypesSwitchMap {

    /**
     * Indexed by LoginType.ordinal(). An entry of 0 means the constant has no case.
     */
    public static final int[] CASE_BY_ORDINAL;

    static {
        // Sized from the enum's constant count at run time, so every ordinal is a valid index. New
        // int arrays start at 0, which is the no-case value.
        CASE_BY_ORDINAL = new int[LoginType.values().length];

        // Each assignment has its own try. If a constant is missing from the LoginType loaded at
        // run time, the NoSuchFieldError leaves only that entry at 0 and the rest are still
        // filled. For example, without TYPE_QQ_LOGIN, TYPE_AUTO_LOGIN still gets 9.
        try {
            CASE_BY_ORDINAL[LoginType.TYPE_QUICK_LOGIN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }

        try {
            CASE_BY_ORDINAL[LoginType.TYPE_LILITH_LOGIN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }

        try {
            CASE_BY_ORDINAL[LoginType.TYPE_MOBILE_LOGIN.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }

        try {
            CASE_BY_ORDINAL[LoginType.TYPE_FACEBOOK_LOGIN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) { }

        try {
            CASE_BY_ORDINAL[LoginType.TYPE_GOOGLE_PLUS_OR_GAMES_LOGIN.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) { }

        try {
            CASE_BY_ORDINAL[LoginType.TYPE_GOOGLE_LOGIN.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) { }

        try {
            CASE_BY_ORDINAL[LoginType.TYPE_WECHAT_LOGIN.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) { }

        try {
            CASE_BY_ORDINAL[LoginType.TYPE_QQ_LOGIN.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) { }

        try {
            CASE_BY_ORDINAL[LoginType.TYPE_AUTO_LOGIN.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) { }
    }

}
