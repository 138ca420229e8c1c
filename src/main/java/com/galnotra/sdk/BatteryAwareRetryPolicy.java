/*
 * Supplies the wait times for a periodic task that runs the given callable on its own
 * single-thread executor and single-thread scheduler. Normal runs wait 300 seconds, and failed
 * runs wait 10, 20 or 30 seconds depending on the network status code. In LAZY mode both delays
 * are stretched by a factor that grows as the battery drops and when the active network is not
 * WiFi. The stretched part is capped at 600 seconds.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class BatteryAwareRetryPolicy extends PeriodicTask {
    /**
     * Upper bound in seconds on the battery-scaled part of any delay.
     */
    private static final float MAX_BACKOFF = 600;
    private static final String TAG = "HelpshiftDebug";
    private BackoffMode backoffMode;

    public BatteryAwareRetryPolicy(final Callable callable, final BackoffMode backOff) {
        super(callable, backOff, Executors.newSingleThreadExecutor(), Executors.newSingleThreadScheduledExecutor());

        this.backoffMode = backOff;
    }

    // Stretches the delay on low battery and off WiFi, capped at MAX_BACKOFF.
    private static float computeBatteryBackoff(final float backoffFactor) {
        float currentBackoff;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver just returns the last sticky battery broadcast without registering
        // anything.
        Intent batteryStatus = AppContext.getContext().registerReceiver(null, intentFilter);
        Float batteryLevel = getBatteryLevel(batteryStatus);

        // The factor grows from 1.618 times backoffFactor at a full battery to double that at an
        // empty one; e.g. factor 10 at half charge gives 24.27, then 39.27 off WiFi, which the
        // callers truncate to 39 seconds.
        currentBackoff = (1.618F * backoffFactor) * (2 - batteryLevel);

        try {
            // With no active network the type is Unknown, which counts as off WiFi; if the state
            // cannot be read for lack of permission, the multiplier is skipped.
            String networkType = getNetworkType(AppContext.getContext());
            if (!networkType.equals("WIFI")) {
                currentBackoff = currentBackoff * 1.618F;
            }
        } catch (SecurityException e) {
            Log.d(TAG, "No permission for Network Access", e);
        }

        if (currentBackoff > MAX_BACKOFF) {
            currentBackoff = MAX_BACKOFF;
        }

        return currentBackoff;
    }

    private static Float getBatteryLevel(Intent batteryStatus) {
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fraction of charge, e.g. level 50 on scale 100 gives 0.5.
        return level / (float) scale;
    }

    private static String getNetworkType(Context context) {
        String type = "Unknown";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            type = networkInfo.getTypeName();
        }

        return type;
    }

    @Override
    public final Delay getNextDelay(final Object threadedValue) {
        long delaySeconds = 300;
        float adjustedTime;

        // Only LAZY mode with an Integer from the last run adjusts the delay; that value becomes
        // the backoff factor and the 300-second base is added on top, so delays reach at most 900
        // seconds.
        if (backoffMode == BackoffMode.LAZY && threadedValue instanceof Integer) {
            adjustedTime = computeBatteryBackoff(((Integer) threadedValue).intValue());
            adjustedTime += 300;
            delaySeconds = (long) adjustedTime;
        }

        return new Delay(delaySeconds, TimeUnit.SECONDS);
    }

    @Override
    public final Delay getRetryDelay(final Exception ex) {
        Integer responseCode = null;
        if (ex instanceof NetworkException) {
            responseCode = ((NetworkException)ex).getStatusCode();
        }

        //失败拓展
        int failedTime; //秒
        // No status code or no connection waits 30 seconds, any other code below 500 waits 10, and
        // 500 or above waits 20.
        if (responseCode == null || responseCode.equals(NetworkErrorCodes.Status.NO_CONNECTION)) {
            failedTime = 30;
        } else if ((responseCode >= 400 && responseCode < 500) || responseCode < 500) {
            failedTime = 10;
        } else {
            failedTime = 20;
        }

        float adjustedTime = failedTime;
        // In LAZY mode the base wait is used as the backoff factor, so the scaled value replaces
        // it rather than adding to it.
        if (backoffMode == BackoffMode.LAZY) {
            adjustedTime = computeBatteryBackoff(failedTime);
        }
        return new Delay((long) adjustedTime, TimeUnit.SECONDS);
    }
}
