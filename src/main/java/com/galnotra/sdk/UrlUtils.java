package com.galnotra.sdk;

import android.text.TextUtils;

/**
 * Url helpers.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Appends a query string to an url.
     *
     * @param url   the url
     * @param query the query string ("k1=v1&amp;k2=v2"), may be empty
     * @return the url with the query appended, the url itself when the query is empty
     */
    public static String buildUrl(String url, String query) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) + query;
    }
}
