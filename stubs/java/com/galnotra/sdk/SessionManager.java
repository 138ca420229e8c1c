package com.galnotra.sdk;

/** Stand-in for Helpshift's session manager (a renamed Helpshift internal). */
public class SessionManager extends SyncDataProvider {
}
