package com.galnotra.sdk;

/** Stand-in for Helpshift's default content listener (a renamed Helpshift internal). */
public class DefaultContentListenerImpl implements ContentListener {
}
