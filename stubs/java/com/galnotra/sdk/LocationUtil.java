package com.galnotra.sdk;

import android.location.Location;

/** Stand-in for Helpshift's location helpers (a renamed Helpshift internal). */
public final class LocationUtil {

    /** A location holding only the latitude and longitude of the given one. */
    public static Location normalize(Location location) {
        Location normalized = new Location("");
        normalized.setLatitude(location.getLatitude());
        normalized.setLongitude(location.getLongitude());
        return normalized;
    }

    public static boolean isSame(Location first, Location second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.getLatitude() == second.getLatitude() && first.getLongitude() == second.getLongitude();
    }
}
