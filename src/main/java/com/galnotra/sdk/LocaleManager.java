/*
 * Lets the SDK override the app's resource locale with the configured "sdkLanguage" value and
 * later undo that override. applyLanguage saves the first locale it replaces in static state, and
 * restoreLanguage puts that locale back and clears it, so calls should come in pairs. If
 * applyLanguage runs several times, the earliest saved locale is kept. Every method reads one
 * settings object, which is created once when the class loads.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleManager {
    private static final String TAG = LocaleManager.class.getSimpleName();
    private static final SdkSettings sdkConfig;
    /**
     * This is the locale in effect before the first applyLanguage; it is null while nothing is
     * overridden.
     */
    private static Locale originalLocale;

    static {
        sdkConfig = new SdkSettings(AppContext.getContext());
        originalLocale = null;
    }

    public static String getSdkLanguage() {
        String sdkLanguage = sdkConfig.getString("sdkLanguage");
        // An empty or missing setting falls back to the device default, for example "en_US".
        return TextUtils.isEmpty(sdkLanguage) ? Locale.getDefault().toString() : sdkLanguage;
    }

    // Accepts "lang" or "lang_COUNTRY"
    private static Locale parseLocale(String locale)
    {
        Locale parsedLocale;
        if(locale.contains("_"))
        {
            // Only the first two parts are used: "pt_BR" gives language "pt" and country "BR",
            // while "zh_Hans_CN" gives language "zh" and country "Hans".
            final String[] splits = locale.split("_");
            parsedLocale = new Locale(splits[0], splits[1]);
        }
        else
        {
            parsedLocale = new Locale(locale);
        }

        return parsedLocale;
    }

    public static void applyLanguage(final Context context) {
        String lang = sdkConfig.getString("sdkLanguage");
        if (!TextUtils.isEmpty(lang)) {
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();

            // Saving only while null keeps the true original locale across repeated applies.
            if (originalLocale == null) {
                originalLocale = conf.locale;
            }

            conf.locale = parseLocale(lang);

            res.updateConfiguration(conf,dm);
        }
    }

    public static void restoreLanguage(final Context context) {
        if (originalLocale != null) {
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();

            conf.locale = originalLocale;

            res.updateConfiguration(conf,dm);
        }
        // Cleared even when nothing was restored, so the next apply captures the current locale
        // again.
        originalLocale = null;
    }

    public static boolean isDefaultFallbackLanguageEnabled() {
        // Stays true when the key is absent or the JSON read throws.
        boolean ret = true;
        try
        {
            JSONObject appConfig = sdkConfig.getJsonObject("appConfig");
            if (appConfig.has("enableDefaultFallbackLanguage"))
                ret = appConfig.getBoolean("enableDefaultFallbackLanguage");
        }
        catch (JSONException e)
        {
            Logger.error(TAG, "isDefaultFallbackLanguageEnabled", e);
        }

        return ret;
    }

}
