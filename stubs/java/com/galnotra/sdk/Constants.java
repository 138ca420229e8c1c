package com.galnotra.sdk;

/** Stand-in for Helpshift's key names (a renamed Helpshift internal). */
public final class Constants {
    public static final class ConstantsHolder {
        public static final String languageKey = "sdkLanguage";
    }
}
