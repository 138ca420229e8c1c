/*
 * Decides whether a contact form is shown, or contact details are needed, from user or SDK
 * settings and the "rne" and "pfe" entries of ConfigFlags.flags.
 */
package com.galnotra.sdk;

import android.text.TextUtils;

public final class PrivacyChecker {

    private static final String TAG = "HelpShiftDebug";

    public static boolean isPfeEnabled() {
        return (Boolean)ConfigFlags.flags.get("pfe");
    }

    public static boolean shouldShowContactForm(User user) {
        // When fullPrivacy is set, the "pfe" flag alone decides.
        if (!user.settings.getBoolean("fullPrivacy")) {
            String name = user.getName();
            String email = user.getEmail();
            Boolean hideNameAndEmail = user.settings.getBoolean("hideNameAndEmail");
            // Under "rne", the form is skipped only when both name and email are present and
            // hideNameAndEmail is on.
            if ((Boolean)ConfigFlags.flags.get("rne")) {
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(email)) {
                    return !hideNameAndEmail.booleanValue();
                } else {
                    return true;
                }
            } else if (!(Boolean)ConfigFlags.flags.get("pfe")) {
                return false;
            } else if (hideNameAndEmail.booleanValue()) {
                boolean requireEmail = user.settings.getBoolean("requireEmail").booleanValue();
                // && binds tighter than ||, so a missing name always shows the form, and a missing
                // email shows it only when requireEmail is set.
                return requireEmail && TextUtils.isEmpty(email) || TextUtils.isEmpty(name);
            } else {
                return true;
            }
        } else {
            return (Boolean)ConfigFlags.flags.get("pfe");
        }
    }

    public static boolean needsContactInfo(SdkSettings sdkConfig) {
        // True only without fullPrivacy, and with either "rne" set or "pfe" set together with
        // requireEmail.
        return !sdkConfig.getBoolean("fullPrivacy")
                && ((Boolean)ConfigFlags.flags.get("rne")
                || (Boolean)ConfigFlags.flags.get("pfe")
                && sdkConfig.getBoolean("requireEmail"));
    }

}
