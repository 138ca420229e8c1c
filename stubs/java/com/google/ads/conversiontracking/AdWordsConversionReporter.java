package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google's AdWords conversion tracking (the ad service is not rebuilt here). It keeps each conversion
 * it reports as {conversionId, label, value, currencyCode}; a conversion that is not repeatable is reported only
 * once per conversion id and label.
 */
public class AdWordsConversionReporter {
    private static final List<String[]> reported = new ArrayList<String[]>();
    private static final Set<String> reportedOnce = new HashSet<String>();

    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
        reportWithConversionId(context, conversionId, label, value, null, repeatable);
    }

    public static void reportWithConversionId(Context context, String conversionId, String label, String value, String currencyCode, boolean repeatable) {
        synchronized (reported) {
            if (!repeatable && !reportedOnce.add(conversionId + "/" + label)) {
                return;
            }
            reported.add(new String[]{conversionId, label, value, currencyCode});
        }
    }

    public static List<String[]> getReported() {
        synchronized (reported) {
            return new ArrayList<String[]>(reported);
        }
    }
}
