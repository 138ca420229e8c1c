package com.galnotra.sdk;

/** Stand-in for Helpshift's sync request (a renamed Helpshift internal); used as a type only. */
public class SyncRequest {
}
