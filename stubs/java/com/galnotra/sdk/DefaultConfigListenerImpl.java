package com.galnotra.sdk;

/** Stand-in for Helpshift's default config listener (a renamed Helpshift internal). */
public class DefaultConfigListenerImpl implements ConfigListener {
}
