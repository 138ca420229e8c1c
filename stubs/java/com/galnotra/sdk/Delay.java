package com.galnotra.sdk;

import java.util.concurrent.TimeUnit;

/** Stand-in for Helpshift's delay value (a renamed Helpshift internal). */
public class Delay {
    public final long value;
    public final TimeUnit unit;

    public Delay(long value, TimeUnit unit) {
        this.value = value;
        this.unit = unit;
    }
}
